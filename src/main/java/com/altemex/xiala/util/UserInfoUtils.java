/*
 * Saves and loads the UserInfo model as one JSON string in the private "karrobot_shared"
 * preferences under the "userinfo" key, using JsonParseUtil in both directions.
 */
package com.altemex.xiala.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.altemex.xiala.model.UserInfo;

public class UserInfoUtils {
	public static UserInfo getUserInfo(Context context){
		SharedPreferences activity_prefs=context.getSharedPreferences("karrobot_shared", Context.MODE_PRIVATE);
		// Reads the same file and key that setUserInfo writes.
		String userInfoStr=activity_prefs.getString("userinfo", "");
		UserInfo userInfo=JsonParseUtil.json2Object(userInfoStr, UserInfo.class);
		return userInfo;
	}
	
	public static void setUserInfo(Context context,UserInfo userInfo){
		SharedPreferences activity_prefs=context.getSharedPreferences("karrobot_shared", Context.MODE_PRIVATE);      
		SharedPreferences.Editor the_editor = activity_prefs.edit();
		String userInfoStr=JsonParseUtil.object2Json(userInfo);
		the_editor.putString("userinfo", userInfoStr);
		// commit writes synchronously, so the value is stored before this method returns.
		the_editor.commit();
		
	}
	
}

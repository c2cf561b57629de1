/*
 * Saves a UserInfo to "karrobot_shared" as a JSON string under "userinfo" through JsonParseUtil,
 * and reads it back by parsing that string. When nothing is stored, "" is handed to the parser.
 */
package com.altemex.unikar.karlibrary.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.altemex.unikar.karlibrary.model.UserInfo;

public class UserInfoUtils {

public static UserInfo getUserInfo(Context c) {

	SharedPreferences sharedPreferences = c.getSharedPreferences("karrobot_shared", 0);  
	String jsonstr = sharedPreferences.getString("userinfo", "");
	// When the key is absent, JsonParseUtil receives "" as its input.
	return JsonParseUtil.json2Object(jsonstr, UserInfo.class);
}


public static void setUserInfo(Context c, UserInfo result) {
	SharedPreferences sharedPreferences = c.getSharedPreferences("karrobot_shared", 0);
	SharedPreferences.Editor editor = sharedPreferences.edit();
	String jsonstr = JsonParseUtil.object2Json(result);
	editor.putString("userinfo", jsonstr);
	editor.commit();
}

}

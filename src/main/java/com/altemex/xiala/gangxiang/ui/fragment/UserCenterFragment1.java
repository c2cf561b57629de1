/*
 * Shows the signed-in user's profile page and sends each of its rows to another screen. On resume
 * it fills the header from the user info cached by UserInfoUtils or, when no cached record has an
 * account, requests it over HTTP under the GETUSERINFO tag; okCallBack caches the first returned
 * record and hands it to updateView. initLayout registers this fragment as click listener for
 * every row, and onClick maps each view id to an activity. logout clears the stored session and is
 * reached from the showLogoutDialog popup or when the password screen, started with request code
 * 1000, returns result code 1001.
 */
package com.altemex.xiala.gangxiang.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.hyphenate.chat.EMClient;
import com.altemex.unikar.karlibrary.okhttp.HttpUtils;
import com.altemex.unikar.karlibrary.okhttp.OkHttpUtils;
import com.altemex.unikar.karlibrary.util.SharedPreferencesUtils;
import com.altemex.xiala.R;
import com.altemex.xiala.gangxiang.ui.activity.CollectActivity;
import com.altemex.xiala.gangxiang.ui.activity.ConversationListActivity;
import com.altemex.xiala.gangxiang.ui.activity.FriendCircleActivity;
import com.altemex.xiala.gangxiang.ui.activity.HistoryActivity;
import com.altemex.xiala.gangxiang.ui.activity.MyDaShangActivity;
import com.altemex.xiala.gangxiang.ui.activity.MyDianBoActivity;
import com.altemex.xiala.gangxiang.ui.activity.MyIntegralActivity;
import com.altemex.xiala.gangxiang.ui.activity.MyInviteActivity;
import com.altemex.xiala.gangxiang.util.SharedUtils;
import com.altemex.xiala.model.UserInfo;
import com.altemex.xiala.model.UserInfoBean;
import com.altemex.xiala.ui.AboutActivity;
import com.altemex.xiala.ui.BindEmailActivity;
import com.altemex.xiala.ui.HelpActivity;
import com.altemex.xiala.ui.InteractActivity;
import com.altemex.xiala.ui.LoginActivity;
import com.altemex.xiala.ui.ResetPasswordActivity;
import com.altemex.xiala.ui.SystemMessageActivity;
import com.altemex.xiala.ui.UserInfoActivity;
import com.altemex.xiala.util.JsonParseUtil;
import com.altemex.xiala.util.SimpleDraweeViewUtil;
import com.altemex.xiala.util.Toaster;
import com.altemex.xiala.util.UserInfoUtils;
import com.altemex.xiala.util.Utils;
import com.altemex.xiala.view.CircleImageView;

import java.lang.reflect.Field;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class UserCenterFragment1 extends Fragment implements View.OnClickListener
{
    private static final String TAG = "UserCenterFragment";

    private View mFragmentView;
    /**
     * Host activity saved in onAttach; it builds every intent, opens preferences and plays the
     * slide animations, so it is null until the fragment is attached.
     */
    protected Activity mActivity;
    private TextView text_title;
    private TextView text_user_nickname;
    private TextView text_user_phonenum;
    private CircleImageView img_user_avatar;
    private ImageView img_left;
    private ImageView img_right;
    private RelativeLayout rl_change_password;
    private RelativeLayout btn_log_out;
    private RelativeLayout rl_about_me;
    /**
     * Tag shared by the request in getUserInfo, the filter in okCallBack.onResponse and the cancel
     * in onDestroy; all three must use the same value for replies to be matched and cancelled.
     */
    private final String GETUSERINFO = "get_user_info";

    private TextView tv_sex;
    private TextView tv_constellation;
    private TextView tv_birthday;
    private ImageView iv_sex;

    private TextView tv_birthday_value;
    private ImageView iv_constellation;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The root view is kept because updateView looks up head_img and tjm through it each time
        // it runs.
        mFragmentView = inflater.inflate(R.layout.fragment_user_center2, container, false);
        initLayout(mFragmentView);
        return mFragmentView;
    }
    @Override public void onDetach() {
        super.onDetach();

        // Sets the support Fragment's private child-manager field back to null by reflection, so a
        // later attach starts from a null field instead of the old manager; if the field is absent
        // or cannot be written, the fragment fails with a RuntimeException.
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Binds the views updateView writes to and makes this fragment the click handler for every
     * navigable row; onClick tells the rows apart by view id.
     */
    private void initLayout(View view) {
        iv_sex = (ImageView)view.findViewById(R.id.iv_sex);
        iv_constellation = (ImageView)view.findViewById(R.id.iv_constellation);

        tv_birthday_value = (TextView)view.findViewById(R.id.tv_birthday_value);
        tv_sex = (TextView)view.findViewById(R.id.tv_sex);
        tv_constellation = (TextView)view.findViewById(R.id.tv_constellation);
        tv_birthday = (TextView)view.findViewById(R.id.tv_birthday);

        text_user_nickname = (TextView)view.findViewById(R.id.text_user_nickname);
        text_user_phonenum = (TextView)view.findViewById(R.id.text_user_phonenum);

        rl_change_password = (RelativeLayout)view.findViewById(R.id.rl_change_password);
        rl_change_password.setOnClickListener(this);
        btn_log_out = (RelativeLayout)view.findViewById(R.id.btn_log_out);
        btn_log_out.setOnClickListener(this);
        rl_about_me = (RelativeLayout)view.findViewById(R.id.rl_about_me);
        rl_about_me.setOnClickListener(this);
        view.findViewById(R.id.rl_user_info).setOnClickListener(this);
        view.findViewById(R.id.yyzs).setOnClickListener(this);
        view.findViewById(R.id.ckyq).setOnClickListener(this);
        view.findViewById(R.id.head_img).setOnClickListener(this);
        view.findViewById(R.id.rl_wdrz).setOnClickListener(this);
        view.findViewById(R.id.rl_wddb).setOnClickListener(this);
        view.findViewById(R.id.rl_wdjf).setOnClickListener(this);
        view.findViewById(R.id.pyq).setOnClickListener(this);
        view.findViewById(R.id.sc).setOnClickListener(this);
        view.findViewById(R.id.ls).setOnClickListener(this);
        view.findViewById(R.id.bz).setOnClickListener(this);
        view.findViewById(R.id.dsjl).setOnClickListener(this);
        view.findViewById(R.id.img_right).setOnClickListener(this);
        view.findViewById(R.id.rl_bind_email).setOnClickListener(this);
    }

    @Override public void onResume() {
        super.onResume();
        // Only a cached record with a non-null account counts as logged-in data; anything else,
        // including a missing record, triggers a fresh network fetch whose reply arrives later
        // through okCallBack.
        if(UserInfoUtils.getUserInfo(mActivity)!=null&&UserInfoUtils.getUserInfo(mActivity).getKarAccount()!=null){
            updateView(UserInfoUtils.getUserInfo(mActivity));
        }else{
            getUserInfo();
        }

    }

    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Cancels any user-info request still in flight so its callback does not touch the views
        // or activity after the fragment is destroyed.
        OkHttpUtils.getInstance().cancelTag(GETUSERINFO);
    }
    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    /**
     * Each id opens one screen; the ids whose cases call overridePendingTransition also slide the
     * new screen in from the side.
     */
    @Override public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ls://历史
            startActivity(new Intent(mActivity, HistoryActivity.class));
            break;
        case R.id.sc://收藏
            startActivity(new Intent(mActivity, CollectActivity.class));
            break;
        case R.id.pyq://朋友圈
            startActivity(new Intent(mActivity, FriendCircleActivity.class));
            break;
        case R.id.dsjl://打赏记录
            startActivity(new Intent(mActivity, MyDaShangActivity.class));
            break;
        case R.id.rl_wdrz:
            startActivity(new Intent(mActivity, ConversationListActivity.class));
            break;
        case R.id.rl_wddb://我的点播
            startActivity(new Intent(mActivity, MyDianBoActivity.class));
            break;
        case R.id.rl_wdjf://我的积分
            startActivity(new Intent(mActivity, MyIntegralActivity.class));
            break;
        case R.id.ckyq://查看邀请
            startActivity(new Intent(mActivity, MyInviteActivity.class));
            break;
        case R.id.bz://帮助
            startActivity(new Intent(mActivity, HelpActivity.class));
            break;
        case R.id.img_right:
            startActivity(new Intent(mActivity, SystemMessageActivity.class));
            mActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            break;

        case R.id.btn_log_out:
            showLogoutDialog();
            break;
        case R.id.rl_change_password:
            // Started for a result so that onActivityResult can log the user out when the password
            // screen reports result code 1001; the "type" extra of 1 is read by
            // ResetPasswordActivity.
            Intent intent_reset = new Intent(mActivity, ResetPasswordActivity.class);
            intent_reset.putExtra("type", 1);
            startActivityForResult(intent_reset, 1000);
            mActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            break;

        case R.id.rl_about_me:
            Intent intent = new Intent(mActivity, AboutActivity.class);
            mActivity.startActivity(intent);
            mActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            break;

        case R.id.rl_bind_email:
            startActivity(new Intent(mActivity, BindEmailActivity.class));
            mActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            break;
        case R.id.yyzs:
            startActivity(new Intent(mActivity, InteractActivity.class));
            break;
        // The profile row and the avatar share one target, the user info screen.
        case R.id.rl_user_info:
        case R.id.head_img:
            Intent intent_userInfo = new Intent(mActivity, UserInfoActivity.class);
            mActivity.startActivity(intent_userInfo);
            mActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            break;
        }
    }
    private void getUserInfo(){
        HttpUtils.getUserInfo(mActivity,GETUSERINFO,okCallBack);
    }
    /**
     * Only onResponse acts; it handles replies tagged GETUSERINFO, parses them into UserInfoBean,
     * caches the first user record and redraws, and shows a failure toast when the bean or its
     * list is null or empty.
     */
    private OkHttpUtils.OkCallBack okCallBack=new OkHttpUtils.OkCallBack() {
        @Override public void onBefore(Request request, Object tag) {

        }
        @Override public void onAfter(Object tag) {

        }
        @Override public void onError(Call call, Response response, Exception e, Object tag) {

        }
        @Override public void onResponse(Object response, Object tag) {
            if(tag.toString().equals(GETUSERINFO)){
                UserInfoBean userInfoBean= JsonParseUtil.json2Object(response
                        .toString(),UserInfoBean.class);
                if(userInfoBean!=null&&userInfoBean
                        .getUserInfo()!=null&&userInfoBean.getUserInfo
                        ().size()>0){
                    UserInfoUtils.setUserInfo(mActivity,userInfoBean
                            .getUserInfo().get(0));
                    updateView(userInfoBean.getUserInfo().get(0));
                }else{
                    Toaster.showShortToast(mActivity,"获取用户信息失败");
                }
            }
        }
    };
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1000 comes from the password row in onClick; any other result code from
        // that screen leaves the session in place.
        if (requestCode == 1000 && resultCode == 1001) {
            logout();
        }
    }

    /**
     * Clears the refresh token and its timestamp, replaces the cached user with an empty UserInfo,
     * empties the stored udid, signs out of the shared session and the EMClient chat client, then
     * opens the login screen and finishes the host activity so Back cannot return to this page.
     */
    private void logout(){
        Log.d(TAG, "logout ");
        SharedPreferences sp = mActivity.getSharedPreferences("karrobot_shared", 0);
        sp.edit().putString("flushToken", "").commit();
        sp.edit().putLong("flushToken_timestamp", 0L).commit();
        UserInfoUtils.setUserInfo(mActivity, new UserInfo());
        SharedPreferencesUtils.setUserUdid(mActivity, "");
        SharedUtils.logout(getActivity());
        EMClient.getInstance().logout(true);

        Intent intent_login = new Intent(mActivity, LoginActivity.class);
        intent_login.putExtra("show_user_name", true);//退出登录返回到登录界面显示最后一个用户账号
        startActivity(intent_login);
        mActivity.finish();
        mActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Prefixes the account label to the raw value, so "abc" becomes "账号：abc" and an empty value
     * gives only the label.
     */
    private String mixPhoneNum(String int_phone) {
        return "账号：" + int_phone;
    }

    /**
     * Fills the header from one user record; gender and birthday views change only for values they
     * recognise, so other values keep whatever the layout or an earlier call showed.
     */
    private void updateView(UserInfo mUserInfo) {
        SharedPreferences sp = mActivity.getSharedPreferences("karrobot_shared", 0);
        text_user_nickname.setText(mUserInfo.getNickName()==null?"KAR User":mUserInfo.getNickName());
        // Because the default is "", a missing "phone_num" entry is not null and shows the bare
        // account label.
        text_user_phonenum.setText(sp.getString("phone_num","")==null?"":mixPhoneNum(sp.getString("phone_num","")));
        SimpleDraweeViewUtil.setNetWorkImage((SimpleDraweeView)mFragmentView.findViewById(R.id.head_img),
                mUserInfo.getAvatarURL());
        // Only the two exact gender strings are handled; any other value, including null, leaves
        // the gender icon and text as they were.
        if("男".equals(mUserInfo.getGender())){
            iv_sex.setImageResource(R.drawable.icon_center_boy);
            tv_sex.setText("男生");
        }else if("女".equals(mUserInfo.getGender())){
            iv_sex.setImageResource(R.drawable.icon_center_girl);
            tv_sex.setText("女生");
        }
        if(mUserInfo.getBirthday()!=null&&!mUserInfo.getBirthday().equals("")){
            // A birthday such as "1990-07-15" splits into year, month and day, showing "15" in the
            // date badge and "07.15" as the date, and Utils.getStar(7, 15) and getStarName(7, 15)
            // pick the sign; a value that does not split into three parts is ignored, while a
            // non-numeric month or day makes parseInt throw NumberFormatException.
            String[] ss=mUserInfo.getBirthday().split("-");
            if (ss.length==3){
                tv_birthday_value.setText(ss[2]);
                tv_birthday_value.setBackgroundResource(R.drawable.icon_center_date);
                tv_birthday.setText(ss[1]+"."+ss[2]);
                iv_constellation.setImageResource(Utils.getStar(Integer
                        .parseInt(ss[1]),Integer.parseInt(ss[2])));
                tv_constellation.setText(Utils.getStarName(Integer
                        .parseInt(ss[1]),Integer.parseInt(ss[2])));
            }
        }
        ((TextView)mFragmentView.findViewById(R.id.tjm)).setText(SharedUtils.getLoginName());
    }

    /**
     * Reuses the dialog_wifi_unable layout as a full-screen confirmation popup, replacing its
     * title and both button texts with the logout strings.
     */
    private void showLogoutDialog() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_wifi_unable, null);
        final PopupWindow dialog = new PopupWindow(view);

        Button btn_set = (Button)view.findViewById(R.id.btn_set);
        btn_set.setText(R.string.logout_dialog_sure);
        btn_set.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The session is cleared before the popup is dismissed; logout also finishes the
                // activity the popup is shown over.
                logout();
                dialog.dismiss();
            }
        });

        TextView tv_title = (TextView)view.findViewById(R.id.tv_title);
        tv_title.setText(R.string.logout_dialog_title);

        TextView text_back = (TextView)view.findViewById(R.id.text_back);
        text_back.setText(R.string.logout_dialog_cancel);
        text_back.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // A touch on the root layout outside the two buttons also closes the popup, and returning
        // true consumes that touch.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                dialog.dismiss();
                return true;
            }
        });

        dialog.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        dialog.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        dialog.setTouchable(true);
        dialog.setFocusable(true);
        dialog.setOutsideTouchable(true);

        // A fully transparent background lets the popup fill the screen without drawing a colour
        // of its own over the page.
        dialog.setBackgroundDrawable(new ColorDrawable(0x00000000));
        dialog.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
}

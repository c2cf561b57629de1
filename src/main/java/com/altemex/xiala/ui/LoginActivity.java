/*
 * Runs the phone-and-password login chain. The login button checks the form and sends the login
 * request. Each successful reply in okCallBack starts the next call: it gets the flush token and
 * its lifetime, then an access token from that, then the account number. Only the account reply
 * stores the tokens, phone number and account id, and it clears the stored device when the account
 * differs from the last one. It also fetches user info and shows the success popup that opens
 * MainActivity. The fields carry values from one reply to the next, so the steps must run in this
 * order.
 */
package com.altemex.xiala.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.altemex.unikar.karlibrary.okhttp.HttpUtils;
import com.altemex.unikar.karlibrary.okhttp.OkHttpUtils;
import com.altemex.unikar.karlibrary.util.SharedPreferencesHelper;
import com.altemex.xiala.R;
import com.altemex.xiala.gangxiang.base.MessageManager;
import com.altemex.xiala.gangxiang.ui.activity.MainActivity;
import com.altemex.xiala.gangxiang.util.SharedUtils;
import com.altemex.xiala.model.BaseResponseBean;
import com.altemex.xiala.model.KarAccountBean;
import com.altemex.xiala.model.ResponseBean;
import com.altemex.xiala.model.UserInfoBean;
import com.altemex.xiala.util.EasemobHelper;
import com.altemex.xiala.util.JsonParseUtil;
import com.altemex.xiala.util.PopupWindowUtils;
import com.altemex.xiala.util.Toaster;
import com.altemex.xiala.util.UserInfoUtils;
import com.altemex.xiala.util.Utils;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Launcher. Logs in with phone and password through the same chain as RegistAccountActivity:
 * login, then access token, then kar account, then user info, then MainActivity. A stored flush
 * token that has not expired skips the form.
 */
public class LoginActivity extends BaseActivity {

    /**
     * Tags route replies in okCallBack, and onDestroy cancels all of them.
     */
    private final String LOGINREQUEST = "login_request";
    private final String GETTOKENREQUEST = "get_token_request";
    private final String GETKAR = "get_kar";
    private final String GETUSERINFO = "get_user_info";

    /**
     * Absolute expiry in milliseconds; it is computed at login but saved only when the account
     * reply arrives.
     */
    private long key_flush_token_time_stamp;
    private String key_flush_token;
    private String key_access_token;

    private EditText edit_account, edit_password;
    private ImageView btn_show_passwd;
    private String phoneNum;
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This preferences file holds the flush token, its expiry and the last phone number.
        preferences = getSharedPreferences("karrobot_shared", MODE_PRIVATE);
        // A saved expiry still in the future, together with a non-empty token, skips the form;
        // e.g. a token with a 3600-second lifetime is reused for an hour after login.
        if (preferences.getLong("flushToken_timestamp", 0L) > System.currentTimeMillis()
                && !TextUtils.isEmpty(preferences.getString("flushToken", ""))) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_login);
        edit_account = (EditText) findViewById(R.id.edit_account);
        edit_password = (EditText) findViewById(R.id.edit_password);
        btn_show_passwd = (ImageView) findViewById(R.id.btn_show_passwd);
        // Callers pass show_user_name to refill the last phone number used here.
        if (getIntent().getBooleanExtra("show_user_name", false)) {
            edit_account.setText(preferences.getString("phone_num", ""));
        }
        for (int id : new int[]{R.id.father, R.id.btn_delete, R.id.btn_show_passwd, R.id.btn_login,
                R.id.text_regist, R.id.text_forget_password, R.id.ljsb}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    OkHttpUtils.OkCallBack okCallBack = new OkHttpUtils.OkCallBack() {

        @Override
        public void onBefore(Request request, Object tag) {
            // Only the first request shows the progress dialog. It stays up through the later
            // steps until the success popup or a failure dismisses it.
            if (tag.toString().equals(LOGINREQUEST)) {
                PopupWindowUtils.getInstance().showDialog(getString(R.string.logining), LoginActivity.this);
            }
        }

        @Override
        public void onError(Call call, Response response, Exception e, Object tag) {
            // A failure on any tag ends here, the user info call included.
            PopupWindowUtils.getInstance().dismissDialog();
            Toaster.showShortToast(LoginActivity.this, "请求失败");
        }

        @Override
        public void onResponse(Object response, Object tag) {
            if (response == null) {
                PopupWindowUtils.getInstance().dismissDialog();
                return;
            }
            if (tag.toString().equals(LOGINREQUEST)) {
                ResponseBean challenge = JsonParseUtil.json2Object(response.toString(), ResponseBean.class);
                // Success is return code "0000"; a null bean makes showMessage use the generic
                // failure text.
                if (challenge == null || !challenge.getReturnCode().equals("0000")) {
                    showMessage(challenge);
                } else {
                    // validTime is in seconds; e.g. 7200 gives now plus 7,200,000 ms, and 1000L
                    // keeps the product in long arithmetic.
                    key_flush_token_time_stamp = System.currentTimeMillis() + (challenge.getResult().getValidTime() * 1000L);
                    key_flush_token = challenge.getResult().getFlushToken();
                    HttpUtils.getAccessToken(key_flush_token, LoginActivity.this, GETTOKENREQUEST, okCallBack);
                }
            } else if (tag.toString().equals(GETTOKENREQUEST)) {
                ResponseBean challenge = JsonParseUtil.json2Object(response.toString(), ResponseBean.class);
                if (challenge == null || !challenge.getReturnCode().equals("0000")) {
                    showMessage(challenge);
                } else {
                    key_access_token = challenge.getResult().getAccessToken();
                    // phoneNum is the value read when the login button was pressed.
                    HttpUtils.getKar(key_access_token, phoneNum, LoginActivity.this, GETKAR, okCallBack);
                }
            } else if (tag.toString().equals(GETKAR)) {
                KarAccountBean challenge = JsonParseUtil.json2Object(response.toString(), KarAccountBean.class);
                if (challenge == null || challenge.getErr() != 0) {
                    // This step has no server message to show, so the generic text is used.
                    showMessage(null);
                    return;
                }
                String account = String.valueOf(challenge.getAccount());
                // A different account than last time clears the stored device id and appkey, so
                // the new account starts with no bound device.
                if (!SharedPreferencesHelper.getLastKarAccount(LoginActivity.this).equals(account)) {
                    SharedPreferencesHelper.setLastKarAccount(LoginActivity.this, account);
                    SharedPreferencesHelper.setUdId(LoginActivity.this, "");
                    SharedPreferencesHelper.setDeviceAppkey(LoginActivity.this, "");
                }
                // Token and expiry are written only here, after all three steps succeed, so a
                // login cut off partway leaves the previous values in place.
                SharedPreferences.Editor edit = preferences.edit();
                edit.putLong("flushToken_timestamp", key_flush_token_time_stamp);
                edit.putString("flushToken", key_flush_token);
                SharedPreferencesHelper.setAccessToken(LoginActivity.this, key_access_token);
                SharedPreferencesHelper.setAccountId(LoginActivity.this, account);
                edit.putString("phone_num", phoneNum);
                // commit writes synchronously, before MainActivity is started.
                edit.commit();
                // Its reply only stores the first user entry and does not hold up leaving the
                // screen.
                HttpUtils.getUserInfo(LoginActivity.this, GETUSERINFO, okCallBack);
                // MainActivity is started from the Runnable passed to showResult, after the name
                // is saved and message 8 is sent.
                PopupWindowUtils.getInstance().showResult(getString(R.string.login_succ), new Runnable() {
                    @Override
                    public void run() {
                        SharedUtils.put("UserName", phoneNum);
                        MessageManager.getInstance().sendMessage(8);
                        PopupWindowUtils.getInstance().dismissDialog();
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        finish();
                        rightToLeft();
                    }
                });
                // Called right after the popup is shown, with the same account id just saved.
                EasemobHelper.getInstance().registEasemobAccount(LoginActivity.this, account);
            } else if (tag.toString().equals(GETUSERINFO)) {
                UserInfoBean user = JsonParseUtil.json2Object(response.toString(), UserInfoBean.class);
                // Only a non-empty list is stored; any other reply is ignored.
                if (user != null && user.getUserInfo() != null && user.getUserInfo().size() > 0) {
                    UserInfoUtils.setUserInfo(LoginActivity.this, user.getUserInfo().get(0));
                }
            }
        }

        @Override
        public void onAfter(Object tag) {

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling all four tags keeps a late reply from starting the next step or MainActivity
        // after the screen is gone.
        OkHttpUtils.getInstance().cancelTag(LOGINREQUEST);
        OkHttpUtils.getInstance().cancelTag(GETTOKENREQUEST);
        OkHttpUtils.getInstance().cancelTag(GETKAR);
        OkHttpUtils.getInstance().cancelTag(GETUSERINFO);
    }

    @Override
    protected void receivedMsg(String msg) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.father:
                hideKeyboard();
                break;
            case R.id.btn_delete:
                edit_account.setText("");
                break;
            case R.id.btn_show_passwd:
                // The shown state is read from the current transformation, so the button and field
                // stay in step without a separate flag.
                boolean shown = edit_password.getTransformationMethod() == HideReturnsTransformationMethod.getInstance();
                btn_show_passwd.setSelected(!shown);
                edit_password.setTransformationMethod(shown ? PasswordTransformationMethod.getInstance()
                        : HideReturnsTransformationMethod.getInstance());
                // Changing the transformation moves the cursor, so it is put back at the end.
                edit_password.setSelection(edit_password.getText().length());
                break;
            case R.id.btn_login:
                // Only the number is trimmed. The password is sent as typed, and the check below
                // refuses only a blank one.
                phoneNum = edit_account.getText().toString().trim();
                String password = edit_password.getText().toString();
                if (TextUtils.isEmpty(phoneNum)) {
                    Toaster.showShortToast(this, R.string.phone_num_empty);
                } else if (phoneNum.length() < 7 && !Utils.checkPhoneNum(phoneNum)) {
                    // overseas numbers (AbroadRegistAccountActivity) log in here too: the check the
                    // reset screen makes outside zone 86
                    Toaster.showShortToast(this, R.string.phone_num_wrong);
                } else if (password.trim().length() == 0) {
                    Toaster.showShortToast(this, R.string.password_empty);
                } else {
                    Utils.hideInput(this);
                    HttpUtils.login(this, LOGINREQUEST, phoneNum, password, okCallBack);
                }
                break;
            case R.id.text_regist:
                startActivity(new Intent(this, RegistAccountActivity.class));
                rightToLeft();
                break;
            case R.id.text_forget_password:
                // The typed number and type 0 are passed to the reset screen.
                startActivity(new Intent(this, ResetPasswordActivity.class)
                        .putExtra("phone_num", edit_account.getText().toString().trim())
                        .putExtra("type", 0));
                rightToLeft();
                break;
            case R.id.ljsb:
                startActivity(new Intent(this, ConnectNetworkFirstStepActivity.class));
                rightToLeft();
                break;
            default:
                break;
        }
    }

    /**
     * Clears the dialog left by the first request whenever a step fails.
     */
    private void showMessage(BaseResponseBean responseBean) {
        PopupWindowUtils.getInstance().dismissDialog();
        Toaster.showShortToast(this, responseBean == null ? "请求失败" : responseBean.getMessage());
    }
}

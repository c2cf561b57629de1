/*
 * Runs phone-number sign-up: the user enters an 11-character phone number, a verification code and
 * a password, and the screen then chains network calls that register the account, log in, fetch
 * tokens and look up the account before opening MainActivity. Every request in this class passes
 * the one okCallBack, which picks its branch by the request's tag string, so each step's success
 * starts the next one: an account check leads to a code send, and registration leads to login,
 * then the access token, then the account lookup. Values from earlier steps wait in fields and are
 * written to preferences only after the account lookup succeeds. When login, the token request or
 * the account lookup returns an error or a non-success result, the user is told registration
 * succeeded, stored session data is cleared and LoginActivity opens. A looping asset video can be
 * drawn on a SurfaceView behind the form.
 */
package com.altemex.xiala.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.altemex.unikar.karlibrary.okhttp.HttpUtils;
import com.altemex.unikar.karlibrary.okhttp.OkHttpUtils;
import com.altemex.unikar.karlibrary.util.SharedPreferencesHelper;
import com.altemex.unikar.karlibrary.util.SharedPreferencesUtils;
import com.altemex.xiala.R;
import com.altemex.xiala.gangxiang.base.MessageManager;
import com.altemex.xiala.gangxiang.ui.activity.MainActivity;
import com.altemex.xiala.gangxiang.ui.activity.WebviewActivity;
import com.altemex.xiala.gangxiang.util.SharedUtils;
import com.altemex.xiala.model.BaseResponseBean;
import com.altemex.xiala.model.KarAccountBean;
import com.altemex.xiala.model.ResponseBean;
import com.altemex.xiala.model.UserInfo;
import com.altemex.xiala.model.UserInfoBean;
import com.altemex.xiala.util.EasemobHelper;
import com.altemex.xiala.util.JsonParseUtil;
import com.altemex.xiala.util.PopupWindowUtils;
import com.altemex.xiala.util.Toaster;
import com.altemex.xiala.util.UserInfoUtils;
import com.altemex.xiala.util.Utils;
import com.altemex.xiala.view.TimeButton;

import java.io.UnsupportedEncodingException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Views registered with setOnClickListener(this) are handled in onClick; the
 * SurfaceHolder.Callback methods drive the background video player.
 */
public class RegistAccountActivity extends BaseActivity implements SurfaceHolder.Callback {

    /**
     * Tag strings name each request. okCallBack compares tag.toString() against them to choose a
     * branch, and onDestroy uses them to cancel pending requests.
     */
    private final String REGISTACCOUNT = "regist_account";
    private final String CHECKACCOUNT = "check_account";
    private final String CODESENDED = "code_sended";
    private final String LOGINREQUEST = "login_request";
    private final String GETTOKENREQUEST = "get_token_request";
    private final String GETKAR = "get_kar";
    private final String GETUSERINFO = "get_user_info";

    /**
     * Absolute expiry of the flush token in milliseconds, computed in the login branch. It stays
     * in memory with the two tokens below until the account lookup succeeds, and only then is it
     * written to preferences.
     */
    private long key_flush_token_time_stamp;
    private String key_flush_token;
    private String key_access_token;

    private EditText edit_account, edit_code;
    private TextView text_login;
    private TimeButton btn_get_code;
    private Button btn_regist;
    LinearLayout father;
    /**
     * phoneNum is captured when the code is requested, or on the register click if it is still
     * null. Login, the account lookup and the saved "phone_num" entry all reuse it. password is
     * read on the register click and is needed again by login().
     */
    private String phoneNum, password;

    private SharedPreferences preferences;
    /**
     * Starts true. Each tap on tl_ty flips it, and while it is false the register click returns
     * without doing anything.
     */
    private boolean mIsAgree = true;
    /**
     * Time of the last back press that showed the exit toast. exit() compares against it with a
     * 1000 ms window.
     */
    private long exitTime = 0;
    private ImageView btn_delete, btn_show_passwd;
    private EditText edit_password;
    MediaPlayer player;
    private SurfaceHolder surfaceHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist1);
        // This private preferences file receives the flush token, its expiry and the phone number
        // after a successful account lookup. logout() blanks the token entries again.
        preferences = getSharedPreferences("karrobot_shared", MODE_PRIVATE);
        initView();
        // The back view only closes this screen. The request tags are cancelled later, in
        // onDestroy.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegistAccountActivity.this.finish();
            }
        });
        // ljsb, img_right, text_abroad_regist, text_login, xy and tl_ty are handled in onClick, while
        // back and zhdl only finish the activity.
        findViewById(R.id.ljsb).setOnClickListener(this);
        findViewById(R.id.img_right).setOnClickListener(this);
        findViewById(R.id.text_abroad_regist).setOnClickListener(this);
        findViewById(R.id.text_login).setOnClickListener(this);
        findViewById(R.id.zhdl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RegistAccountActivity.this.finish();
            }
        });
        findViewById(R.id.xy).setOnClickListener(this);
        findViewById(R.id.tl_ty).setOnClickListener(this);
    }

    private void playSplashVideo() {
        // Registers this activity as the surface callback, so that surfaceChanged (not this
        // method) creates and starts the player once the surface has a size.
        surfaceHolder = ((SurfaceView) findViewById(R.id.surface)).getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setFixedSize(320, 220);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

    }

    public void surfaceCreated(SurfaceHolder surfaceholder) {

    }


    public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
        // A new MediaPlayer is created on every surfaceChanged, playing the looping asset video on
        // this surface. The previous one is released first.
        if (player != null) {
            player.release();
        }
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setDisplay(surfaceHolder);

        player.setLooping(true);
        try {
            // openFd returns a descriptor into the packaged asset data, so the start offset and
            // length must be passed together to play only this file's bytes.
            AssetFileDescriptor afd = getAssets().openFd("vio_login_960.mp4");
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();

            player.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
        player.start();
    }

    public void surfaceDestroyed(SurfaceHolder surfaceholder) {

    }


    /**
     * One callback serves every request. Each method tests tag.toString() against the tag
     * constants, so a new request type needs a new tag and a new branch here.
     */
    OkHttpUtils.OkCallBack okCallBack = new OkHttpUtils.OkCallBack() {

        @Override
        public void onBefore(Request request, Object tag) {

            // Only registration and login open a progress dialog. It stays open through the token
            // and account-lookup steps and is closed by showMessage, the result popups or a null
            // response.
            if (tag.toString().equals(REGISTACCOUNT)) {
                PopupWindowUtils.getInstance().showDialog(getString(R.string.registing), RegistAccountActivity.this);
            } else if (tag.toString().equals(LOGINREQUEST)) {
                PopupWindowUtils.getInstance().showDialog(getString(R.string.logining), RegistAccountActivity.this);
            }
        }

        @Override
        public void onError(Call call, Response response, Exception e, Object tag) {
            PopupWindowUtils.getInstance().dismissDialog();
            // These three steps come after registration has already succeeded, so an error sends
            // the user to the login screen with the "registration succeeded" text. Errors on the
            // other tags only close the dialog.
            if (tag.toString().equals(LOGINREQUEST) || tag.toString().equals(GETTOKENREQUEST) || tag.toString().equals(GETKAR)) {
                showResult(getString(R.string.regist_succ), true);
            }
        }

        @Override
        public void onResponse(Object response, Object tag) {
            // A null body on any tag only closes the progress dialog, and the chain stops there.
            if (response != null) {

                if (tag.toString().equals(REGISTACCOUNT)) {

                    ResponseBean json2Object = JsonParseUtil.json2Object(response.toString(), ResponseBean.class);
                    // Only return code "uc_0000" counts as success, and it triggers login with the
                    // same phoneNum and password. Anything else, including an unparsable body,
                    // shows the server message or the generic failure toast.
                    if (json2Object == null || !json2Object.getReturnCode().equals("uc_0000")) {
                        showMessage(json2Object);
                    } else {
                        login();
                    }
                } else if (tag.toString().equals(CHECKACCOUNT)) {

                    ResponseBean json2Object = JsonParseUtil.json2Object(response.toString(), ResponseBean.class);
                    // Only return code "0205" lets the flow continue. The countdown starts before
                    // the code request is sent, so the button is locked even if sending fails.
                    if (json2Object == null || !json2Object.getReturnCode().equals("0205")) {
                        showMessage(json2Object);
                    } else {
                        btn_get_code.startCountdown();
                        getVeriCode(phoneNum);
                    }

                } else if (tag.toString().equals(CODESENDED)) {

                    // The server's message is shown whatever the send result is. Nothing else
                    // changes here.
                    ResponseBean challenge = JsonParseUtil.json2Object(response.toString(), ResponseBean.class);
                    showMessage(challenge);

                } else if (tag.toString().equals(GETUSERINFO)) {

                    UserInfoBean user = JsonParseUtil.json2Object(response.toString(), UserInfoBean.class);
                    // Only the first entry of a non-empty list is stored. A missing or empty list
                    // leaves the stored user info untouched.
                    if (user != null && user.getUserInfo() != null && user.getUserInfo().size() > 0) {
                        UserInfoUtils.setUserInfo(RegistAccountActivity.this, user.getUserInfo().get(0));
                    }

                } else if (tag.toString().equals(LOGINREQUEST)) {

                    ResponseBean challenge = JsonParseUtil.json2Object(response.toString(), ResponseBean.class);

                    // The account was created but login failed, so the user is sent to
                    // LoginActivity to sign in manually.
                    if (challenge == null || !challenge.getReturnCode().equals("0000")) {
                        //登录失败，提示后调到登录界面
                        showResult(getString(R.string.regist_succ), true);
                    } else {
                        // validTime is in seconds. For example, validTime 7200 gives now plus
                        // 7,200,000 ms; the 1000L keeps the multiplication in long arithmetic.
                        key_flush_token_time_stamp = System.currentTimeMillis() + (challenge.getResult().getValidTime() * 1000L);
                        key_flush_token = challenge.getResult().getFlushToken();
                        // The flush token is kept in a field and is also the input to the
                        // access-token request.
                        getAccessToken(challenge.getResult().getFlushToken());
                    }

                } else if (tag.toString().equals(GETTOKENREQUEST)) {

                    ResponseBean challenge = JsonParseUtil.json2Object(response.toString(), ResponseBean.class);

                    if (challenge == null || !challenge.getReturnCode().equals("0000")) {
                        showResult(getString(R.string.regist_succ), true);
                    } else {
                        // Held in a field until the account lookup succeeds, because the
                        // preferences are written together only then.
                        key_access_token = challenge.getResult().getAccessToken();
                        getKar(challenge.getResult().getAccessToken());
                    }

                } else if (tag.toString().equals(GETKAR)) {

                    KarAccountBean challenge = JsonParseUtil.json2Object(response.toString(), KarAccountBean.class);

                    // A null parse and a non-zero err both end in the login-screen fallback.
                    if (challenge != null) {

                        if (challenge.getErr() == 0) {
                            // When the account differs from the last stored one, the stored udid
                            // and device appkey are blanked so values saved for the previous
                            // account are not reused.
                            if(!SharedPreferencesHelper.getLastKarAccount(RegistAccountActivity.this).equals(String.valueOf(challenge.getAccount()))){
                                SharedPreferencesHelper.setLastKarAccount(RegistAccountActivity.this,String.valueOf(challenge.getAccount()));
                                SharedPreferencesHelper.setUdId(RegistAccountActivity.this,"");
                                SharedPreferencesHelper.setDeviceAppkey(RegistAccountActivity.this,"");
                            }
                            // The flush token, its expiry and the phone number go through one
                            // editor and one commit. The access token and account id are saved
                            // through SharedPreferencesHelper instead.
                            SharedPreferences.Editor edit = preferences.edit();
                            edit.putLong("flushToken_timestamp", key_flush_token_time_stamp);
                            edit.putString("flushToken", key_flush_token);
                            SharedPreferencesHelper.setAccessToken(RegistAccountActivity.this, key_access_token);
                            SharedPreferencesHelper.setAccountId(RegistAccountActivity.this, String.valueOf(challenge.getAccount()));
                            edit.putString("phone_num", phoneNum);
                            edit.commit();
                            // The user-info request is not awaited. Its response is handled by the
                            // GETUSERINFO branch and only updates the stored user info.
                            getUserInfo();
                            // This runnable is handed to the success popup. It saves the phone
                            // number as UserName, sends message 8, closes the dialog, opens
                            // MainActivity and finishes this screen.
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    SharedUtils.put("UserName",phoneNum);
                                    MessageManager.getInstance().sendMessage(8);
                                    PopupWindowUtils.getInstance().dismissDialog();
                                    Intent intent = new Intent(RegistAccountActivity.this, MainActivity.class);
                                    startActivity(intent);
                                    finish();
                                    rightToLeft();
                                }
                            };
                            PopupWindowUtils.getInstance().showResult(getString(R.string.login_succ), runnable);
                            // The stored account id, as a string, is also the identifier used for
                            // the chat account.
                            EasemobHelper.getInstance().registEasemobAccount(RegistAccountActivity.this, String.valueOf(challenge.getAccount()));// 关联环信
                        } else {
                            showResult(getString(R.string.regist_succ), true);
                        }

                    } else {
                        showResult(getString(R.string.regist_succ), true);
                    }

                }
            } else {
                PopupWindowUtils.getInstance().dismissDialog();
            }
        }

        @Override
        public void onAfter(Object tag) {

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling by tag keeps late responses from running the callback after the activity is
        // gone. The player is released here as well.
        OkHttpUtils.getInstance().cancelTag(REGISTACCOUNT);
        OkHttpUtils.getInstance().cancelTag(CHECKACCOUNT);
        OkHttpUtils.getInstance().cancelTag(CODESENDED);
        OkHttpUtils.getInstance().cancelTag(LOGINREQUEST);
        OkHttpUtils.getInstance().cancelTag(GETTOKENREQUEST);
        OkHttpUtils.getInstance().cancelTag(GETKAR);
        Toaster.cancelToast();
        closePlayer();
    }

    private void initView() {
        father = (LinearLayout) findViewById(R.id.father);
        father.setOnClickListener(this);

        edit_account = (EditText) findViewById(R.id.edit_account);
        edit_code = (EditText) findViewById(R.id.edit_code);
        edit_password = (EditText) findViewById(R.id.edit_password);

        btn_get_code = (TimeButton) findViewById(R.id.btn_get_code);
        btn_get_code.setOnClickListener(this);
        // Both buttons start disabled. The account watcher enables the code button, and
        // checkInputState enables the register button.
        btn_get_code.setEnabled(false);
        btn_regist = (Button) findViewById(R.id.btn_regist);
        btn_regist.setOnClickListener(this);
        btn_regist.setEnabled(false);
        btn_delete = (ImageView) findViewById(R.id.btn_delete);
        btn_delete.setOnClickListener(this);
        btn_show_passwd = (ImageView) findViewById(R.id.btn_show_passwd);
        btn_show_passwd.setOnClickListener(this);

        edit_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs before the visibility checks so the register button tracks every edit of
                // the account field.
                checkInputState();
                if (editable.length() > 0) {
                    btn_delete.setVisibility(View.VISIBLE);
                } else {
                    btn_delete.setVisibility(View.GONE);
                }
                // The code button is enabled only at exactly 11 characters. Both 10 and 12 leave
                // it disabled.
                if (editable.length() == 11) {
                    btn_get_code.setEnabled(true);
                } else {
                    btn_get_code.setEnabled(false);
                }
            }
        });

        edit_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                checkInputState();
                if (editable.length() > 0) {
                    btn_show_passwd.setVisibility(View.VISIBLE);
                } else {
                    btn_show_passwd.setVisibility(View.GONE);
                }
            }
        });

        // Rejects the whole inserted chunk if any character in it is multi-byte in UTF-8. Typing
        // "a" passes, but pasting "ab中" inserts nothing. Returning "" drops the insertion, and
        // setSelection(dstart) puts the cursor back where the insert began.
        edit_password.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(final CharSequence s, final int start, final int end,
                                       final Spanned dest, final int dstart, final int dend) {

                final CharSequence replacedString = s;

                final boolean isMatch = isCN(s.toString());

                if (isMatch) {
                    edit_password.setSelection(dstart);
                    return "";
                }

                return replacedString;
            }
        }});

        edit_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                checkInputState();
            }
        });
    }

    // Multi-byte characters make the UTF-8 byte count differ from the char count
    private boolean isCN(final String newStr) {
        // For example, "abc" gives 3 bytes and 3 chars, so false. "é" gives 2 bytes and 1 char,
        // and an emoji gives 4 bytes and 2 chars, so both are true.
        try {
            final int len1 = newStr.getBytes("UTF-8").length;
            final int len2 = newStr.length();

            return len1 != len2;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only if the UTF-8 lookup throws, and then the text is allowed through.
        return false;
    }

    public void exit() {
        // The first press, or any press more than 1000 ms after the last one, shows the toast and
        // restarts the window. A second press within 1000 ms finishes the activity.
        if ((System.currentTimeMillis() - exitTime) > 1000) {
            Toast.makeText(getApplicationContext(), "再按一次退出应用", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // This tests only the result code, so any screen started for a result that returns 1001
        // sends the user to LoginActivity and closes this one.
        if (resultCode == 1001) {
            Intent intent = new Intent();
            intent.setClass(RegistAccountActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void receivedMsg(String msg) {

    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.img_right:
            case R.id.ljsb:
                startActivity(new Intent(RegistAccountActivity.this, ConnectNetworkFirstStepActivity.class));
                rightToLeft();
                break;
            case R.id.btn_delete:
                edit_account.setText("");
                break;
            case R.id.btn_show_passwd:
                // Switches between masked and plain text by comparing against the HideReturns
                // singleton. The cursor is moved to the end after each switch, and the icon's
                // selected state follows plain-text mode.
                if (edit_password.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
                    btn_show_passwd.setSelected(false);
                    edit_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    edit_password.setSelection(edit_password.getText().toString().length());
                } else {
                    btn_show_passwd.setSelected(true);
                    edit_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    edit_password.setSelection(edit_password.getText().toString().length());
                }
                break;
            case R.id.text_abroad_regist:
                intent.setClass(RegistAccountActivity.this, AbroadRegistAccountActivity.class);
                // Started for a result so that onActivityResult can react to code 1001 from it.
                startActivityForResult(intent, 1000);
                rightToLeft();
                break;
            case R.id.text_login:
                intent.setClass(RegistAccountActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
                rightToLeft();
                break;
            case R.id.father:
                hideKeyboard();
                break;
            case R.id.btn_get_code:
                // The number is trimmed and then checked by Utils.checkPhoneNum. Only a passing
                // number starts the account check, which in turn requests the code.
                phoneNum = edit_account.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNum)) {
                    Toaster.showShortToast(RegistAccountActivity.this, R.string.phone_num_empty);
                } else {
                    if (Utils.checkPhoneNum(phoneNum)) {
                        checkAccount(phoneNum);
                    } else {
                        Toaster.showShortToast(RegistAccountActivity.this, R.string.phone_num_wrong);
                    }
                }
                break;
            case R.id.btn_regist:
                if (!mIsAgree) {
                    return;
                }
                String code = edit_code.getText().toString().trim();
                // The password is not trimmed, so leading or trailing spaces reach the check
                // below. checkInputState has already required at least 6 characters with some
                // non-space content.
                password = edit_password.getText().toString();

                // Covers registering without first tapping the code button, when phoneNum was
                // never set.
                if (phoneNum == null) {
                    phoneNum = edit_account.getText().toString().trim();
                }
                Utils.hideInput(this);
                // Lengths differ only when there is leading or trailing whitespace. Inner spaces,
                // as in "ab cd12", are caught by the contains check.
                if (password.length() != password.trim().length() || password.contains(" ") || password.trim().length() == 0) {
                    Toaster.showShortToast(RegistAccountActivity.this, "密码中不可出现空格，请重新填写");
                    break;
                } else {
                    registAccount(phoneNum, code, password);
                }
                break;

            case R.id.xy:

                startActivity(new Intent(RegistAccountActivity.this,WebviewActivity.class).putExtra("url","http://agreement.example/xieyi.html"));

                break;

            case R.id.tl_ty:

                // The icon is chosen from the state before the flip, so it shows the new agreement
                // state once mIsAgree is toggled.
                if(mIsAgree){
                    ((ImageView)findViewById(R.id.iv_ty)).setImageResource(R.drawable.tongyi01);
                }else{
                    ((ImageView)findViewById(R.id.iv_ty)).setImageResource(R.drawable.tongyi02);
                }
                mIsAgree = !mIsAgree;
                break;
            default:
                break;
        }
    }

    @Override
    public void hideKeyboard() {
        try {
            // 隐藏软键盘
            if (getCurrentFocus() != null) {
                InputMethodManager imm = (InputMethodManager) getApplicationContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void registAccount(String phone, String code, String password) {
        // Sends the phone number, code and password with the same fixed leading arguments that
        // getVeriCode uses.
        HttpUtils.registAccountNew(116, "", phone, code, password, this, REGISTACCOUNT, okCallBack);
    }


    private void getVeriCode(String phone) {
        HttpUtils.getVeriCodeNew(116, "", phone, this,CODESENDED , okCallBack);
    }


    private void checkAccount(String account) {
        HttpUtils.checkAccount(account, this, CHECKACCOUNT, okCallBack);
    }


    private void login() {
        HttpUtils.login(this, LOGINREQUEST, phoneNum, password, okCallBack);
    }


    private void getAccessToken(String flush_token) {
        HttpUtils.getAccessToken(flush_token, this, GETTOKENREQUEST, okCallBack);
    }


    private void getKar(String access_token) {
        // The account lookup needs both the access token and phoneNum.
        HttpUtils.getKar(access_token, phoneNum, this, GETKAR, okCallBack);
    }

    private void getUserInfo() {
        HttpUtils.getUserInfo(this, GETUSERINFO, okCallBack);
    }

    private void showResult(String message, final boolean isSuccess) {

        // Every call in this class passes true, so after the popup the session is cleared and
        // LoginActivity opens with the left-to-right transition. With false, only the dialog would
        // close.
        PopupWindowUtils.getInstance().showResult(message, new Runnable() {
            @Override
            public void run() {
                PopupWindowUtils.getInstance().dismissDialog();
                if (isSuccess) {
                    logout();
                    Intent intent = new Intent(RegistAccountActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                    leftToRight();
                }
            }
        });
    }


    private void logout() {

        // Each preference write commits on its own. The flush token becomes empty, its expiry 0,
        // the user info a new empty object and the udid empty, and the chat client logs out.
        preferences.edit().putString("flushToken", "").commit();
        preferences.edit().putLong("flushToken_timestamp", 0L).commit();
        UserInfoUtils.setUserInfo(RegistAccountActivity.this, new UserInfo());
        SharedPreferencesUtils.setUserUdid(RegistAccountActivity.this, "");
        EMClient.getInstance().logout(true);
    }

    private void checkInputState() {
        // The register button needs all three: account trimmed non-empty and at least 11
        // characters, code at least 4, password at least 6. Lengths are measured before trimming,
        // so a code of "  12" counts as 4 characters. A code of "123" keeps the button disabled
        // even if the other two fields are valid.
        boolean mAccountState = (!TextUtils.isEmpty(edit_account.getText().toString().trim()) && edit_account.getText().length() >= 11);
        boolean mPwdState = mAccountState;
        if (!TextUtils.isEmpty(edit_code.getText().toString().trim()) && edit_code.getText().length() >= 4) {
            mPwdState = mAccountState;
        } else {
            mPwdState = false;
        }
        boolean mMsgState = mPwdState;
        if (!TextUtils.isEmpty(edit_password.getText().toString().trim())
                && edit_password.getText().length() >= 6) {
            mMsgState = mPwdState;
        } else {
            mMsgState = false;
        }
        if (mMsgState) {
            btn_regist.setEnabled(true);
        } else {
            btn_regist.setEnabled(false);
        }
    }

    /**
     * 提示对应的错误信息
     */
    private void showMessage(Object json2Object) {

        // The cast assumes every caller passes a BaseResponseBean or null. A null shows the
        // generic failure toast; otherwise the server's message is shown.
        BaseResponseBean responseBean = (BaseResponseBean) json2Object;
        PopupWindowUtils.getInstance().dismissDialog();
        if (responseBean == null) {
            Toaster.showShortToast(this, "请求失败");
        } else {
            Toaster.showShortToast(this, responseBean.getMessage());
        }
    }

    private void closePlayer() {
        try {
            // Only a player that is currently playing is stopped, released and cleared. Exceptions
            // here are ignored.
            if (player != null && player.isPlaying()) {
                player.stop();
                player.release();
                player = null;
            }
        } catch (Exception e) {

        }
    }

}

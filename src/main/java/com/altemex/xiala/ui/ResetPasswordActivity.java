/*
 * Runs a screen for resetting or changing an account password by phone number, SMS code and a new
 * password. The "type" intent extra picks the mode: 1 locks the account to the phone number saved
 * in shared preferences, and any other value lets the user type one. Tapping the code button first
 * sends an account check, and only a "0206" return code leads to the SMS code request. The reset
 * request then carries the selected zone code, phone number, code and password. All three requests
 * share one callback that branches on their tag strings, and onDestroy cancels them by the same
 * tags.
 */
package com.altemex.xiala.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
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
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altemex.unikar.karlibrary.okhttp.HttpUtils;
import com.altemex.unikar.karlibrary.okhttp.OkHttpUtils;
import com.altemex.unikar.karlibrary.util.SharedPreferencesHelper;
import com.altemex.xiala.R;
import com.altemex.xiala.adapter.ZoneDescriptionAdapter;
import com.altemex.xiala.model.BaseResponseBean;
import com.altemex.xiala.model.ResponseBean;
import com.altemex.xiala.model.ZoneDescriptionModel;
import com.altemex.xiala.util.EasemobHelper;
import com.altemex.xiala.util.JsonParseUtil;
import com.altemex.xiala.util.PopupWindowUtils;
import com.altemex.xiala.util.Toaster;
import com.altemex.xiala.util.Utils;
import com.altemex.xiala.view.TimeButton;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Also acts as the SurfaceHolder callback that plays a looping background video once a surface is
 * registered through playSplashVideo.
 */
public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener, SurfaceHolder.Callback {
    private static final String TAG = ResetPasswordActivity.class.getSimpleName();
    /**
     * These three tags are passed with each request, so okCallBack can tell the responses apart
     * and onDestroy can cancel them.
     */
    private final String RESETPASSWORD = "reset_password";
    private final String CHECKACCOUNT = "check_account";
    private final String CODESENDED = "code_sended";
    /**
     * Set only by playSplashVideo; surfaceChanged hands it to each new MediaPlayer as its display.
     */
    private SurfaceHolder surfaceHolder;
    MediaPlayer player;

    private EditText edit_account;
    private EditText edit_code;
    private EditText edit_password;
    private ImageView btn_show_passwd;
    private TimeButton btn_get_code;
    private Button btn_reset_passwd;
    private ImageView btn_delete;
    private LinearLayout btn_back;
    private LinearLayout father;
    private TextView tv_zone_description_num;
    private RelativeLayout rl_zone_description;
    private ImageView btn_down;
    private ListView list;
    private RelativeLayout ll_select_area;
    /**
     * Any value other than 1 takes the editable-account branch in initView, but the title and
     * button text are set only for 0 and 1.
     */
    private int type = 0; //0--reset 1--change
    /**
     * True while the zone list is open; the zone header toggles it, and setArea, the background
     * and the overlay clear it.
     */
    private boolean zone_description_show = false;
    /**
     * Dialing code without the "+", sent with the code and reset requests; the value "86" also
     * selects the stricter phone check in onClick.
     */
    private String zone_description = "86";
    /**
     * Filled once by initZoneDescription; setArea reads entries by their position in this list.
     */
    private List<ZoneDescriptionModel> zoneDescriptionModelList = new ArrayList<ZoneDescriptionModel>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_passwd1);
        type = getIntent().getIntExtra("type", 0);
        if (type == 0) {
            TextView tv_title = (TextView) findViewById(R.id.tv_title);
            tv_title.setText(R.string.reset_passwd);

        } else if (type == 1) {
            TextView tv_title = (TextView) findViewById(R.id.tv_title);
            tv_title.setText(R.string.change_password);
        }
        zone_description = "86";
        zone_description_show = false;
        initZoneDescription();
        // initView branches on type, so it must run after type is read from the intent.
        initView();
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // This view opens ConnectNetworkFirstStepActivity through the shared onClick.
        findViewById(R.id.ljsb).setOnClickListener(this);
    }

    /**
     * Registers this activity for surface events with a fixed 320x220 buffer; playback begins in
     * surfaceChanged, not surfaceCreated.
     */
    private void playSplashVideo() {
        SurfaceView sv = (SurfaceView) this.findViewById(R.id.surface);
        surfaceHolder = sv.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setFixedSize(320, 220);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @Override
    protected void receivedMsg(String msg) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Each surface change releases the previous player before building a new one, so size
        // changes never leave two players running.
        if (player != null) {
            player.release();
        }
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);// 设置音源类型
        player.setDisplay(surfaceHolder);
        player.setLooping(true);
        try {
            // The asset descriptor points into the package file, so the start offset and length
            // are needed to pick out just the video bytes.
            AssetFileDescriptor fileDescriptor =getAssets().openFd("vio_login_960.mp4");
            player.setDataSource(fileDescriptor.getFileDescriptor(),fileDescriptor.getStartOffset(),fileDescriptor.getLength());
            // MediaPlayer does not need the caller's descriptor once setDataSource returns, so it
            // is closed right away.
            fileDescriptor.close();
            // 设置文件源
            player.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
        player.start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels whatever requests are still pending under each of this screen's three tags while
        // the activity goes away.
        OkHttpUtils.getInstance().cancelTag(RESETPASSWORD);
        OkHttpUtils.getInstance().cancelTag(CHECKACCOUNT);
        OkHttpUtils.getInstance().cancelTag(CODESENDED);
        btn_get_code.onDestroy();
        closePlayer();
    }

    /**
     * Adds two entries in a fixed order; the position that setArea receives maps to that order, so
     * 0 gives "86" and 1 gives "886".
     */
    private void initZoneDescription() {
        ZoneDescriptionModel zoneDescriptionModel = new ZoneDescriptionModel();
        zoneDescriptionModel.setCode("86");
        zoneDescriptionModel.setName("中国大陆");
        zoneDescriptionModelList.add(zoneDescriptionModel);
        ZoneDescriptionModel zoneDescriptionModel2 = new ZoneDescriptionModel();
        zoneDescriptionModel2.setCode("886");
        zoneDescriptionModel2.setName("中国台湾");
        zoneDescriptionModelList.add(zoneDescriptionModel2);
    }

    //初始化控件
    private void initView() {
        father = (LinearLayout) findViewById(R.id.father);
        father.setOnClickListener(this);
        edit_account = (EditText) findViewById(R.id.edit_account);
        tv_zone_description_num = (TextView) findViewById(R.id.tv_zone_description_num);
        rl_zone_description = (RelativeLayout) findViewById(R.id.rl_zone_description);
        rl_zone_description.setOnClickListener(this);
        ll_select_area = (RelativeLayout) findViewById(R.id.ll_select_area);
        ll_select_area.setOnClickListener(this);
        list = (ListView) findViewById(R.id.list);
        btn_back = (LinearLayout) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        btn_down = (ImageView) findViewById(R.id.btn_down);
        btn_delete = (ImageView) findViewById(R.id.btn_delete);
        btn_delete.setOnClickListener(this);
        edit_code = (EditText) findViewById(R.id.edit_code);
        edit_password = (EditText) findViewById(R.id.edit_password);
        btn_show_passwd = (ImageView) findViewById(R.id.btn_show_passwd);
        btn_show_passwd.setOnClickListener(this);

        btn_get_code = (TimeButton) findViewById(R.id.btn_get_code);
        btn_get_code.setOnClickListener(this);

        btn_reset_passwd = (Button) findViewById(R.id.btn_reset_passwd);
        if (type == 0) {
            btn_reset_passwd.setText(R.string.reset);
        } else if (type == 1) {
            btn_reset_passwd.setText(R.string.change);
        }

        btn_reset_passwd.setOnClickListener(this);
        // Stays disabled until checkInputState finds all three fields long enough.
        btn_reset_passwd.setEnabled(false);

        if (type == 1) {
            // Change mode reads the stored number with "" as the default; the null check guards
            // only against a null stored value.
            SharedPreferences pref = this.getSharedPreferences("karrobot_shared", MODE_PRIVATE);
            String phone_num = pref.getString("phone_num", "");
            if (phone_num == null)
                phone_num = "";
            // Both prefills run before the text watchers below are attached, so they do not
            // trigger checkInputState or the length rule on the code button.
            edit_account.setText(phone_num);
            edit_account.setEnabled(false);
            btn_get_code.setEnabled(true);
        } else {
            edit_account.setText("");
            edit_account.setEnabled(true);
            btn_get_code.setEnabled(false);
            // Reset mode can receive a number from the caller; when it is present, the delete icon
            // and the code button start enabled.
            String phone_num = getIntent().getStringExtra("phone_num");
            if (!TextUtils.isEmpty(phone_num)) {
                edit_account.setText(phone_num);
                btn_delete.setVisibility(View.VISIBLE);
                btn_get_code.setEnabled(true);
            }

        }


        edit_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkInputState();
                // After each edit, the delete icon shows for any text and the code button is
                // enabled only from 7 characters on, e.g. 6 digits disabled, 7 enabled.
                if (s.length() > 0) {
                    btn_delete.setVisibility(View.VISIBLE);
                } else {
                    btn_delete.setVisibility(View.GONE);
                }
                if (s.length() >= 7) {
                    btn_get_code.setEnabled(true);
                } else {
                    btn_get_code.setEnabled(false);
                }
            }
        });

        edit_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkInputState();
                if (s.length() > 0) {
                    btn_show_passwd.setVisibility(View.VISIBLE);
                } else {
                    btn_show_passwd.setVisibility(View.GONE);
                }
            }
        });
        // 给输入框设置过滤器
        edit_password.setFilters(new InputFilter[]{new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {

                // 判断是否包含中文，包含就拦截
                if (isCN(source.toString())) {
                    edit_password.setSelection(dstart);  // 光标保持不变
                    return "";
                }
                return source;
            }
        }});
        edit_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkInputState();
            }
        });
    }

    /**
     * 判断输入字符串中是否含有中文
     */
    private boolean isCN(String str) {
        int byteLength;
        int charLength;
        try {
            byteLength = str.getBytes("UTF-8").length;
            charLength = str.length();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return false;
        }
        return byteLength != charLength;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                leftToRight();
                break;
            case R.id.btn_delete:
                edit_account.setText("");
                break;
            case R.id.btn_get_code:
                // The empty test uses the raw text, but the number checked and sent is trimmed.
                if (TextUtils.isEmpty(edit_account.getText().toString())) {
                    Toaster.showShortToast(this, R.string.phone_num_empty);
                } else {
                    String phoneNum = edit_account.getText().toString().trim();
                    // Zone "86" must pass Utils.checkPhoneNum; other zones are refused only when
                    // the number is shorter than 7 characters and also fails that check, so any
                    // 7-or-more-character number passes there.
                    if (zone_description.equals("86")) {
                        if (!Utils.checkPhoneNum(phoneNum)) {
                            Toaster.showShortToast(this, R.string.phone_num_wrong);
                            return;
                        }
                    } else {
                        if (phoneNum.length() < 7 && !Utils.checkPhoneNum(phoneNum)) {
                            Toaster.showShortToast(this, R.string.phone_num_wrong);
                            return;
                        }
                    }
                    // Stays disabled until a CHECKACCOUNT result comes back; every CHECKACCOUNT
                    // path in okCallBack (response, null response, error) enables it again, which
                    // blocks duplicate checks.
                    btn_get_code.setEnabled(false);
                    // No SMS is requested here; getVeriCode is sent only after the account check
                    // returns "0206".
                    checkAccount(phoneNum);
                }
                break;

            case R.id.btn_show_passwd:
                // 判断是否是"可见"模式
                if (edit_password.getTransformationMethod()
                        == HideReturnsTransformationMethod.getInstance()) {
                    // 设置按钮的状态
                    btn_show_passwd.setSelected(false);
                    // 设置为不可见密码
                    edit_password.setTransformationMethod(
                            PasswordTransformationMethod.getInstance());
                    // 设置光标
                    edit_password.setSelection(edit_password.getText().toString().length());

                } else {
                    btn_show_passwd.setSelected(true);
                    edit_password.setTransformationMethod(
                            HideReturnsTransformationMethod.getInstance());
                    // 设置光标
                    edit_password.setSelection(edit_password.getText().toString().length());
                }
                break;
            case R.id.btn_reset_passwd:
                // Code and account are trimmed, but the password is kept raw so the whitespace
                // test below can see its spaces.
                String code = edit_code.getText().toString().trim();
                String account = edit_account.getText().toString().trim();
                String password = edit_password.getText().toString();
                // The account is saved before the password is validated and before the server
                // answers, so a refused or failed attempt still overwrites it.
                SharedPreferencesHelper.getInstance(getApplicationContext(), "karrobot_shared").saveStringValue("account", account);
                Log.e("tyz123456", " resetPass set account = " + account);
                Utils.hideInput(this);
                // Leading or trailing whitespace makes trim shorten the string, so " abc123" (7 vs
                // 6) is refused. An all-space password trims to length 0 and is refused too, and
                // so is one with an inner space.
                if (password.length() == password.trim().length() && !password.contains(" ") && password.trim().length() != 0) {
                    // Picks the progress text by mode; for other type values no dialog is shown,
                    // but the request is still sent.
                    if (type == 0) {
                        PopupWindowUtils.getInstance().showDialog(getString(R.string.reseting), this);
                    } else if (type == 1) {
                        PopupWindowUtils.getInstance().showDialog(getString(R.string.changeing), this);
                    }
                    // The progress dialog is dismissed later by showMessage, by the showResult
                    // runnable, or by the null-response and error branches.
                    resetPassword(account, code, password);
                } else {
                    Toaster.showShortToast(this, "密码中不可出现空格，请重新填写");
                    return;
                }
                break;
            case R.id.father:
            // Tapping the background or the list overlay hides the keyboard and closes the zone
            // list.
            case R.id.ll_select_area:
                hideKeyboard();
                showZoneDescription(false);
                zone_description_show = false;
                break;
            case R.id.ljsb:
                Intent intent = new Intent(this, ConnectNetworkFirstStepActivity.class);
                startActivity(intent);
                rightToLeft();
                break;
            case R.id.rl_zone_description:
                hideKeyboard();
                // Toggles the list and then flips the flag, so the flag always matches the list's
                // visibility.
                if (zone_description_show) {
                    showZoneDescription(false);
                } else {
                    showZoneDescription(true);
                }
                zone_description_show = !zone_description_show;
                break;
        }

    }

    /**
     * pos must be 0 or 1 because the list has two entries; for example pos 1 sets "886", shows
     * "+886" and closes the list.
     */
    public void setArea(int pos) {
        zone_description = zoneDescriptionModelList.get(pos).getCode();
        tv_zone_description_num.setText("+" + zone_description);
        showZoneDescription(false);
        zone_description_show = false;
    }

    /**
     * Opening builds a fresh adapter over the same list each time; the overlay becomes visible
     * with the list, so a tap outside closes it.
     */
    private void showZoneDescription(boolean isShow) {
        if (isShow) {
            btn_down.setImageResource(R.drawable.pfeil_up);
            rl_zone_description.setBackgroundColor(Color.TRANSPARENT);
            if (list != null) {
                list.setVisibility(View.VISIBLE);
            }
            ll_select_area.setVisibility(View.VISIBLE);
            ZoneDescriptionAdapter mAdapter = new ZoneDescriptionAdapter(this, zoneDescriptionModelList);
            if (list != null) {
                list.setAdapter(mAdapter);
            }
        } else {
            btn_down.setImageResource(R.drawable.pfeil);
            rl_zone_description.setBackgroundColor(Color.TRANSPARENT);
            if (list != null) {
                list.setVisibility(View.GONE);
            }
            ll_select_area.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideKeyboard() {
        try {
            View view = getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        leftToRight();

    }

    /**
     * zone_description is read at call time, so the last area chosen through setArea is the one
     * sent.
     */
    private void resetPassword(String mobile, String code, String passwd) {
        HttpUtils.resetPasswordNew(116, zone_description
                , mobile, code, passwd, this, RESETPASSWORD, okCallBack);
    }

    private void getVeriCode(String mobile) {
        HttpUtils.getVeriCodeNew(116, zone_description, mobile, this, CODESENDED, okCallBack);
    }

    private void checkAccount(String mobile) {
        HttpUtils.checkAccount(mobile, this, CHECKACCOUNT, okCallBack);
    }

    /**
     * One callback serves all three requests and branches on tag.toString(), so a tag is expected
     * on every call.
     */
    private OkHttpUtils.OkCallBack okCallBack = new OkHttpUtils.OkCallBack() {
        @Override
        public void onBefore(Request request, Object tag) {
        }

        @Override
        public void onAfter(Object tag) {
        }

        @Override
        public void onResponse(Object response, Object tag) {
            Log.i("TAG", "onResponse:TAG" + tag.toString() + "-----response:" + String.valueOf(response));
            if (response != null) {
                // Success is return code "uc_0000"; a bean that failed to parse goes to
                // showMessage as null and gives a generic failure toast.
                if (tag.toString().equals(RESETPASSWORD)) {
                    ResponseBean responseBean = JsonParseUtil.json2Object(response.toString(), ResponseBean.class);
                    if (responseBean != null && responseBean.getReturnCode().equals("uc_0000")) {
                        // On success the progress dialog stays up until the user confirms the
                        // result popup.
                        if (type == 0) {
                            showResult(getString(R.string.reset_passwd_succ), true);
                        } else if (type == 1) {
                            showResult(getString(R.string.change_passwd_succ), true);
                        }
                    } else {
                        showMessage(responseBean);
                    }
                } else if (tag.toString().equals(CHECKACCOUNT)) {
                    // Re-enabled before parsing, so the button works again whatever the check
                    // returns.
                    btn_get_code.setEnabled(true);

                    ResponseBean responseBean = JsonParseUtil.json2Object(response.toString(), ResponseBean.class);
                    if (responseBean != null && responseBean.getReturnCode().equals("0206")) {
                        // The countdown starts first, then the code request uses the account field
                        // read again at this moment, not the number sent with the check.
                        btn_get_code.startCountdown();
                        getVeriCode(edit_account.getText().toString().trim());
                    } else {
                        showMessage(responseBean);
                    }
                } else if (tag.toString().equals(CODESENDED)) {
                    // The code-sent reply always ends in a toast with the server message, success
                    // or not.
                    ResponseBean responseBean = JsonParseUtil.json2Object(response.toString(), ResponseBean.class);
                    showMessage(responseBean);
                }
            } else {
                // A null response re-enables the code button only for the account check, but it
                // dismisses the progress dialog for every request.
                if (tag.toString().equals(CHECKACCOUNT)) {
                    btn_get_code.setEnabled(true);
                }
                PopupWindowUtils.getInstance().dismissDialog();
            }
        }

        @Override
        public void onError(Call call, Response response, Exception e, Object tag) {
            // Errors follow the null-response path: only the account check re-enables the button,
            // and the dialog is always dismissed.
            if (tag.toString().equals(CHECKACCOUNT)) {
                btn_get_code.setEnabled(true);
            }
            PopupWindowUtils.getInstance().dismissDialog();
        }
    };

    /**
     * Enables the reset button only if the account has at least 7 chars, the password at least 6
     * and the code at least 4, all untrimmed; e.g. account 11, password 5 and code 6 keeps it
     * disabled.
     */
    private void checkInputState() {
        boolean isOk = false;
        if (!TextUtils.isEmpty(edit_account.getText().toString()) && edit_account.getText().length() >= 7) {
            isOk = true;
        }
        if (TextUtils.isEmpty(edit_password.getText().toString()) || edit_password.getText().length() < 6) {
            isOk = false;
        }
        if (TextUtils.isEmpty(edit_code.getText().toString()) || edit_code.getText().length() < 4) {
            isOk = false;
        }
        if (isOk) {
            btn_reset_passwd.setEnabled(true);
        } else {
            btn_reset_passwd.setEnabled(false);
        }
    }

    /**
     * The popup's runnable dismisses the dialog; with quit true it also logs out of Easemob,
     * returns result 1001 to the caller and closes the screen.
     */
    private void showResult(String msg, final boolean quit) {
        PopupWindowUtils.getInstance().showResult(msg, new Runnable() {
            @Override
            public void run() {
                PopupWindowUtils.getInstance().dismissDialog();
                if (quit) {
                    EasemobHelper.getInstance().logout(ResetPasswordActivity.this, true);
                    setResult(1001);
                    finish();
                    leftToRight();
                }
            }
        });
    }


    /**
     * 展示结果状态
     */
    private void showMessage(Object object) {
        // Always dismisses the progress dialog first, then shows either the server's message or,
        // for a null bean, a generic failure toast.
        PopupWindowUtils.getInstance().dismissDialog();
        BaseResponseBean responseBean = (BaseResponseBean) object;
        if (responseBean == null) {
            Toaster.showShortToast(this, "请求失败");
        } else {
            Toaster.showShortToast(this, responseBean.getMessage());
        }
    }

    private void closePlayer() {
        try {
            // Stops and releases the player only while it is playing, clearing the field so it is
            // not used again; any exception is ignored.
            if (player != null && player.isPlaying()) {
                player.stop();
                player.release();
                player = null;
            }
        } catch (Exception e) {
            // ignored
        }
    }

}

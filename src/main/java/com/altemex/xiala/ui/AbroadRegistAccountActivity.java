/*
 * Checks the entered area code, number, code and password, then runs three tagged requests through
 * one callback. Tapping get-code runs the account check; its 0205 answer starts the button
 * countdown and sends the SMS code. Tapping register sends the sign-up. readPhone sets zone and
 * phoneNum at each tap, and the check callback reads them again when its answer arrives. Each
 * failure path ends in showMessage, which closes any dialog and shows the server message as a
 * toast.
 */
package com.altemex.xiala.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.altemex.unikar.karlibrary.okhttp.HttpUtils;
import com.altemex.unikar.karlibrary.okhttp.OkHttpUtils;
import com.altemex.xiala.R;
import com.altemex.xiala.model.ResponseBean;
import com.altemex.xiala.util.JsonParseUtil;
import com.altemex.xiala.util.PopupWindowUtils;
import com.altemex.xiala.util.Toaster;
import com.altemex.xiala.util.Utils;
import com.altemex.xiala.view.TimeButton;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sign-up for phone numbers outside the mainland: the same check, SMS code and register requests
 * as RegistAccountActivity, with the area code the user enters (886 by default). After a
 * successful sign-up it returns 1001, and the register screen then opens the log-in screen.
 */
public class AbroadRegistAccountActivity extends BaseActivity {

    /**
     * Request tags: onResponse dispatches on them and onDestroy cancels by them, so a new request
     * needs its tag here and in both of those places.
     */
    private final String CHECKACCOUNT = "check_account";
    private final String CODESENDED = "code_sended";
    private final String REGISTACCOUNT = "regist_account";

    private EditText edit_zone, edit_account, edit_code, edit_password;
    private TimeButton btn_get_code;
    /**
     * The values from the last readPhone call; the check callback sends the code to these, not to
     * whatever the fields hold by then.
     */
    private String zone, phoneNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View body = getLayoutInflater().inflate(R.layout.activity_abroad_regist, null);
        ((RelativeLayout) findViewById(R.id.rl_body)).addView(body,
                new RelativeLayout.LayoutParams(-1, -1));
        findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
        setTitle("海外手机号注册");
        edit_zone = (EditText) findViewById(R.id.edit_zone);
        edit_account = (EditText) findViewById(R.id.edit_account);
        edit_code = (EditText) findViewById(R.id.edit_code);
        edit_password = (EditText) findViewById(R.id.edit_password);
        btn_get_code = (TimeButton) findViewById(R.id.btn_get_code);
        for (int id : new int[]{R.id.btn_back, R.id.btn_get_code, R.id.btn_regist}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    /**
     * Reads area code and number; false (with a toast) when either is unusable.
     */
    private boolean readPhone() {
        zone = edit_zone.getText().toString().trim();
        phoneNum = edit_account.getText().toString().trim();
        if (TextUtils.isEmpty(zone)) {
            Toaster.showShortToast(this, "请输入区号");
            return false;
        }
        if (TextUtils.isEmpty(phoneNum)) {
            Toaster.showShortToast(this, R.string.phone_num_empty);
            return false;
        }
        // Only the length is checked: a 6-character number is rejected and any 7 characters pass.
        if (phoneNum.length() < 7) {
            Toaster.showShortToast(this, R.string.phone_num_wrong);
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                leftToRight();
                break;
            case R.id.btn_get_code:
                if (readPhone()) {
                    // The account check sends only the number, without the area code.
                    HttpUtils.checkAccount(phoneNum, this, CHECKACCOUNT, okCallBack);
                }
                break;
            case R.id.btn_regist:
                String code = edit_code.getText().toString().trim();
                // The password is read untrimmed so the check below can catch surrounding
                // whitespace: "abc de1" fails on its inner space, " abcdef" fails on its leading
                // one, and "abcdef" passes.
                String password = edit_password.getText().toString();
                // readPhone shows its own toast when it fails.
                if (!readPhone()) {
                    return;
                }
                // Fewer than 4 characters counts as no code entered.
                if (code.length() < 4) {
                    Toaster.showShortToast(this, "请输入验证码");
                } else if (password.length() != password.trim().length() || password.contains(" ") || password.trim().length() < 6) {
                    Toaster.showShortToast(this, "密码至少6位，且不可出现空格");
                } else {
                    Utils.hideInput(this);
                    HttpUtils.registAccountNew(116, zone, phoneNum, code, password, this, REGISTACCOUNT, okCallBack);
                }
                break;
        }
    }

    private OkHttpUtils.OkCallBack okCallBack = new OkHttpUtils.OkCallBack() {
        @Override
        public void onBefore(Request request, Object tag) {
            // Only registration shows the progress dialog; the check and code requests run without
            // one.
            if (tag.toString().equals(REGISTACCOUNT)) {
                PopupWindowUtils.getInstance().showDialog(getString(R.string.registing), AbroadRegistAccountActivity.this);
            }
        }

        @Override
        public void onAfter(Object tag) {

        }

        @Override
        public void onError(Call call, Response response, Exception e, Object tag) {
            // Only closes the dialog; a failed request gets no toast here.
            PopupWindowUtils.getInstance().dismissDialog();
        }

        @Override
        public void onResponse(Object response, Object tag) {
            // A null bean means the response did not parse, and showMessage then shows
            // request_error.
            ResponseBean bean = JsonParseUtil.json2Object(response.toString(), ResponseBean.class);
            if (tag.toString().equals(CHECKACCOUNT)) {
                // "0205": the number has no account yet, so a code may be sent.
                if (bean != null && "0205".equals(bean.getReturnCode())) {
                    // The countdown starts before the code request is sent, so it keeps running
                    // even if the send then fails.
                    btn_get_code.startCountdown();
                    HttpUtils.getVeriCodeNew(116, zone, phoneNum, AbroadRegistAccountActivity.this, CODESENDED, okCallBack);
                } else {
                    showMessage(bean);
                }
            } else if (tag.toString().equals(CODESENDED)) {
                // The result of sending the code is always shown as a toast, whether it succeeded
                // or failed.
                showMessage(bean);
            } else if (tag.toString().equals(REGISTACCOUNT)) {
                if (bean != null && "uc_0000".equals(bean.getReturnCode())) {
                    // The registering dialog is dismissed only inside this Runnable, after
                    // showResult has shown the success message.
                    PopupWindowUtils.getInstance().showResult(getString(R.string.regist_succ), new Runnable() {
                        @Override
                        public void run() {
                            PopupWindowUtils.getInstance().dismissDialog();
                            setResult(1001);
                            finish();
                            leftToRight();
                        }
                    });
                } else {
                    showMessage(bean);
                }
            }
        }
    };

    private void showMessage(ResponseBean bean) {
        PopupWindowUtils.getInstance().dismissDialog();
        Toaster.showShortToast(this, bean == null ? getString(R.string.request_error) : bean.getMessage());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OkHttpUtils.getInstance().cancelTag(CHECKACCOUNT);
        OkHttpUtils.getInstance().cancelTag(CODESENDED);
        OkHttpUtils.getInstance().cancelTag(REGISTACCOUNT);
    }

    @Override
    protected void receivedMsg(String msg) {

    }
}

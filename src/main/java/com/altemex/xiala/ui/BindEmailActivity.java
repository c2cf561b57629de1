/*
 * Checks the typed address against Android's e-mail pattern, then sends it as the only entry of a
 * map through updateUsreInfo under one tag. The callback shows a progress popup around the
 * request. When err is 0 it shows a success toast and closes the screen; otherwise it shows a
 * failure toast and the screen stays open.
 */
package com.altemex.xiala.ui;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.altemex.unikar.karlibrary.okhttp.HttpUtils;
import com.altemex.unikar.karlibrary.okhttp.OkHttpUtils;
import com.altemex.xiala.R;
import com.altemex.xiala.model.BindBean;
import com.altemex.xiala.util.JsonParseUtil;
import com.altemex.xiala.util.PopupWindowUtils;
import com.altemex.xiala.util.Toaster;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Binds an e-mail address to the account. The address is one more field of the user profile,
 * sent through the same user-info update as the nickname.
 */
public class BindEmailActivity extends BaseActivity {

    /**
     * The tag the request is sent with, and the one onDestroy cancels.
     */
    private final String BINDEMAIL = "bind_email";
    private EditText edit_email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View body = getLayoutInflater().inflate(R.layout.activity_bind_email, null);
        ((RelativeLayout) findViewById(R.id.rl_body)).addView(body,
                new RelativeLayout.LayoutParams(-1, -1));
        findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_bind).setOnClickListener(this);
        setTitle("绑定邮箱");
        edit_email = (EditText) findViewById(R.id.edit_email);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                leftToRight();
                break;
            case R.id.btn_bind:
                String email = edit_email.getText().toString().trim();
                if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    Toaster.showShortToast(this, "邮箱格式不正确");
                    return;
                }
                hideKeyboard();
                // Only the email key is put in the map, so no other profile field is sent with
                // this update.
                ArrayMap<String, String> map = new ArrayMap<>();
                map.put("email", email);
                HttpUtils.updateUsreInfo(map, this, BINDEMAIL, okCallBack);
                break;
        }
    }

    private OkHttpUtils.OkCallBack okCallBack = new OkHttpUtils.OkCallBack() {
        @Override
        public void onBefore(Request request, Object tag) {
            // Shown for the single request and dismissed in onAfter.
            PopupWindowUtils.getInstance().showDialog(getString(R.string.changeing), BindEmailActivity.this);
        }

        @Override
        public void onAfter(Object tag) {
            PopupWindowUtils.getInstance().dismissDialog();
        }

        // A failed request gets no toast here.
        @Override
        public void onError(Call call, Response response, Exception e, Object tag) {

        }

        @Override
        public void onResponse(Object response, Object tag) {
            // A body that does not parse gives a null bean and leads to the failure toast.
            BindBean bean = JsonParseUtil.json2Object(response.toString(), BindBean.class);
            if (bean != null && bean.getErr() == 0) {
                Toaster.showShortToast(BindEmailActivity.this, "绑定成功");
                finish();
                leftToRight();
            } else {
                // The screen stays open so the address can be corrected and sent again.
                Toaster.showShortToast(BindEmailActivity.this, "绑定失败");
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        OkHttpUtils.getInstance().cancelTag(BINDEMAIL);
    }

    @Override
    protected void receivedMsg(String msg) {

    }
}

/*
 * Runs a small state machine around the bind button: the udid of the last search and the
 * visibility of the code row decide whether a tap searches again or sends the code. All three
 * requests share one callback, which shows a binding dialog before each one, closes it afterwards
 * and dispatches on the tag. A successful direct or coded bind ends in bindSuccess. Scanning and
 * Wi-Fi setup run as sub-activities, and their results come back through onActivityResult.
 */
package com.altemex.xiala.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.altemex.unikar.karlibrary.okhttp.HttpUtils;
import com.altemex.unikar.karlibrary.okhttp.OkHttpUtils;
import com.altemex.unikar.karlibrary.util.SharedPreferencesHelper;
import com.altemex.xiala.R;
import com.altemex.xiala.model.BindBean;
import com.altemex.xiala.model.ResponseCommonBean;
import com.altemex.xiala.util.DialogUtils;
import com.altemex.xiala.util.JsonParseUtil;
import com.altemex.xiala.util.Toaster;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds a device that is already online. The user types or scans its udid (an optional "udid"
 * extra prefills it); searchKarByUdid tells who has bound it. A device nobody has bound is bound
 * directly (directBind) and this account becomes its administrator; a device with an
 * administrator asks for its identification code, which bindDevice sends. A device that is not
 * online yet goes through the Wi-Fi setup (ConnectNetworkFirstStepActivity). Returns 1001 after a
 * bind here, 1002 after the Wi-Fi setup, both with "edit_udid".
 */
public class AddNewDeviceActivity extends BaseActivity {
    /**
     * Request tags that onResponse dispatches on and onDestroy cancels.
     */
    private final String SEARCH_KAR = "search_kar";
    private final String DIRECT_BIND = "direct_bind";
    private final String BIND_DEVICE = "bind_device";
    /**
     * onActivityResult uses these request codes to tell the scan result from the Wi-Fi setup
     * result.
     */
    private static final int REQUEST_SCAN = 1003;
    private static final int REQUEST_CONNECT = 1000;
    private EditText et_udid;
    private EditText et_code;
    private View ll_code;
    /**
     * The udid of the last search; bindSuccess returns this value, not the field's current text.
     */
    private String udid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View layout = getLayoutInflater().inflate(R.layout.activity_add_new_device, null);
        RelativeLayout rl_body = (RelativeLayout) findViewById(R.id.rl_body);
        rl_body.addView(layout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setTitle(getString(R.string.add_new_device_title));
        findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_scan).setOnClickListener(this);
        findViewById(R.id.btn_bind).setOnClickListener(this);
        findViewById(R.id.btn_connect).setOnClickListener(this);
        et_udid = (EditText) findViewById(R.id.et_udid);
        et_code = (EditText) findViewById(R.id.et_code);
        ll_code = findViewById(R.id.ll_code);
        // Only a non-null extra fills the field, and nothing is searched until the user taps bind.
        if (getIntent().getStringExtra("udid") != null) {
            et_udid.setText(getIntent().getStringExtra("udid"));
        }
    }

    @Override
    protected void onDestroy() {
        OkHttpUtils.getInstance().cancelTag(SEARCH_KAR);
        OkHttpUtils.getInstance().cancelTag(DIRECT_BIND);
        OkHttpUtils.getInstance().cancelTag(BIND_DEVICE);
        super.onDestroy();
    }

    @Override
    protected void receivedMsg(String msg) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                leftToRight();
                break;
            case R.id.btn_scan:
                startActivityForResult(new Intent(this, ScanQRCodeActivity.class), REQUEST_SCAN);
                rightToLeft();
                break;
            case R.id.btn_connect:
                startActivityForResult(new Intent(this, ConnectNetworkFirstStepActivity.class), REQUEST_CONNECT);
                rightToLeft();
                break;
            case R.id.btn_bind:
                // When judgeClikFast returns true the tap is dropped and no request is sent.
                if (judgeClikFast()) {
                    return;
                }
                hideKeyboard();
                String input = et_udid.getText().toString().trim();
                if (TextUtils.isEmpty(input)) {
                    Toaster.showShortToast(this, R.string.add_device_udid_empty);
                } else if (ll_code.getVisibility() == View.VISIBLE && input.equals(udid)) {
                    // Reached only when the code row is showing and the field still holds the
                    // searched udid; for example, after a search for "A1", editing the field to
                    // "A2" makes the next tap search again.
                    String code = et_code.getText().toString().trim();
                    if (TextUtils.isEmpty(code)) {
                        Toaster.showShortToast(this, R.string.add_device_code_empty);
                    } else {
                        // bindDevice sends only the code.
                        HttpUtils.bindDevice(code, this, BIND_DEVICE, okCallBack);
                    }
                } else {
                    // A new udid starts over with the search; the code row belongs to the old one.
                    udid = input;
                    ll_code.setVisibility(View.GONE);
                    HttpUtils.searchKarByUdid(udid, this, SEARCH_KAR, okCallBack);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SCAN && resultCode == RESULT_OK && data != null) {
            // The scanned text replaces the field but is not searched until bind is tapped.
            et_udid.setText(data.getStringExtra("result_string"));
        } else if (requestCode == REQUEST_CONNECT && resultCode == 1001) {
            // A Wi-Fi setup result of 1001 is passed on as 1002, carrying the setup's edit_udid
            // when the setup returned data.
            Intent intent = new Intent();
            if (data != null) {
                intent.putExtra("edit_udid", data.getStringExtra("edit_udid"));
            }
            setResult(1002, intent);
            finish();
            leftToRight();
        }
    }

    private void bindSuccess() {
        Toaster.showShortToast(this, R.string.add_device_bind_success);
        Intent intent = new Intent();
        intent.putExtra("edit_udid", udid);
        setResult(1001, intent);
        finish();
        leftToRight();
    }

    OkHttpUtils.OkCallBack okCallBack = new OkHttpUtils.OkCallBack() {
        @Override
        public void onBefore(Request request, Object tag) {
            // The same binding dialog is shown for the search, the direct bind and the coded bind.
            DialogUtils.showDialog(AddNewDeviceActivity.this, getString(R.string.add_device_binding));
        }

        @Override
        public void onAfter(Object tag) {
            // The only place the dialog is closed; onError does nothing itself.
            DialogUtils.dismissDialog();
        }

        @Override
        public void onError(Call call, Response response, Exception e, Object tag) {
        }

        @Override
        public void onResponse(Object resultObj, Object tag) {
            // A null body is treated as a failed request whatever the tag.
            if (resultObj == null) {
                Toaster.showShortToast(AddNewDeviceActivity.this, R.string.request_error);
            } else if (tag.equals(SEARCH_KAR)) {
                JsonObject result = new JsonParser().parse(resultObj.toString()).getAsJsonObject();
                // Any nonzero errorCode ends the search with the server's message.
                if (result.get("errorCode").getAsInt() != 0) {
                    Toaster.showShortToast(AddNewDeviceActivity.this, result.get("message").getAsString());
                    return;
                }
                // result: the kar accounts bound to the device, its administrator among them.
                JsonArray accounts = result.getAsJsonArray("result");
                String myAccount = SharedPreferencesHelper.getAccountId(AddNewDeviceActivity.this);
                // Accounts are compared as strings: with ["100","200"] in the result, account
                // "200" is told it is already bound and no request is sent.
                for (JsonElement account : accounts) {
                    if (account.getAsString().equals(myAccount)) {
                        Toaster.showShortToast(AddNewDeviceActivity.this, R.string.add_device_already_bound);
                        return;
                    }
                }
                // An empty list means nobody has bound the device, so it is bound at once; with
                // ["100","200"] and account "300", the code row appears instead.
                if (accounts.size() == 0) {
                    HttpUtils.directBind(udid, AddNewDeviceActivity.this, DIRECT_BIND, okCallBack);
                } else {
                    ll_code.setVisibility(View.VISIBLE);
                    Toaster.showShortToast(AddNewDeviceActivity.this, R.string.add_device_need_code);
                }
            } else if (tag.equals(DIRECT_BIND)) {
                ResponseCommonBean bean = JsonParseUtil.json2Object(resultObj.toString(), ResponseCommonBean.class);
                if (bean != null && bean.getErrorCode() == 0) {
                    bindSuccess();
                } else {
                    // Shows the server message when the body parsed, otherwise request_error.
                    Toaster.showShortToast(AddNewDeviceActivity.this, bean != null ? bean.getMessage() : getString(R.string.request_error));
                }
            } else if (tag.equals(BIND_DEVICE)) {
                BindBean bean = JsonParseUtil.json2Object(resultObj.toString(), BindBean.class);
                if (bean != null && bean.getErr() == 0) {
                    bindSuccess();
                } else {
                    // A failed coded bind always shows the same generic message, whatever the
                    // server returned.
                    Toaster.showShortToast(AddNewDeviceActivity.this, R.string.add_device_bind_fail);
                }
            }
        }
    };
}

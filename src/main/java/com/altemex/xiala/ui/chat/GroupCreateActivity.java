/*
 * Builds a new family group from a typed name and a selection among the account's bound devices.
 * Pressing the complete text runs createGroup, which makes the chat group on a background thread.
 * It then sends the new id, kept in groupId, with the name to the groups server under
 * CREATE_GROUP. okCallBack routes answers by tag: a successful CREATE_GROUP answer sends the
 * selected udids under ADD_DEVICE, and any ADD_DEVICE answer or error closes the screen. The
 * devices list is shared between the list adapter and the callback, which scans it for selections.
 */
package com.altemex.xiala.ui.chat;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMGroupManager;
import com.hyphenate.exceptions.HyphenateException;
import com.altemex.unikar.karlibrary.model.DeviceUniqueInfo;
import com.altemex.unikar.karlibrary.okhttp.HttpUtils;
import com.altemex.unikar.karlibrary.okhttp.OkHttpUtils;
import com.altemex.unikar.karlibrary.util.SharedPreferencesUtils;
import com.altemex.xiala.R;
import com.altemex.xiala.adapter.ManagerDeviceAdapter;
import com.altemex.xiala.model.DeviceInfoBean;
import com.altemex.xiala.model.ResponseCommonBean;
import com.altemex.xiala.ui.BaseActivity;
import com.altemex.xiala.util.JsonParseUtil;
import com.altemex.xiala.util.Toaster;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Creates a family group: the chat group first (its id names the group on the groups server),
 * then the server's record of it, then the devices picked from the bound ones.
 */
public class GroupCreateActivity extends BaseActivity {

    /**
     * Request tags; the callback compares tag.toString() against these to tell the two server
     * answers apart, so each request passes exactly one of them.
     */
    private final String CREATE_GROUP = "create_group";
    private final String ADD_DEVICE = "add_device";
    private EditText et_group_name;
    /**
     * The same list object is given to the list adapter and later scanned for isSelect() in
     * onResponse, so it is built once and not replaced.
     */
    private List<DeviceInfoBean.DeviceInfo> devices;
    /**
     * Written on the main thread once the chat group exists; read both when recording the group on
     * the server and when adding devices to it.
     */
    private String groupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The body is inflated into the base screen's rl_body container; -1 for both sizes is
        // MATCH_PARENT, so the body fills it.
        View body = getLayoutInflater().inflate(R.layout.activity_group_create, null);
        ((RelativeLayout) findViewById(R.id.rl_body)).addView(body,
                new RelativeLayout.LayoutParams(-1, -1));
        findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.rl_right).setVisibility(View.VISIBLE);
        TextView text_right = (TextView) findViewById(R.id.text_right);
        text_right.setVisibility(View.VISIBLE);
        text_right.setText(R.string.complete);
        text_right.setOnClickListener(this);
        setTitle(getString(R.string.chat_group_create_title));
        et_group_name = (EditText) findViewById(R.id.et_group_name);
        // Built from stored preferences rather than a network call, so the list is filled before
        // the screen shows.
        devices = boundDevices(this);
        ((ListView) findViewById(R.id.lv_device)).setAdapter(new ManagerDeviceAdapter(this, devices));
    }

    /**
     * The devices bound to the account, as stored after the last device list request. Only the
     * udid is known, so the adapter labels them by its last 4 characters.
     */
    static List<DeviceInfoBean.DeviceInfo> boundDevices(Context context) {
        // Stays empty, never null, when the parser returns null for the stored value, so callers
        // can iterate without checks.
        List<DeviceInfoBean.DeviceInfo> list = new ArrayList<>();
        List<DeviceUniqueInfo> bound = JsonParseUtil.json2DeviceUniqueInfoArray(SharedPreferencesUtils.getUserUdid(context));
        if (bound != null) {
            for (DeviceUniqueInfo unique : bound) {
                // Each call makes new objects, so one screen's selection marks never show up in
                // another screen's list.
                DeviceInfoBean.DeviceInfo info = new DeviceInfoBean.DeviceInfo();
                info.setUdid(unique.getUdid());
                list.add(info);
            }
        }
        return list;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                leftToRight();
                break;
            case R.id.text_right:
                // Trimming makes a name of only spaces count as empty in createGroup.
                createGroup(et_group_name.getText().toString().trim());
                break;
        }
    }

    /**
     * The chat call blocks, so it runs off the main thread.
     */
    private void createGroup(final String name) {
        // An empty name stops here with a toast; no chat group is made and no request is sent.
        if (TextUtils.isEmpty(name)) {
            Toaster.showShortToast(this, R.string.chat_group_name_empty);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Created with an empty description and reason, no initial members and default
                    // EMGroupOptions.
                    final EMGroup group = EMClient.getInstance().groupManager().createGroup(name, "",
                            new String[0], "", new EMGroupManager.EMGroupOptions());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // groupId is set on the main thread, where okCallBack later reads it,
                            // before the server request that uses it is sent.
                            groupId = group.getGroupId();
                            HttpUtils.createGroup(GroupCreateActivity.this, CREATE_GROUP, groupId, name, okCallBack);
                        }
                    });
                } catch (final HyphenateException e) {
                    // On failure only the message is shown and the screen stays open, so the user
                    // can press complete again.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toaster.showShortToast(GroupCreateActivity.this, e.getMessage());
                        }
                    });
                }
            }
        }).start();
    }

    private void done() {
        finish();
        leftToRight();
    }

    /**
     * One callback serves both requests; the tag given to HttpUtils comes back as tag to tell them
     * apart.
     */
    private OkHttpUtils.OkCallBack okCallBack = new OkHttpUtils.OkCallBack() {
        @Override
        public void onBefore(Request request, Object tag) {

        }

        @Override
        public void onAfter(Object tag) {

        }

        @Override
        public void onError(Call call, Response response, Exception e, Object tag) {
            // A failed device addition still closes the screen, as the group already exists; a
            // failed CREATE_GROUP request leaves the screen open.
            if (tag.toString().equals(ADD_DEVICE)) {
                done();
            }
        }

        /**
         * The groups server answers {errorCode, message}; 0 is success. The chosen devices are
         * added once the server knows the group. The screen closes after that (the group exists
         * even if adding the devices failed), or at once when none were chosen.
         */
        @Override
        public void onResponse(Object response, Object tag) {
            ResponseCommonBean bean = JsonParseUtil.json2Object(response.toString(), ResponseCommonBean.class);
            // A body that does not parse counts as a failure and shows request_error instead of a
            // server message.
            boolean ok = bean != null && bean.getErrorCode() == 0;
            if (!ok) {
                Toaster.showShortToast(GroupCreateActivity.this,
                        bean == null ? getString(R.string.request_error) : bean.getMessage());
            }
            // Example: with three devices of which the first and third are selected, udids becomes
            // [a, c] and is sent as the single string "a,c".
            if (tag.toString().equals(CREATE_GROUP) && ok) {
                List<String> udids = new ArrayList<>();
                for (DeviceInfoBean.DeviceInfo device : devices) {
                    if (device.isSelect()) {
                        udids.add(device.getUdid());
                    }
                }
                if (udids.isEmpty()) {
                    done();
                } else {
                    HttpUtils.addDevice(GroupCreateActivity.this, ADD_DEVICE, groupId, TextUtils.join(",", udids), okCallBack);
                }
            } else if (tag.toString().equals(ADD_DEVICE)) {
                done();
            }
        }
    };

    @Override
    protected void receivedMsg(String msg) {

    }
}

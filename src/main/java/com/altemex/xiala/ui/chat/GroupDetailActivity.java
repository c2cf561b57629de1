/*
 * Shows one group as two rows of a single list: row 0 the chat members, each with user info
 * fetched separately, and row 1 the devices the groups server lists for this group. onCreate reads
 * the group from the chat client, decides ownership, then starts loadMembers and a QUERY_DEVICE
 * request. Every answer reaches okCallBack, which fills memberInfos or the two device lists and
 * calls showRows to rebuild rows. Successful device changes trigger a fresh device query, and a
 * found user is added in chat before the members reload. Blocking chat calls run through ChatTask,
 * which returns to the main thread afterwards.
 */
package com.altemex.xiala.ui.chat;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.exceptions.HyphenateException;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.altemex.unikar.karlibrary.model.KarResponseInfo;
import com.altemex.unikar.karlibrary.okhttp.HttpUtils;
import com.altemex.unikar.karlibrary.okhttp.OkHttpUtils;
import com.altemex.xiala.R;
import com.altemex.xiala.adapter.GroupMemberAdapter;
import com.altemex.xiala.adapter.ManagerDeviceAdapter;
import com.altemex.xiala.model.DeviceInfoBean;
import com.altemex.xiala.model.GroupMemberInfo;
import com.altemex.xiala.model.ResponseCommonBean;
import com.altemex.xiala.model.UserInfoBean;
import com.altemex.xiala.ui.BaseActivity;
import com.altemex.xiala.util.JsonParseUtil;
import com.altemex.xiala.util.Toaster;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One family group: its members (chat accounts, shown with their user info) and its devices (kept
 * by the groups server). The owner adds members by phone number and dissolves the group; the
 * others can leave it. GroupMemberAdapter and GroupMemberInfoAdapter call back showQRDialog,
 * inviteMember, addDevice and removeDevice.
 */
public class GroupDetailActivity extends BaseActivity {

    /**
     * The id must name a group the chat client already has, since onCreate reads its owner and
     * name straight away.
     */
    public static final String EXTRA_GROUP_ID = "groupId";
    /** Followed by the member's index, so each user info answer finds its place. */
    private final String MEMBER_INFO = "member_info_";
    /**
     * Tags for the requests; onResponse dispatches on them, and DELETE_GROUP also closes the
     * screen in onAfter.
     */
    private final String QUERY_DEVICE = "query_device";
    private final String SEARCH_USER = "search_user";
    private final String ADD_DEVICE = "add_device";
    private final String DEL_DEVICE = "del_device";
    private final String DELETE_GROUP = "delete_group";

    /**
     * From the intent; the key of every server request and of this group's entry in query_device's
     * result map.
     */
    private String groupId;
    private EMGroup group;
    /**
     * Decided once in onCreate by comparing the owner with the logged-in chat user; it sets the
     * exit button's text and what btn_exit does.
     */
    private boolean isOwner;
    /** By member index; null until that member's info has come. */
    private GroupMemberInfo[] memberInfos;
    /**
     * Replaced as a whole on each successful QUERY_DEVICE; addDevice checks udids against it and
     * removeDevice offers it for selection.
     */
    private List<DeviceInfoBean.DeviceInfo> groupDevices = new ArrayList<>();
    /**
     * The same devices parsed as GroupMemberInfo, so row 1 shows them with the same item type as
     * the members.
     */
    private List<GroupMemberInfo> deviceInfos = new ArrayList<>();
    /** Row 0 members, row 1 devices, held by the adapter. */
    private final List<List<GroupMemberInfo>> rows = new ArrayList<>();
    private GroupMemberAdapter adapter;

    /** getui answers {err, userInfo: [...]}; only the name and avatar are shown. */
    private static class MemberInfoBean {
        private List<GroupMemberInfo> userInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View body = getLayoutInflater().inflate(R.layout.activity_group_detail, null);
        ((RelativeLayout) findViewById(R.id.rl_body)).addView(body,
                new RelativeLayout.LayoutParams(-1, -1));
        findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_back).setOnClickListener(this);
        groupId = getIntent().getStringExtra(EXTRA_GROUP_ID);
        group = EMClient.getInstance().groupManager().getGroup(groupId);
        isOwner = group.getOwner().equals(EMClient.getInstance().getCurrentUser());
        setTitle(group.getGroupName());
        adapter = new GroupMemberAdapter(this, rows);
        ((ListView) findViewById(R.id.lv_group)).setAdapter(adapter);
        Button btn_exit = (Button) findViewById(R.id.btn_exit);
        btn_exit.setText(isOwner ? R.string.chat_group_destroy : R.string.chat_group_leave);
        btn_exit.setOnClickListener(this);
        // Members and devices load independently; showRows draws whatever has arrived so far, so
        // the answers may come in either order.
        loadMembers();
        HttpUtils.queryDevice(this, QUERY_DEVICE, groupId, okCallBack);
    }

    /**
     * The owner comes first, so the adapter marks the owner's name.
     */
    private void loadMembers() {
        // Moves the owner to the front: remove deletes its first occurrence and add(0, ...)
        // inserts it, so [a, owner, b] becomes [owner, a, b]; an owner missing from the list is
        // simply put first.
        List<String> members = group.getMembers();
        members.remove(group.getOwner());
        members.add(0, group.getOwner());
        // A fresh array per load drops earlier infos, so after an invite every member's info is
        // fetched again.
        memberInfos = new GroupMemberInfo[members.size()];
        for (int i = 0; i < members.size(); i++) {
            // The index travels in the tag, for example member_info_2, because the answers can
            // arrive in any order.
            HttpUtils.searchUserInfo(this, MEMBER_INFO + i, members.get(i), okCallBack);
        }
        // Drawn at once so the invite entry shows before any member info arrives.
        showRows();
    }

    /**
     * The member row ends with the "invite" entry; the device row with "add", and "remove" when
     * there is something to remove. Members show as their info comes.
     */
    private void showRows() {
        // Slots still null, because the info has not come or had no user, are skipped, so
        // positions in the row can shift as answers arrive.
        List<GroupMemberInfo> memberRow = new ArrayList<>();
        for (GroupMemberInfo info : memberInfos) {
            if (info != null) {
                memberRow.add(info);
            }
        }
        // With three members of whom two have answered, the row holds three items: the two infos
        // and the trailing invite entry.
        memberRow.add(new GroupMemberInfo());
        List<GroupMemberInfo> deviceRow = new ArrayList<>(deviceInfos);
        deviceRow.add(new GroupMemberInfo());
        // Example: with no devices row 1 holds one item, the add entry; with two devices it holds
        // four: the two devices, add and remove.
        if (!deviceInfos.isEmpty()) {
            deviceRow.add(new GroupMemberInfo());
        }
        // rows is the list the adapter holds, so it is cleared and refilled in place rather than
        // reassigned.
        rows.clear();
        rows.add(memberRow);
        rows.add(deviceRow);
        adapter.notifyDataSetChanged();
    }

    /**
     * The group's QR code, which carries the group id, for others to join with.
     */
    public void showQRDialog() {
        ImageView imageView = new ImageView(this);
        // Encodes the group id into a 400 by 400 bitmap; null is passed for the last argument of
        // createImage.
        imageView.setImageBitmap(CodeUtils.createImage(groupId, 400, 400, null));
        new AlertDialog.Builder(this).setTitle(R.string.chat_group_qrcode_title).setView(imageView)
                .setPositiveButton(R.string.sure, null).show();
    }

    /**
     * Asks for the phone number, finds its account on the server, then adds it to the group.
     */
    public void inviteMember() {
        final EditText editText = new EditText(this);
        editText.setHint(R.string.chat_group_invite_hint);
        editText.setInputType(InputType.TYPE_CLASS_PHONE);
        new AlertDialog.Builder(this).setTitle(R.string.member_add).setView(editText)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String key = editText.getText().toString().trim();
                        // Blank input closes the dialog without sending a request.
                        if (!TextUtils.isEmpty(key)) {
                            // The answer comes back tagged SEARCH_USER in onResponse, which makes
                            // the chat call to add the account.
                            HttpUtils.searchUser(GroupDetailActivity.this, SEARCH_USER, key, okCallBack);
                        }
                    }
                }).show();
    }

    /**
     * Offers the bound devices that are not in the group yet.
     */
    public void addDevice() {
        List<DeviceInfoBean.DeviceInfo> choices = new ArrayList<>();
        // Example: bound udids [a, b, c] with a group holding [b] give choices [a, c]; each udid
        // is compared with every group device and |= keeps the flag once a match is found.
        for (DeviceInfoBean.DeviceInfo device : GroupCreateActivity.boundDevices(this)) {
            boolean inGroup = false;
            for (DeviceInfoBean.DeviceInfo member : groupDevices) {
                inGroup |= member.getUdid().equals(device.getUdid());
            }
            if (!inGroup) {
                choices.add(device);
            }
        }
        chooseDevices(choices, ADD_DEVICE);
    }

    /**
     * groupDevices keeps the same objects across dialogs until the next QUERY_DEVICE replaces
     * them, so marks from an earlier dialog are cleared first.
     */
    public void removeDevice() {
        for (DeviceInfoBean.DeviceInfo device : groupDevices) {
            device.setSelect(false);
        }
        chooseDevices(groupDevices, DEL_DEVICE);
    }

    /**
     * Lists the choices with a selection mark each and sends the chosen udids, comma-separated,
     * with tag ADD_DEVICE or DEL_DEVICE.
     */
    private void chooseDevices(final List<DeviceInfoBean.DeviceInfo> choices, final String tag) {
        // An empty choice list shows chat_group_no_device and opens no dialog.
        if (choices.isEmpty()) {
            Toaster.showShortToast(this, R.string.chat_group_no_device);
            return;
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ManagerDeviceAdapter(this, choices));
        // The title follows the tag: member_add for ADD_DEVICE, member_remove otherwise.
        new AlertDialog.Builder(this).setTitle(tag.equals(ADD_DEVICE) ? R.string.member_add : R.string.member_remove)
                .setView(listView)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        List<String> udids = new ArrayList<>();
                        for (DeviceInfoBean.DeviceInfo device : choices) {
                            if (device.isSelect()) {
                                udids.add(device.getUdid());
                            }
                        }
                        // Confirming with nothing selected sends no request.
                        if (udids.isEmpty()) {
                            return;
                        }
                        if (tag.equals(ADD_DEVICE)) {
                            // Example: selected udids a and b are sent as "a,b"; the answer lands
                            // in onResponse's last branch, which queries the devices again on
                            // success.
                            HttpUtils.addDevice(GroupDetailActivity.this, tag, groupId, TextUtils.join(",", udids), okCallBack);
                        } else {
                            HttpUtils.delDevice(GroupDetailActivity.this, tag, groupId, TextUtils.join(",", udids), okCallBack);
                        }
                    }
                }).show();
    }

    /**
     * A blocking chat call, run off the main thread; done() follows on the main thread, or a
     * toast with the error.
     */
    private abstract class ChatTask extends Thread {
        /**
         * Runs on the worker thread; when it throws HyphenateException, done() is skipped and the
         * message is shown instead.
         */
        abstract void call() throws HyphenateException;

        /**
         * Runs on the main thread, so it may touch views and start requests.
         */
        abstract void done();

        @Override
        public void run() {
            try {
                // Only HyphenateException is caught here; any other exception ends the thread
                // without a toast.
                call();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        done();
                    }
                });
            } catch (final HyphenateException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toaster.showShortToast(GroupDetailActivity.this, e.getMessage());
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                leftToRight();
                break;
            // The owner dissolves the group in chat and then on the groups server; a member leaves.
            case R.id.btn_exit:
                // A failed chat call shows its error and leaves the screen open; only a successful
                // one reaches done().
                new ChatTask() {
                    @Override
                    void call() throws HyphenateException {
                        if (isOwner) {
                            EMClient.getInstance().groupManager().destroyGroup(groupId);
                        } else {
                            EMClient.getInstance().groupManager().leaveGroup(groupId);
                        }
                    }

                    @Override
                    void done() {
                        if (isOwner) {
                            // For the owner the screen closes in onAfter once this DELETE_GROUP
                            // request finishes, not here.
                            HttpUtils.deleteGroup(GroupDetailActivity.this, DELETE_GROUP, groupId, okCallBack);
                        } else {
                            finish();
                            leftToRight();
                        }
                    }
                }.start();
                break;
        }
    }

    /**
     * Parses the whole body with Gson into the given generic type; any exception gives null, which
     * the caller treats as no usable answer.
     */
    private <T> KarResponseInfo<Map<String, List<T>>> parseDevices(Object response, Type type) {
        try {
            return new Gson().fromJson(response.toString(), type);
        } catch (Exception e) {
            return null;
        }
    }

    private OkHttpUtils.OkCallBack okCallBack = new OkHttpUtils.OkCallBack() {
        @Override
        public void onBefore(Request request, Object tag) {

        }

        /**
         * The chat group is gone already, so the screen closes whatever the server answered.
         */
        @Override
        public void onAfter(Object tag) {
            if (tag.toString().equals(DELETE_GROUP)) {
                finish();
                leftToRight();
            }
        }

        @Override
        public void onError(Call call, Response response, Exception e, Object tag) {

        }

        /**
         * The groups server answers {errorCode, message, result}, 0 being success; query_device's
         * result maps each group id to its devices {udid, nickName, avatarURL}. The media server
         * (getui, search) answers {err, userInfo: [...]}.
         */
        @Override
        public void onResponse(Object response, Object tag) {
            String t = tag.toString();
            // The number after the prefix picks the slot, so tag member_info_2 writes
            // memberInfos[2]; an answer without user info leaves the slot null and that member
            // hidden.
            if (t.startsWith(MEMBER_INFO)) {
                MemberInfoBean bean = JsonParseUtil.json2Object(response.toString(), MemberInfoBean.class);
                if (bean != null && bean.userInfo != null && bean.userInfo.size() > 0) {
                    memberInfos[Integer.parseInt(t.substring(MEMBER_INFO.length()))] = bean.userInfo.get(0);
                    showRows();
                }
            } else if (t.equals(SEARCH_USER)) {
                UserInfoBean bean = JsonParseUtil.json2Object(response.toString(), UserInfoBean.class);
                if (bean == null || bean.getUserInfo() == null || bean.getUserInfo().isEmpty()) {
                    Toaster.showShortToast(GroupDetailActivity.this, R.string.chat_group_user_not_found);
                    return;
                }
                // Only the first search result is used; its karAccount is the chat account added
                // to the group.
                final String account = bean.getUserInfo().get(0).getKarAccount();
                new ChatTask() {
                    @Override
                    void call() throws HyphenateException {
                        EMClient.getInstance().groupManager().addUsersToGroup(groupId, new String[]{account});
                    }

                    @Override
                    void done() {
                        // loadMembers reads group.getMembers() again and fetches every member's
                        // info anew.
                        loadMembers();
                    }
                }.start();
            } else if (t.equals(QUERY_DEVICE)) {
                // The same body is parsed twice, once per element type: groupDevices keeps the
                // udids used by add and remove, deviceInfos what row 1 shows.
                KarResponseInfo<Map<String, List<DeviceInfoBean.DeviceInfo>>> devices = parseDevices(response,
                        new TypeToken<KarResponseInfo<Map<String, List<DeviceInfoBean.DeviceInfo>>>>() {}.getType());
                KarResponseInfo<Map<String, List<GroupMemberInfo>>> infos = parseDevices(response,
                        new TypeToken<KarResponseInfo<Map<String, List<GroupMemberInfo>>>>() {}.getType());
                // A failed query, or one with no entry for this group id, returns without changing
                // the lists on screen.
                if (devices == null || devices.getErrorCode() != 0 || devices.getResult() == null
                        || devices.getResult().get(groupId) == null) {
                    return;
                }
                groupDevices = devices.getResult().get(groupId);
                deviceInfos = infos.getResult().get(groupId);
                showRows();
            } else {
                // add_device, del_device, del_group
                ResponseCommonBean bean = JsonParseUtil.json2Object(response.toString(), ResponseCommonBean.class);
                // A failure shows the server message, or request_error for an unparsable body, and
                // changes nothing on screen.
                if (bean == null || bean.getErrorCode() != 0) {
                    Toaster.showShortToast(GroupDetailActivity.this,
                            bean == null ? getString(R.string.request_error) : bean.getMessage());
                } else if (!t.equals(DELETE_GROUP)) {
                    // After a successful add or remove, the device list is fetched again from the
                    // server instead of being edited locally.
                    HttpUtils.queryDevice(GroupDetailActivity.this, QUERY_DEVICE, groupId, okCallBack);
                }
            }
        }
    };

    @Override
    protected void receivedMsg(String msg) {

    }
}

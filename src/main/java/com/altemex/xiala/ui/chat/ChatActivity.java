/*
 * Shows one group's chat messages as plain text lines and sends text messages to it. onCreate
 * wires the views and reads the group id. onResume closes the screen if the group is gone or no
 * longer has the current user as a member; otherwise it registers the message listener and
 * redraws. onPause unregisters the listener, so incoming messages redraw the list only while the
 * screen is in front. showMessages rebuilds the lines from the local conversation and marks them
 * read. send pushes a message through the chat SDK and also posts its text to the groups server.
 */
package com.altemex.xiala.ui.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.altemex.unikar.karlibrary.okhttp.HttpUtils;
import com.altemex.unikar.karlibrary.okhttp.OkHttpUtils;
import com.altemex.xiala.R;
import com.altemex.xiala.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The chat of one family group (the EaseUI chat screen the conversation list opens): its messages,
 * read when shown, and a text box. A message goes to the members through the chat and to the
 * group's devices through the groups server (send_msg). "Group info" opens GroupDetailActivity.
 */
public class ChatActivity extends BaseActivity {

    private final String SEND_MSG = "send_msg";
    private String groupId;
    private EditText et_message;
    /**
     * These lines back the ArrayAdapter and are cleared and refilled in place on every redraw.
     */
    private final List<String> lines = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View body = getLayoutInflater().inflate(R.layout.activity_chat, null);
        ((RelativeLayout) findViewById(R.id.rl_body)).addView(body,
                new RelativeLayout.LayoutParams(-1, -1));
        findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.rl_right).setVisibility(View.VISIBLE);
        TextView text_right = (TextView) findViewById(R.id.text_right);
        text_right.setVisibility(View.VISIBLE);
        text_right.setText(R.string.chat_group_info);
        text_right.setOnClickListener(this);
        // The group id is used by onResume, showMessages and send, and is passed on to
        // GroupDetailActivity.
        groupId = getIntent().getStringExtra(GroupDetailActivity.EXTRA_GROUP_ID);
        et_message = (EditText) findViewById(R.id.et_message);
        findViewById(R.id.btn_send).setOnClickListener(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines);
        ((ListView) findViewById(R.id.lv_message)).setAdapter(adapter);
    }

    /**
     * The group may have been dissolved or left on the detail screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        EMGroup group = EMClient.getInstance().groupManager().getGroup(groupId);
        // This check runs before the listener is registered, so a closed screen never adds one.
        if (group == null || !group.getMembers().contains(EMClient.getInstance().getCurrentUser())) {
            finish();
            return;
        }
        setTitle(group.getGroupName());
        // Registration here pairs with the removal in onPause.
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        showMessages();
    }

    @Override
    protected void onPause() {
        super.onPause();
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
    }

    private void showMessages() {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(groupId);
        // With no local conversation for this group, the list is left as it is.
        if (conversation == null) {
            return;
        }
        lines.clear();
        for (EMMessage message : conversation.getAllMessages()) {
            // Each row shows the sender id and the body text, as "sender: text".
            lines.add(message.getFrom() + ": " + message.getBody().getMessage());
        }
        // Messages are marked read on every redraw, so messages seen here stop counting as unread
        // elsewhere.
        conversation.markAllMessagesAsRead();
        adapter.notifyDataSetChanged();
    }

    private void send() {
        String text = et_message.getText().toString().trim();
        EMMessage message = EMMessage.createTxtSendMessage(text, groupId);
        // If no message could be created, nothing is sent and the text stays in the box.
        if (message == null) {
            return;
        }
        // The group chat type makes the SDK send to the group rather than to a user with this id.
        message.setChatType(EMMessage.ChatType.GroupChat);
        EMClient.getInstance().chatManager().sendMessage(message);
        // The same text is posted to the groups server with media type "txt"; okCallBack ignores
        // the answer.
        HttpUtils.sendMsg(this, SEND_MSG, groupId, "txt", text, "", 0, okCallBack);
        et_message.setText("");
        // Redrawing shows the message the SDK has just added to the conversation.
        showMessages();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                leftToRight();
                break;
            case R.id.text_right:
                startActivity(new Intent(this, GroupDetailActivity.class).putExtra(GroupDetailActivity.EXTRA_GROUP_ID, groupId));
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case R.id.btn_send:
                send();
                break;
        }
    }

    private EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            // The redraw changes the adapter's list, so it is posted to the main thread. Messages
            // for any conversation trigger it, but showMessages reads only this group.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showMessages();
                }
            });
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageReadAckReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageDeliveryAckReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }
    };

    /**
     * The chat has the message already; the groups server's answer changes nothing on screen.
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
        }

        @Override
        public void onResponse(Object response, Object tag) {
        }
    };

    @Override
    protected void receivedMsg(String msg) {

    }
}

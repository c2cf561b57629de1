/*
 * Reads all stored invite messages once in onCreate and formats each into a two-line text row; the
 * list is not refreshed while the screen stays open.
 */
package com.altemex.xiala.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.altemex.xiala.R;
import com.altemex.xiala.dao.chat.InviteMessgeDao;
import com.altemex.xiala.model.InviteMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * System messages: the group invitations and join requests that EasemobHelper keeps in the chat
 * database, newest first. Each row reads "<nickname> <reason>" with the time under it.
 */
public class SystemMessageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View body = getLayoutInflater().inflate(R.layout.activity_system_message, null);
        ((RelativeLayout) findViewById(R.id.rl_body)).addView(body,
                new RelativeLayout.LayoutParams(-1, -1));
        findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_back).setOnClickListener(this);
        setTitle("系统消息");

        List<InviteMessage> messages = new InviteMessgeDao(this).getMessagesList();
        // Gives minute precision in the device's default time zone; getTime is read as epoch
        // milliseconds by the Date constructor.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        List<String> rows = new ArrayList<>();
        for (InviteMessage msg : messages) {
            // EasemobHelper stores the other user's nickname in groupName.
            rows.add(msg.getGroupName() + " " + msg.getReason() + "\n" + format.format(new Date(msg.getTime())));
        }
        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        // rl_nothing is shown instead of the list when there are no rows.
        listView.setEmptyView(findViewById(R.id.rl_nothing));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
            leftToRight();
        }
    }

    @Override
    protected void receivedMsg(String msg) {

    }
}

/*
 * Thin facade over DemoDBManager: each method fetches the current singleton and forwards the call,
 * so it works on the chat database of the account that the manager was opened for. The constants
 * name the invitation table and its columns and are package-private so that DemoDBManager's SQL
 * can use them.
 */
package com.altemex.xiala.dao.chat;

import android.content.Context;

import com.altemex.xiala.model.InviteMessage;

import java.util.List;

/**
 * Group invitations and join requests of the signed-in account.
 */
public class InviteMessgeDao {

    static final String TABLE_NAME = "new_friends_msgs";
    static final String COLUMN_NAME_ID = "id";
    static final String COLUMN_NAME_FROM = "username";
    static final String COLUMN_NAME_GROUP_ID = "groupid";
    static final String COLUMN_NAME_GROUP_NAME = "groupname";
    static final String COLUMN_NAME_GROUP_INVITER = "groupinviter";
    static final String COLUMN_NAME_REASON = "reason";
    static final String COLUMN_NAME_TIME = "time";
    static final String COLUMN_NAME_STATUS = "status";
    static final String COLUMN_NAME_IS_READ = "isread";

    public InviteMessgeDao(Context context) {
    }

    public void saveMessage(InviteMessage message) {
        DemoDBManager.getInstance().saveMessage(message);
    }

    /** Newest first. */
    public List<InviteMessage> getMessagesList() {
        return DemoDBManager.getInstance().getMessagesList();
    }

    /** Removes the earlier messages of this group from this inviter. */
    public void deleteMessage(String groupId, String groupInviter) {
        DemoDBManager.getInstance().deleteMessage(groupId, groupInviter);
    }
}

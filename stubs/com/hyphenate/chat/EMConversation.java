// Stand-in for the Hyphenate (Easemob) chat SDK: the logged-in account's conversation with another
// account or with a group, read from the chat manager's store.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    private final String user;
    private final List<EMMessage> messages;

    EMConversation(String user, List<EMMessage> messages) {
        this.user = user;
        this.messages = messages;
    }

    /** The messages in the order sent. */
    public List<EMMessage> getAllMessages() {
        synchronized (messages) {
            return new ArrayList<>(messages);
        }
    }

    public int getUnreadMsgCount() {
        int count = 0;
        for (EMMessage message : getAllMessages()) {
            if (!message.readBy.contains(user)) {
                count++;
            }
        }
        return count;
    }

    public void markAllMessagesAsRead() {
        for (EMMessage message : getAllMessages()) {
            message.readBy.add(user);
        }
    }
}

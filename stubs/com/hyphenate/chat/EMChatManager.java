// Stand-in for the Hyphenate (Easemob) chat SDK: the chat manager. It plays the chat server too:
// every account's conversations and every group's conversation live here in memory.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    // account -> peer -> messages in the order sent
    private final Map<String, Map<String, List<EMMessage>>> conversations = new HashMap<>();
    // group id -> messages in the order sent
    private final Map<String, List<EMMessage>> groupConversations = new HashMap<>();
    private final List<EMMessageListener> messageListeners = new CopyOnWriteArrayList<>();

    public void addMessageListener(EMMessageListener listener) {
        messageListeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        messageListeners.remove(listener);
    }

    /**
     * A Chat message goes into the sender's conversation with the recipient and the recipient's
     * with the sender; a GroupChat message into the group's conversation, when the sender is a
     * member. When the logged-in account receives it, the listeners hear of it.
     */
    public void sendMessage(EMMessage message) {
        String user = EMClient.getInstance().currentUser;
        boolean received;
        if (message.chatType == EMMessage.ChatType.GroupChat) {
            EMGroup group = EMClient.getInstance().groupManager().getGroup(message.to);
            if (group == null || !group.getMembers().contains(message.from)) {
                return;
            }
            List<EMMessage> messages = groupConversation(message.to);
            synchronized (messages) {
                messages.add(message);
            }
            received = group.getMembers().contains(user) && !message.from.equals(user);
        } else {
            synchronized (conversations) {
                conversation(message.from, message.to).add(message);
                if (!message.to.equals(message.from)) {
                    conversation(message.to, message.from).add(message);
                }
            }
            received = message.to.equals(user);
        }
        if (received) {
            List<EMMessage> list = Collections.singletonList(message);
            for (EMMessageListener listener : messageListeners) {
                listener.onMessageReceived(list);
            }
        }
    }

    /**
     * The logged-in account's conversation with an account or a group (by its id), or null while
     * nobody is logged in.
     */
    public EMConversation getConversation(String id) {
        String user = EMClient.getInstance().currentUser;
        if (user == null) {
            return null;
        }
        if (EMClient.getInstance().groupManager().getGroup(id) != null) {
            return new EMConversation(user, groupConversation(id));
        }
        synchronized (conversations) {
            return new EMConversation(user, conversation(user, id));
        }
    }

    /**
     * Messages to the logged-in account, and in its groups, that it has not read.
     */
    public int getUnreadMessageCount() {
        String user = EMClient.getInstance().currentUser;
        if (user == null) {
            return 0;
        }
        List<EMConversation> all = new ArrayList<>();
        synchronized (conversations) {
            Map<String, List<EMMessage>> ofAccount = conversations.get(user);
            if (ofAccount != null) {
                for (List<EMMessage> messages : ofAccount.values()) {
                    all.add(new EMConversation(user, messages));
                }
            }
        }
        for (EMGroup group : EMClient.getInstance().groupManager().getAllGroups()) {
            all.add(new EMConversation(user, groupConversation(group.getGroupId())));
        }
        int count = 0;
        for (EMConversation conversation : all) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    /**
     * Conversations live in memory already, so there is nothing to load.
     */
    public void loadAllConversations() {
    }

    private List<EMMessage> groupConversation(String groupId) {
        synchronized (groupConversations) {
            List<EMMessage> messages = groupConversations.get(groupId);
            if (messages == null) {
                messages = new ArrayList<>();
                groupConversations.put(groupId, messages);
            }
            return messages;
        }
    }

    private List<EMMessage> conversation(String account, String peer) {
        Map<String, List<EMMessage>> ofAccount = conversations.get(account);
        if (ofAccount == null) {
            ofAccount = new HashMap<>();
            conversations.put(account, ofAccount);
        }
        List<EMMessage> messages = ofAccount.get(peer);
        if (messages == null) {
            messages = new ArrayList<>();
            ofAccount.put(peer, messages);
        }
        return messages;
    }
}

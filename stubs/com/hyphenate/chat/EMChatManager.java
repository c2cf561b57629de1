// Stand-in for the Hyphenate (Easemob) chat SDK: the chat manager. It plays the chat server too:
// every account's conversations live here in memory.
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
    private final List<EMMessageListener> messageListeners = new CopyOnWriteArrayList<>();

    public void addMessageListener(EMMessageListener listener) {
        messageListeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        messageListeners.remove(listener);
    }

    /**
     * Stores the message in the sender's conversation with the recipient and in the recipient's
     * with the sender. When the recipient is the logged-in account, the listeners receive it.
     */
    public void sendMessage(EMMessage message) {
        synchronized (conversations) {
            conversation(message.from, message.to).add(message);
            if (!message.to.equals(message.from)) {
                conversation(message.to, message.from).add(message);
            }
        }
        if (message.to.equals(EMClient.getInstance().currentUser)) {
            List<EMMessage> received = Collections.singletonList(message);
            for (EMMessageListener listener : messageListeners) {
                listener.onMessageReceived(received);
            }
        }
    }

    /**
     * Messages the logged-in account has received; the app marks none of them read, so every
     * received message counts.
     */
    public int getUnreadMessageCount() {
        String user = EMClient.getInstance().currentUser;
        int count = 0;
        synchronized (conversations) {
            Map<String, List<EMMessage>> ofAccount = conversations.get(user);
            if (user == null || ofAccount == null) {
                return 0;
            }
            for (List<EMMessage> messages : ofAccount.values()) {
                for (EMMessage message : messages) {
                    if (user.equals(message.to) && !user.equals(message.from)) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    /**
     * Conversations live in memory already, so there is nothing to load.
     */
    public void loadAllConversations() {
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

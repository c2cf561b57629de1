// Stand-in for the Hyphenate (Easemob) chat SDK: a text message with custom attributes.
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;

public class EMMessage {

    public enum ChatType {
        Chat
    }

    String from;
    String to;
    String text;
    ChatType chatType = ChatType.Chat;
    final Map<String, String> attributes = new HashMap<>();

    /**
     * A message from the logged-in account to username. Like the SDK, an empty text gives null.
     */
    public static EMMessage createTxtSendMessage(String content, String username) {
        if (content.length() == 0) {
            return null;
        }
        EMMessage message = new EMMessage();
        message.from = EMClient.getInstance().currentUser;
        message.to = username;
        message.text = content;
        return message;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }
}

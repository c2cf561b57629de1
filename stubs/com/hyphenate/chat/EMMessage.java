// Stand-in for the Hyphenate (Easemob) chat SDK: a text message with custom attributes, sent to an
// account (Chat) or to a group (GroupChat, "to" being the group id).
package com.hyphenate.chat;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class EMMessage {

    public enum ChatType {
        Chat, GroupChat
    }

    String from;
    String to;
    String text;
    long time;
    ChatType chatType = ChatType.Chat;
    final Map<String, String> attributes = new HashMap<>();
    /** The accounts that have read it; the sender has. */
    final Set<String> readBy = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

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
        message.time = System.currentTimeMillis();
        message.readBy.add(message.from);
        return message;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    public String getStringAttribute(String name, String defaultValue) {
        String value = attributes.get(name);
        return value == null ? defaultValue : value;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public long getMsgTime() {
        return time;
    }

    public EMTextMessageBody getBody() {
        return new EMTextMessageBody(text);
    }
}

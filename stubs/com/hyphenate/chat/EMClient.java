// Stand-in for the Hyphenate (Easemob) chat SDK: the client. Accounts and the logged-in account
// live in memory; the chat and group managers keep conversations and groups.
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {
    // SDK error codes
    private static final int NO_ERROR = 0;
    static final int USER_NOT_LOGIN = 201;
    private static final int USER_AUTHENTICATION_FAILED = 202;
    private static final int USER_ALREADY_EXIST = 203;
    private static final int USER_NOT_FOUND = 204;
    private static final int USER_ILLEGAL_ARGUMENT = 205;

    private static EMClient instance;

    EMOptions options;
    // account name -> password
    private final Map<String, String> accounts = new HashMap<>();
    // null while nobody is logged in
    String currentUser;
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();

    private EMClient() {
    }

    public static synchronized EMClient getInstance() {
        if (instance == null) {
            instance = new EMClient();
        }
        return instance;
    }

    /**
     * Keeps the app's options; none of them changes what the in-memory client does.
     */
    public void init(Context context, EMOptions options) {
        this.options = options;
    }

    /**
     * The stand-in writes no SDK log, so there is nothing to switch.
     */
    public void setDebugMode(boolean debugMode) {
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    /**
     * The logged-in account, or null.
     */
    public String getCurrentUser() {
        return currentUser;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    /**
     * Blocks like the SDK's call. An empty name fails with 205, a name already taken with 203.
     */
    public synchronized void createAccount(String username, String password) throws HyphenateException {
        if (username == null || username.length() == 0) {
            throw new HyphenateException(USER_ILLEGAL_ARGUMENT, "illegal user name");
        }
        if (accounts.containsKey(username)) {
            throw new HyphenateException(USER_ALREADY_EXIST, "user already exist: " + username);
        }
        accounts.put(username, password);
    }

    /**
     * Answers on the calling thread: an unknown name gives 204, a wrong password 202. On success the
     * connection listeners hear onConnected before the callback's onSuccess, and the group
     * listeners then hear of the invitations that came while the account was away.
     */
    public void login(String username, String password, EMCallBack callback) {
        synchronized (this) {
            String stored = accounts.get(username);
            if (stored == null) {
                callback.onError(USER_NOT_FOUND, "user not found: " + username);
                return;
            }
            if (!stored.equals(password)) {
                callback.onError(USER_AUTHENTICATION_FAILED, "wrong password");
                return;
            }
            currentUser = username;
        }
        for (EMConnectionListener listener : connectionListeners) {
            listener.onConnected();
        }
        callback.onSuccess();
        groupManager.deliverInvitations();
    }

    /**
     * Without a logged-in account this does nothing; otherwise the connection listeners hear
     * onDisconnected(0). The stand-in keeps no push token, so unbindToken changes nothing.
     */
    public void logout(boolean unbindToken) {
        synchronized (this) {
            if (currentUser == null) {
                return;
            }
            currentUser = null;
        }
        for (EMConnectionListener listener : connectionListeners) {
            listener.onDisconnected(NO_ERROR);
        }
    }
}

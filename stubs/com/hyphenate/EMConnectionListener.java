// Stand-in for the Hyphenate (Easemob) chat SDK: told when the logged-in account connects or is
// disconnected.
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    /**
     * @param error 0 after a plain logout; 206 when the account logged in elsewhere, 207 when it
     *              was removed.
     */
    void onDisconnected(int error);
}

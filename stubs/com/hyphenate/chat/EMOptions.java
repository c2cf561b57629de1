// Stand-in for the Hyphenate (Easemob) chat SDK: the settings the app gives the client at start.
package com.hyphenate.chat;

/**
 * Only autoAcceptGroupInvitation is read here; the SDK also acts on the other settings.
 */
public class EMOptions {
    private boolean acceptInvitationAlways = true;
    private boolean autoAcceptGroupInvitation = true;
    private boolean autoLogin = true;
    private boolean sortMessageByServerTime = true;

    public void setAcceptInvitationAlways(boolean value) {
        acceptInvitationAlways = value;
    }

    public void setAutoAcceptGroupInvitation(boolean value) {
        autoAcceptGroupInvitation = value;
    }

    public boolean isAutoAcceptGroupInvitation() {
        return autoAcceptGroupInvitation;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public void setSortMessageByServerTime(boolean sortByServerTime) {
        sortMessageByServerTime = sortByServerTime;
    }
}

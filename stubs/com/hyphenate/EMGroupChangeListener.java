// Stand-in for the Hyphenate (Easemob) chat SDK: group events of the logged-in account
// (invitations, join requests, removal, dissolution).
package com.hyphenate;

public interface EMGroupChangeListener {
    void onInvitationReceived(String groupId, String groupName, String inviter, String reason);

    void onInvitationAccepted(String groupId, String invitee, String reason);

    void onInvitationDeclined(String groupId, String invitee, String reason);

    void onUserRemoved(String groupId, String groupName);

    void onGroupDestroyed(String groupId, String groupName);

    void onApplicationReceived(String groupId, String groupName, String applicant, String reason);

    void onApplicationAccept(String groupId, String groupName, String accepter);

    void onApplicationDeclined(String groupId, String groupName, String decliner, String reason);

    void onAutoAcceptInvitationFromGroup(String groupId, String inviter, String inviteMessage);
}

// Stand-in for the Hyphenate (Easemob) chat SDK: the group manager. It plays the chat server's
// group store: groups by id, each with its members, in memory.
package com.hyphenate.chat;

import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMGroupManager {
    private static final int GROUP_INVALID_ID = 600;
    private static final int GROUP_NOT_JOINED = 602;
    private static final int GROUP_PERMISSION_DENIED = 603;
    private static final int GROUP_MEMBERS_FULL = 604;

    /**
     * Options of a new group; the stand-in keeps the member limit.
     */
    public static class EMGroupOptions {
        public int maxUsers = 200;
    }

    // group id -> group, oldest first
    private final Map<String, EMGroup> groups = new LinkedHashMap<>();
    private final List<EMGroupChangeListener> groupChangeListeners = new CopyOnWriteArrayList<>();
    // invitations not accepted or declined yet
    private final List<Invitation> invitations = new ArrayList<>();
    private long nextGroupId = System.currentTimeMillis();

    public void addGroupChangeListener(EMGroupChangeListener listener) {
        groupChangeListeners.add(listener);
    }

    /**
     * An unknown id fails with 600.
     */
    public synchronized EMGroup getGroupFromServer(String groupId) throws HyphenateException {
        EMGroup group = groups.get(groupId);
        if (group == null) {
            throw new HyphenateException(GROUP_INVALID_ID, "group does not exist: " + groupId);
        }
        return group;
    }

    /**
     * The groups that have the logged-in account as a member; fails with 201 when nobody is
     * logged in.
     */
    public synchronized List<EMGroup> getJoinedGroupsFromServer() throws HyphenateException {
        String user = EMClient.getInstance().currentUser;
        if (user == null) {
            throw new HyphenateException(EMClient.USER_NOT_LOGIN, "not logged in");
        }
        List<EMGroup> joined = new ArrayList<>();
        for (EMGroup group : groups.values()) {
            if (group.members.contains(user)) {
                joined.add(group);
            }
        }
        return joined;
    }

    /**
     * Groups live in memory already, so there is nothing to load.
     */
    public void loadAllGroups() {
    }

    /**
     * Creates a group owned by the logged-in account, with allMembers added at once; fails with
     * 201 when nobody is logged in and 604 when the members do not fit. Group ids are numeric
     * strings, as the SDK's are.
     */
    public synchronized EMGroup createGroup(String groupName, String desc, String[] allMembers, String reason,
                                            EMGroupOptions option) throws HyphenateException {
        String user = loggedIn();
        if (allMembers.length + 1 > option.maxUsers) {
            throw new HyphenateException(GROUP_MEMBERS_FULL, "too many members");
        }
        EMGroup group = new EMGroup();
        group.groupId = String.valueOf(nextGroupId++);
        group.groupName = groupName;
        group.owner = user;
        group.maxUsers = option.maxUsers;
        group.members.add(user);
        for (String member : allMembers) {
            if (!group.members.contains(member)) {
                group.members.add(member);
            }
        }
        groups.put(group.groupId, group);
        return group;
    }

    /**
     * The groups the logged-in account is in (none while nobody is logged in), oldest first.
     */
    public synchronized List<EMGroup> getAllGroups() {
        List<EMGroup> joined = new ArrayList<>();
        String user = EMClient.getInstance().currentUser;
        for (EMGroup group : groups.values()) {
            if (group.members.contains(user)) {
                joined.add(group);
            }
        }
        return joined;
    }

    /**
     * The group from the local store, or null for an unknown id.
     */
    public synchronized EMGroup getGroup(String groupId) {
        return groups.get(groupId);
    }

    /**
     * Only the owner adds members (603 otherwise); members already in the group are skipped and
     * 604 means the group would grow past its limit. Under the app's options (no automatic
     * acceptance) each new member is invited instead, and joins on acceptInvitation; the
     * invitation reaches the invitee's group listeners when the invitee is logged in, at once or
     * on the next login.
     */
    public void addUsersToGroup(String groupId, String[] newmembers) throws HyphenateException {
        synchronized (this) {
            EMGroup group = ownGroup(groupId);
            List<String> added = new ArrayList<>();
            for (String member : newmembers) {
                if (!group.members.contains(member) && !added.contains(member)) {
                    added.add(member);
                }
            }
            if (group.members.size() + added.size() > group.maxUsers) {
                throw new HyphenateException(GROUP_MEMBERS_FULL, "too many members");
            }
            EMOptions options = EMClient.getInstance().options;
            if (options == null || options.isAutoAcceptGroupInvitation()) {
                group.members.addAll(added);
                return;
            }
            for (String member : added) {
                invitations.remove(new Invitation(groupId, group.owner, member));
                invitations.add(new Invitation(groupId, group.owner, member));
            }
        }
        deliverInvitations();
    }

    /**
     * Hands the logged-in account's invitations not told yet to the group listeners.
     */
    void deliverInvitations() {
        String user = EMClient.getInstance().currentUser;
        List<Invitation> due = new ArrayList<>();
        synchronized (this) {
            for (Invitation invitation : invitations) {
                if (invitation.invitee.equals(user) && !invitation.told) {
                    invitation.told = true;
                    due.add(invitation);
                }
            }
        }
        for (Invitation invitation : due) {
            EMGroup group = getGroup(invitation.groupId);
            for (EMGroupChangeListener listener : groupChangeListeners) {
                listener.onInvitationReceived(invitation.groupId, group == null ? "" : group.groupName, invitation.inviter, "");
            }
        }
    }

    /**
     * The logged-in account joins the group it was invited to; 600 for an unknown group or no
     * such invitation, 604 when the group is full.
     */
    public synchronized EMGroup acceptInvitation(String groupId, String inviter) throws HyphenateException {
        String user = loggedIn();
        EMGroup group = getGroupFromServer(groupId);
        if (!invitations.contains(new Invitation(groupId, inviter, user))) {
            throw new HyphenateException(GROUP_INVALID_ID, "no invitation to " + groupId);
        }
        if (group.members.size() + 1 > group.maxUsers) {
            throw new HyphenateException(GROUP_MEMBERS_FULL, "too many members");
        }
        invitations.remove(new Invitation(groupId, inviter, user));
        if (!group.members.contains(user)) {
            group.members.add(user);
        }
        return group;
    }

    public synchronized void declineInvitation(String groupId, String inviter, String reason) throws HyphenateException {
        String user = loggedIn();
        if (!invitations.remove(new Invitation(groupId, inviter, user))) {
            throw new HyphenateException(GROUP_INVALID_ID, "no invitation to " + groupId);
        }
    }

    private static class Invitation {
        final String groupId, inviter, invitee;
        boolean told;

        Invitation(String groupId, String inviter, String invitee) {
            this.groupId = groupId;
            this.inviter = inviter;
            this.invitee = invitee;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Invitation && ((Invitation) o).groupId.equals(groupId)
                    && ((Invitation) o).inviter.equals(inviter) && ((Invitation) o).invitee.equals(invitee);
        }

        @Override
        public int hashCode() {
            return groupId.hashCode() ^ invitee.hashCode();
        }
    }

    /**
     * Only the owner dissolves a group (603 otherwise).
     */
    public synchronized void destroyGroup(String groupId) throws HyphenateException {
        ownGroup(groupId);
        groups.remove(groupId);
        invitations.removeIf(invitation -> invitation.groupId.equals(groupId));
    }

    /**
     * A member leaves the group; 602 when not in it, 603 for the owner, who dissolves it instead.
     */
    public synchronized void leaveGroup(String groupId) throws HyphenateException {
        String user = loggedIn();
        EMGroup group = getGroupFromServer(groupId);
        if (!group.members.contains(user)) {
            throw new HyphenateException(GROUP_NOT_JOINED, "not a member of " + groupId);
        }
        if (user.equals(group.owner)) {
            throw new HyphenateException(GROUP_PERMISSION_DENIED, "the owner cannot leave " + groupId);
        }
        group.members.remove(user);
    }

    private String loggedIn() throws HyphenateException {
        String user = EMClient.getInstance().currentUser;
        if (user == null) {
            throw new HyphenateException(EMClient.USER_NOT_LOGIN, "not logged in");
        }
        return user;
    }

    private EMGroup ownGroup(String groupId) throws HyphenateException {
        String user = loggedIn();
        EMGroup group = getGroupFromServer(groupId);
        if (!user.equals(group.owner)) {
            throw new HyphenateException(GROUP_PERMISSION_DENIED, "only the owner may do this");
        }
        return group;
    }
}

// Stand-in for the Hyphenate (Easemob) chat SDK: a chat group and its members.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {
    String groupId;
    String groupName;
    String owner;
    int maxUsers;
    // the owner first, then the others in the order they joined
    final List<String> members = new ArrayList<>();

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getOwner() {
        return owner;
    }

    /**
     * A copy of the member list, the owner included.
     */
    public List<String> getMembers() {
        return new ArrayList<>(members);
    }
}

/*
 * Links one user id to one group id, both as strings, with accessors and a toString.
 */
package com.rallemex.amen.entity.group;

import java.io.Serializable;

/**
 * 名称: GroupMember
 */
public class GroupMember implements Serializable {

    /**
     * 群组ID
     */
    private String groupId;

    /**
     * 群组成员ID
     */
    private String uid;

    public String getGroupId() {
        return groupId;
    }

    public String getUid() {
        return uid;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        // Prints both ids quoted; an unset id prints as 'null'.
        return "GroupMember{" +
                "groupId='" + groupId + '\'' +
                ", uid='" + uid + '\'' +
                '}';
    }
}

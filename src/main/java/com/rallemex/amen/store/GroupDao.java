package com.rallemex.amen.store;

import com.rallemex.amen.entity.group.Group;

import java.util.List;

/**
 * Group storage keyed by group ID, including member add, remove and role update.
 */
public interface GroupDao {


    Group findGroup(String groupID);

    List<Group> listGroups();

    void saveGroup(Group group);

    void addMember(String groupID, String memberID);

    void removeMember(String groupID, String memberID);

    void updateMemberRole(String groupID, String memberID);

    void updateGroupName(String groupID, String groupName);
}

package com.rallemex.amen.store;

import com.rallemex.amen.entity.group.Group;

import java.util.List;

/**
 * Group storage keyed by group ID, including updates of the name, addList, dnd and showName.
 */
public interface GroupDao {


    Group findGroup(String groupID);

    List<Group> listGroups();

    void saveGroup(Group group);

    void updateGroupName(String groupID, String groupName);

    void updateAddList(String groupID, String addList);

    void updateDnd(String groupID, String dnd);

    void updateShowName(String groupID, String showName);
}

package com.rallemex.amen.store;

import java.util.List;

/**
 * Stores member uids under group ids; saveMembers stores int ids as decimal strings.
 */
public interface IdListDao {


    List<String> listMemberIds(String groupId);

    void deleteMember(String groupId, String uid);

    boolean saveMembers(int[] ids, String groupId);

    void deleteMembers(String groupId);
}

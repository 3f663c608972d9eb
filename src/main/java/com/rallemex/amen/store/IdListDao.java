package com.rallemex.amen.store;

import java.util.List;

/**
 * Stores member uids under group ids; saveMembers stores int ids as decimal strings.
 */
public interface IdListDao {


    List<String> listMemberIds(String key);

    void deleteMember(String key, String value);

    boolean saveMembers(int[] ids, String key);

    void deleteMembers(String key);
}

package com.rallemex.amen.store;

import com.rallemex.amen.entity.user.User;

import java.util.List;

/**
 * Users are found by uin string or phone number. deleteUser takes a numeric id instead, and
 * deleteStaleFriends a timestamp.
 */
public interface UserDao {


    boolean saveUser(User user);

    List<User> listUsers();

    List<User> listUsersByStatus(String nick);

    boolean deleteUser(long id);

    User findUser(String uin);

    User findUserByPhone(String nick);

    boolean deleteStaleFriends(long id);

    boolean replaceUser(User user, String field);

    boolean updateUserStatus(String uin, String portraitURL);

    boolean updateHeadUrl(String uin, String field);

    boolean updateLevelByStatus(String field, int uin);

    boolean saveUsers(List<User> users);
}

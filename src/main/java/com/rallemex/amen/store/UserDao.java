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

    List<User> listUsersByStatus(String status);

    boolean deleteUser(long id);

    User findUser(String uin);

    User findUserByPhone(String phoneNum);

    boolean deleteStaleFriends(long timestamp);

    boolean replaceUser(User user, String status);

    boolean updateUserStatus(String uin, String status);

    boolean updateHeadUrl(String uin, String headUrl);

    boolean updateLevelByStatus(String status, int level);

    boolean saveUsers(List<User> users);
}

package com.rallemex.amen.store;

import com.rallemex.amen.entity.user.User;

import java.util.List;

/**
 * Users are found by uin string or nick. deleteUser and hasUser take a numeric id instead.
 */
public interface UserDao {


    boolean saveUser(User user);

    List<User> listUsers();

    List<User> listUsersByGroup(String nick);

    boolean deleteUser(long id);

    User findUser(String uin);

    User findUserByName(String nick);

    boolean hasUser(long id);

    boolean updateUserField(User user, String field);

    boolean updateUserAvatar(String uin, String portraitURL);

    boolean updateUserTextField(String uin, String field);

    boolean updateUserIntField(String field, int uin);

    boolean saveUsers(List<User> users);
}

/*
 * Request body that updates profile fields by filling a fresh User with nickname, sex and signa.
 */
package com.rallemex.amen.entity.net.request;

import com.rallemex.amen.entity.enums.UserSex;
import com.rallemex.amen.entity.net.request.base.ActionInfo;
import com.rallemex.amen.entity.user.User;

/**
 * 修改用户信息
 * 
 * 
 */
public class UserInfoModifyActionInfo extends ActionInfo {

	/**
	 * 用户
	 */
	private User userInfo;
	
	public UserInfoModifyActionInfo(int actionId,String nickname,String sex,String signa) {
		super(actionId);
		userInfo = new User();
		userInfo.setNickname(nickname);
		// The sex text goes through UserSex.parseByMsg, and the field stores the resulting code
		// rather than the raw string.
		userInfo.setSex(UserSex.parseByMsg(sex).getResultCode());
		userInfo.setSigna(signa);
	}
	
}

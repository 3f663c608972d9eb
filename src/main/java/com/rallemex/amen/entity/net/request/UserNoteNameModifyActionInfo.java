/*
 * Request body that sets a note name for a user. The uid and note name are wrapped in a private
 * nested User, so the request sends only those two values under userInfo.
 */
package com.rallemex.amen.entity.net.request;

import com.rallemex.amen.entity.net.request.base.ActionInfo;

/**
 *用户备注名修改
 *
 */
public class UserNoteNameModifyActionInfo extends ActionInfo {
	
	/**
	 * 用户
	 */
	private User userInfo;
	
	public UserNoteNameModifyActionInfo(int actionId,long  uid,String noteName) {
		super(actionId);
		// User here is the nested class below, not com.rallemex.amen.entity.user.User.
		userInfo = new User();
		userInfo.setUid(uid);
		userInfo.setNoteName(noteName);
	}
	
	
	
	/**
	 * This is a private inner class with only a uid and a noteName; its getters and setters are
	 * the only way in or out.
	 */
	private class User {
		/**
		 * 备注名称
		 */
		private String noteName;

		/**
		 * 关联唯一id
		 */
		private long uid;
		public String getNoteName() {
			return noteName;
		}

		public long getUid() {
			return uid;
		}

		public void setNoteName(String noteName) {
			this.noteName = noteName;
		}

		public void setUid(long uid) {
			this.uid = uid;
		}
	}
}

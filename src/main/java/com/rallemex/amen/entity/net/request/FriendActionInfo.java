/*
 * Request body for friend actions about one user id. It has three constructors: id only, id plus
 * an agree/reject type, or id plus a message.
 */
package com.rallemex.amen.entity.net.request;

import com.rallemex.amen.entity.net.request.base.ActionInfo;

/**
 * 好友相关请求
 *
 */
public class FriendActionInfo extends ActionInfo {

	/**
	 * 类型：0：拒绝，1：同意
	 */
	private int typeId;
	
	/**
	 * 用户id
	 */
	private long uid;
	
	/**
	 * 附带消息
	 */
	private String message;

	/**
	 * These are the values for typeId. Any constructor that omits typeId leaves it at 0, which
	 * equals TYPE_REJECT.
	 */
	public static final int TYPE_REJECT = 0;
	public static final int TYPE_AGREE = 1;
	
	public FriendActionInfo(int actionId,long uid) {
		super(actionId);
		this.uid = uid;
	}
	
	public FriendActionInfo(int actionId,long uid,int typeId) {
		super(actionId);
		this.uid = uid;
		this.typeId = typeId;
	}
	
	/**
	 * 带消息的好友请求
	 * @param actionId
	 * @param uid
	 * @param message
	 */
	public FriendActionInfo(int actionId,long uid,String message) {
		// Delegates to the id-only constructor, so typeId stays 0 here as well.
		this(actionId, uid);
		this.message = message;
	}
}

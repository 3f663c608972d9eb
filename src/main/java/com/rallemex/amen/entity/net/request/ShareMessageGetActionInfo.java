package com.rallemex.amen.entity.net.request;

import com.rallemex.amen.entity.enums.ShareMessageType;
import com.rallemex.amen.entity.net.request.base.ActionInfo;

/**
 * 获取分享信息
 * 
 */
public class ShareMessageGetActionInfo extends ActionInfo {
	
	/**
	 * 消息类型
	 */
	private int typeId;
	
	/**
	 * 段落id
	 */
	private Integer sectionId;
	
	/**
	 * 新闻id
	 */
	private Integer newsId;
	
	/**
	 * 只带消息类型的分享
	 * @param actionId
	 * @param shareMessageType
	 */
	public ShareMessageGetActionInfo(int actionId,ShareMessageType shareMessageType) {
		// sectionId and newsId stay null. A null shareMessageType throws NullPointerException.
		super(actionId);
		this.typeId = shareMessageType.getType();
	}
	
	/**
	 * 获取某条消息分享
	 * @param actionId
	 * @param shareMessageType
	 * @param sectionId
	 * @param newsId
	 */
	public ShareMessageGetActionInfo(int actionId,ShareMessageType shareMessageType,Integer sectionId,Integer newsId) {
		// sectionId and newsId are Integer, so either one may be passed as null.
		super(actionId);
		this.typeId = shareMessageType.getType();
		this.sectionId = sectionId;
		this.newsId = newsId;
	}
}

package com.rallemex.amen.entity.enums;

/**
 * 名称: SessionType
 */
public enum SessionType {

    /**
     * 单聊
     */
    CHAT,

    /**
     * 群聊
     */
    GROUP_CHAT,

    /**
     * 系统消息
     */
    SYSTEMMESSAGE,

    /**
     * 推送消息
     */
    PUSHMESSAGE,

    /**
     * 用户消息
     */
    USERMESSAGE

}

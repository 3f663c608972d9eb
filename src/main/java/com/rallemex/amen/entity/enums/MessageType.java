package com.rallemex.amen.entity.enums;

/**
 * 名称: MessageType
 */
public enum MessageType {

    /**
     * 文字
     */
    TEXT,

    /**
     * 语音
     */
    AUDIO,

    /**
     * 图片
     */
    IMAGE,

    /**
     * 位置
     */
    LOCATION,

    /**
     * 圣经
     */
    BIBLE,

    /**
     * 文件
     */
    FILE,

    /**
     * 系统消息
     */
    SYSTEMMESSAGE,

    /**
     * 用户消息
     */
    USERMESSAGE

}

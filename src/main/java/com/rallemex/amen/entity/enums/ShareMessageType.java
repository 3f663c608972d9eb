package com.rallemex.amen.entity.enums;

/**
 * 名称: ShareMessageType
 * 类型: Share 消息类型枚举类
 * 描述: 枚举消息类型
 */
public enum ShareMessageType {

    SMS(1),//短信分享
    WEIXIN(2),//微信分享
    WEIXIN_CIRCLE(3),//微信圈分享
    QQ(4),//qq 分享
    QQ_CIRCLE(5),//Qzone分享
    WEIBO(6);//微博分享

    /**
     * Values are fixed at 1 to 6, independent of ordinal(), so reordering the constants does not
     * change them.
     */
    private int type;

    ShareMessageType(int type){
        this.type = type;
    }

    public int getType() {
        return this.type;
    }
}

/*
 * Pairs each faith level with an int code and a label, and turns either one back into a constant
 * by a linear scan that returns null when nothing matches.
 */
package com.rallemex.amen.entity.enums;

/**
 * 名称: FaithLevel
 * 类型: 信仰枚举类
 * 描述: 用户信仰
 */
public enum  FaithLevel {

    MUDAOYOU_WEIXINZHU(1,"慕道友(未信主)"),
    XINZHU_WEISHOUXI(2,"信主(未受洗)"),
    XINZHU_YISHOUXI(3,"信主(已受洗)");

    //信仰码
    private int code;

    //信仰描述
    private String msg;

    FaithLevel(int code, String msg){
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Matches with ==; for example 3 gives XINZHU_YISHOUXI, while 0 or 4 give null, which callers
     * must handle.
     */
    public static FaithLevel parse(int code) {
        for (FaithLevel level: FaithLevel.values()) {
            if (level.getCode() == code)
                return level;
        }
        return null;
    }

    /**
     * A null msg is passed to equals as the argument, so it returns null instead of throwing.
     */
    public static FaithLevel parseByMsg(String msg) {
        for (FaithLevel level: FaithLevel.values()) {
            if (level.getMsg().equals(msg))
                return level;
        }
        return null;
    }
}

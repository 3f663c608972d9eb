/*
 * Pairs each collect state with a string code and a label, with lookups that scan values() in
 * declaration order and return the first match, or null when none matches.
 */
package com.rallemex.amen.entity.enums;

/**
 * 名称: CollectType
 * 类型: Collect类型枚举类
 * 描述: 枚举转换类型
 */
public enum CollectType {

    COLLECT_IS("1","收藏"),
    COLLECT_NO("0","未收藏");

    //返回码
    private String resultCode;

    //返回码描述
    private String resultMsg;

    CollectType(String resCode, String resMsg) {
        this.resultCode = resCode;
        this.resultMsg = resMsg;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    /**
     * Compares by equals on the stored code, so null or an unknown code such as "2" yields null
     * rather than throwing.
     */
    public static CollectType parse(String code) {
        for (CollectType ree: CollectType.values()) {
            if (ree.getResultCode().equals(code))
                return ree;
        }
        return null;
    }

    public static CollectType parseByMsg(String msg) {
        for (CollectType ree: CollectType.values()) {
            if (ree.getResultMsg().equals(msg))
                return ree;
        }
        return null;
    }
}

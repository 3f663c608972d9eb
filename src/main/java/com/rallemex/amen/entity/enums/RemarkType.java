/*
 * Pairs each remark state with a string code and a label, with lookups that scan values() in
 * declaration order and return the matching constant, or null when none matches.
 */
package com.rallemex.amen.entity.enums;

/**
 * 名称: RemarkType
 * 类型: Remark类型枚举类
 * 描述: 枚举转换类型
 */
public enum RemarkType {

    REMARK_IS("1","标注"),
    REMARK_NO("0","未标注");

    //返回码
    private String resultCode;

    //返回码描述
    private String resultMsg;

    RemarkType(String resCode, String resMsg) {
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
     * Uses equals on the stored code, so "1" gives REMARK_IS, and null or "2" gives null.
     */
    public static RemarkType parse(String code) {
        for (RemarkType ree: RemarkType.values()) {
            if (ree.getResultCode().equals(code))
                return ree;
        }
        return null;
    }

    public static RemarkType parseByMsg(String msg) {
        for (RemarkType ree: RemarkType.values()) {
            if (ree.getResultMsg().equals(msg))
                return ree;
        }
        return null;
    }
}

package com.rallemex.amen.entity.enums;

/**
 * 名称: UserSex
 * 类型: 性别枚举类
 * 描述: 用户性别，resultCode 为保存/传输的代码，resultMsg 为显示文字
 */
public enum UserSex {

    SECRET("0", "保密"),
    MALE("1", "男"),
    FEMALE("2", "女");

    //性别码
    private String resultCode;

    //性别描述
    private String resultMsg;

    UserSex(String resultCode, String resultMsg) {
        this.resultCode = resultCode;
        this.resultMsg = resultMsg;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    /**
     * 按性别码查找，找不到返回null
     */
    public static UserSex parse(String code) {
        for (UserSex sex : UserSex.values()) {
            if (sex.getResultCode().equals(code))
                return sex;
        }
        return null;
    }

    /**
     * 按显示文字查找，找不到返回null
     */
    public static UserSex parseByMsg(String msg) {
        for (UserSex sex : UserSex.values()) {
            if (sex.getResultMsg().equals(msg))
                return sex;
        }
        return null;
    }
}

package com.rallemex.amen.entity.enums;

/**
 * 名称: DataGetType
 * 类型: 数据获取方式枚举类
 * 描述: UPDATE 刷新（替换列表），PAGE_DOWN 下一页（追加到列表）
 */
public enum DataGetType {

    UPDATE("1"),
    PAGE_DOWN("2");

    //类型码
    private String type;

    DataGetType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}

/*
 * Serializable data for a welcome page, filled by Gson: text, an image URL, how long to show it, a
 * link to open on click, and two int flags. Three fields take JSON keys that differ from their
 * names: adImage, show and adUrl.
 */
package com.rallemex.amen.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 引导页数据实体类
 */
public class WelcomeData implements Serializable {

    //是否有新的引导页数据
    public static final int IS_NEW_DATA_TRUE = 1; //新引导页
    public static final int IS_NEW_DATA_FALSE = 0;//旧引导页

    //是否在时限内显示
    public static final int IS_SHOW_TRUE = 1; //显示
    public static final int IS_SHOW_FALSE = 0; //不显示

    private int welcomeId; //引导页id号

    private String content; //文字内容

    @SerializedName("adImage")
    private String imageUrl; //图片路径

    /**
     * Compared with IS_SHOW_TRUE and IS_SHOW_FALSE. If the JSON lacks the show key, this stays 0
     * and reads as not shown.
     */
    @SerializedName("show")
    private int isShow; //是否在显示时限内

    /**
     * An int count of milliseconds, for example 3000 for three seconds.
     */
    private int showTime; //显示时间（毫秒数）

    @SerializedName("adUrl")
    private String actionUrl; //点击后的跳转链接

    /**
     * Uses the same 0/1 scheme as isShow, so a missing value stays 0, which is IS_NEW_DATA_FALSE.
     */
    private int isNewData; //是否有新的引导页（数据流程控制位）

    public String getActionUrl() {
        return actionUrl;
    }

    public String getContent() {
        return content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getIsNewData() {
        return isNewData;
    }

    public int getIsShow() {
        return isShow;
    }

    public int getShowTime() {
        return showTime;
    }

    public int getWelcomeId() {
        return welcomeId;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setIsNewData(int isNewData) {
        this.isNewData = isNewData;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }

    public void setWelcomeId(int welcomeId) {
        this.welcomeId = welcomeId;
    }
}

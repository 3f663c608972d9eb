/*
 * Holds one news article as strings. Gson SerializedName maps the JSON keys newsId, imgUrl,
 * source, summary, title, totle, url and timeLong onto these fields, so renaming a field is safe
 * while changing an annotation value breaks parsing. View count and creation time are strings as
 * well, so callers must parse them before doing arithmetic.
 */
package com.rallemex.amen.entity.message;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 名称: AMNews
 */
public class AMNews implements Serializable {

    /**
     * 文章id
     */
    @SerializedName("newsId")
    private String newsId;

    /**
     * 图片路径
     */
    @SerializedName("imgUrl")
    private String newsImgUrl;

    /**
     * 文章来源
     */
    @SerializedName("source")
    private String newsSource;

    /**
     * 文章摘要
     */
    @SerializedName("summary")
    private String newsSummary;

    /**
     * 文章标题
     */
    @SerializedName("title")
    private String newsTitle;

    /**
     * 浏览量
     */
    @SerializedName("totle")
    private String newsTotle;

    /**
     * url路径
     */
    @SerializedName("url")
    private String newsUrl;

    /**
     * 创建时间
     */
    @SerializedName("timeLong")
    private String timeLong;

    public String getNewsId() {
        return newsId;
    }

    public String getNewsImgUrl() {
        return newsImgUrl;
    }

    public String getNewsSource() {
        return newsSource;
    }

    public String getNewsSummary() {
        return newsSummary;
    }

    public String getNewsTitle() {
        return newsTitle;
    }

    /**
     * Returns the value read from the JSON key "totle", still as a string.
     */
    public String getNewsTotle() {
        return newsTotle;
    }

    public String getNewsUrl() {
        return newsUrl;
    }

    /**
     * Returns the raw string from the JSON key "timeLong"; nothing here converts it into a number
     * or a date.
     */
    public String getTimeLong() {
        return timeLong;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    /**
     * Sets the value that Gson writes back out under the key "imgUrl".
     */
    public void setNewsImgUrl(String newsImgUrl) {
        this.newsImgUrl = newsImgUrl;
    }

    public void setNewsSource(String newsSource) {
        this.newsSource = newsSource;
    }

    public void setNewsSummary(String newsSummary) {
        this.newsSummary = newsSummary;
    }

    public void setNewsTitle(String newsTitle) {
        this.newsTitle = newsTitle;
    }

    public void setNewsTotle(String newsTotle) {
        this.newsTotle = newsTotle;
    }

    public void setNewsUrl(String newsUrl) {
        this.newsUrl = newsUrl;
    }

    public void setTimeLong(String timeLong) {
        this.timeLong = timeLong;
    }
}

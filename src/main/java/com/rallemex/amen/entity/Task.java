/*
 * Gson- and Serializable-ready record of one task message for the logged-in user, such as a friend
 * request, an auto login, being deleted or being blacklisted. The int constants give the codes
 * used by status and applySta, and isRead holds one of two string codes. Gson fills userFrom from
 * the JSON key fromUid and every other field from its own name. userInfo nests the sender's full
 * User object.
 */
package com.rallemex.amen.entity;

import com.google.gson.annotations.SerializedName;
import com.rallemex.amen.entity.user.User;

import java.io.Serializable;

/**
 * Task消息实体类，对应的表为TaskList
 */
public class Task implements Serializable {

    public static final int STATUS_NORMAL = -1; //此时该任务已经被移动到了恢复区

    //需处理的任务状态（好友申请）
    public static final int STATUS_LOGIN_AUTO = 1;//有人自动登录一次
    public static final int STATUS_BE_DELETED = 2; //被其它人删除
    public static final int STATUS_BE_BLACK_LIST = 3; //被别人拉入黑名单

    //恢复区域的删除状态，1标示恢复
    public static final int STATUS_RECOVER = 1;

    //是否已读
    public static final String IS_READ_FALSE = "0";
    public static final String IS_READ_TRUE = "1";

    //ApplySta（申请状态）
    public static final int APPLY_STATUS_REQUEST = 1;//对方申请加好友
    public static final int APPLY_STATUS_RESPONSE_AGREE = 2;// 对方同意申请
    public static final int APPLY_STATUS_RESPONSE_REJECT = 3;//对方拒绝申请
    public static final int APPLY_STATUS_MY_RESPONSE_AGREE = 4;// 我同意好友申请

    private long taskId; //显示任务类型（是否登录了，是否被拉入黑名单）

    /**
     * Read from the JSON key fromUid. Without the annotation Gson would look for a key named
     * userFrom and leave this field at 0.
     */
    @SerializedName("fromUid")
    private long userFrom; //来源UID

    private long userTo; //登录用户UID

    /**
     * Holds one of the STATUS_ constants. An unset int reads 0, and none of those constants use 0.
     */
    private int status; //此任务状态

    private int applySta; // 申请状态

    private String time; //任务时间

    private String message; //此任务相关的消息

    /**
     * Holds IS_READ_FALSE or IS_READ_TRUE as strings, so compare with equals rather than ==. It is
     * null if never set.
     */
    private String isRead; //是否已读

    private User userInfo; //发送此消息的用户的具体信息

    /**
     * SERIALIZED NAME注意：
     * 字段名不同，要手动给名字（包括大小写必须和接口对应上，否则无法序列化）
     */

    public int getApplySta() {
        return applySta;
    }

    public String getIsRead() {
        return isRead;
    }

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    public long getTaskId() {
        return taskId;
    }

    public String getTime() {
        return time;
    }

    public long getUserFrom() {
        return userFrom;
    }

    public User getUserInfo() {
        return userInfo;
    }

    public long getUserTo() {
        return userTo;
    }

    public void setApplySta(int applySta) {
        this.applySta = applySta;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUserFrom(long userFrom) {
        this.userFrom = userFrom;
    }

    public void setUserInfo(User userInfo) {
        this.userInfo = userInfo;
    }

    public void setUserTo(long userTo) {
        this.userTo = userTo;
    }

    @Override
    public String toString() {
        // Nests userInfo's own toString, or prints null when no User is attached.
        return "Task{" +
                "taskId=" + taskId +
                ", userFrom=" + userFrom +
                ", userTo=" + userTo +
                ", status=" + status +
                ", applySta=" + applySta +
                ", time='" + time + '\'' +
                ", message='" + message + '\'' +
                ", isRead='" + isRead + '\'' +
                ", userInfo=" + userInfo +
                '}';
    }
}

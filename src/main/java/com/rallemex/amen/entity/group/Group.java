/*
 * Holds one group's data as strings plus a list of User members, read and written through plain
 * accessors. Gson reads and writes the list under the JSON key "member". Java serialization of a
 * group with a non-null list also needs each User in it to be Serializable.
 */
package com.rallemex.amen.entity.group;

import com.google.gson.annotations.SerializedName;
import com.rallemex.amen.entity.user.User;

import java.io.Serializable;
import java.util.List;

/**
 * 名称: Group
 */
public class Group implements Serializable {

    /**
     * 加入方式
     */
    private String addList;

    /**
     * 成员数
     */
    private String count;

    /**
     * 是否开启免打扰
     */
    private String dnd;

    /**
     * 群组ID
     */
    private String groupId;

    /**
     * 群组名称
     */
    private String groupName;

    /**
     * 群组头像
     */
    private String icon;

    /**
     * 成员集合
     */
    @SerializedName("member")
    private List<User> list;

    /**
     * 可添加最大人数
     */
    private String maxList;

    /**
     * 是否修改群名片
     */
    private String showName;

    /**
     * 创建人ID
     */
    private String uid;

    public String getAddList() {
        return addList;
    }

    /**
     * count and maxList are kept as strings, so any numeric check, such as a count of "20" against
     * a maxList of "50", means parsing both first.
     */
    public String getCount() {
        return count;
    }

    public String getDnd() {
        return dnd;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it also change this group's
     * members.
     */
    public List<User> getList() {
        return list;
    }

    public String getMaxList() {
        return maxList;
    }

    public String getShowName() {
        return showName;
    }

    public String getUid() {
        return uid;
    }

    public void setAddList(String addList) {
        this.addList = addList;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setDnd(String dnd) {
        this.dnd = dnd;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Keeps the given reference rather than copying it, so the caller and this group share one
     * list.
     */
    public void setList(List<User> list) {
        this.list = list;
    }

    public void setMaxList(String maxList) {
        this.maxList = maxList;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        // Fields print in an order different from their declaration. The member list comes last,
        // through its own toString, so each User's toString is part of the output. Unset fields
        // print as null.
        return "Group{" +
                "groupId='" + groupId + '\'' +
                ", groupName='" + groupName + '\'' +
                ", uid='" + uid + '\'' +
                ", maxList='" + maxList + '\'' +
                ", count='" + count + '\'' +
                ", icon='" + icon + '\'' +
                ", addList='" + addList + '\'' +
                ", dnd='" + dnd + '\'' +
                ", showName='" + showName + '\'' +
                ", list=" + list +
                '}';
    }
}

/*
 * Pairs a numeric user id with a nearby remark string, created empty or from both values.
 */
package com.rallemex.amen.entity.group;

import java.io.Serializable;

public class Nearby implements Serializable {

    /**
     * 附近消息
     */
    private String remark;

    /**
     * 用户id
     */
    private long uid;

    /**
     * Leaves uid at 0 and remark null until the setters run.
     */
    public Nearby() {
    }

    /**
     * Takes uid first, then remark.
     */
    public Nearby(long uid, String remark) {
        this.uid = uid;
        this.remark = remark;
    }

    public String getRemark() {
        return remark;
    }

    public long getUid() {
        return uid;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        return "Nearby{" +
                "uid=" + uid +
                ", remark='" + remark + '\'' +
                '}';
    }
}

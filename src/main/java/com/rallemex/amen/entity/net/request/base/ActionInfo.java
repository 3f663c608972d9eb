/*
 * Request info carrying one action type id, given at construction and never changed here.
 */
package com.rallemex.amen.entity.net.request.base;

/**
 * 行为信息的请求类型
 */

public class ActionInfo extends AbstractRequestInfo {
    /**行为类型id*/
    int actionId;


    public ActionInfo(int actionId) {
        this.actionId = actionId;
    }

}

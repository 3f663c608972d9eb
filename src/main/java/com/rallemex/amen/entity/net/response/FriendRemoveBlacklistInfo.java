/*
 * Response to removing a user from the blacklist. getTaskList returns the tasks involving that
 * user, or null if the field was never filled.
 */
package com.rallemex.amen.entity.net.response;

import com.rallemex.amen.entity.Task;
import com.rallemex.amen.entity.net.response.base.ResponseInfo;

import java.util.List;

/**
 * 移出黑名单的响应：与该用户的任务
 */
public class FriendRemoveBlacklistInfo extends ResponseInfo {
    private List<Task> taskList;

    public List<Task> getTaskList() {
        return taskList;
    }
}

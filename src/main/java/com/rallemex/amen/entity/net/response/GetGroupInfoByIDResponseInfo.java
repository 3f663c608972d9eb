/*
 * Response to looking up a group by id. getGroup returns that group, or null if the field was
 * never filled.
 */
package com.rallemex.amen.entity.net.response;

import com.rallemex.amen.entity.group.Group;
import com.rallemex.amen.entity.net.response.base.ResponseInfo;

/**
 * 按id获取群组信息的响应：群组及其成员
 */
public class GetGroupInfoByIDResponseInfo extends ResponseInfo {
    private Group group;

    public Group getGroup() {
        return group;
    }
}

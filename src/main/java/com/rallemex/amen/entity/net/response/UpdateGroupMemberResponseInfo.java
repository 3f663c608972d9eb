/*
 * Response body for a group member update; getGroup returns the group parsed from the server's
 * answer.
 */
package com.rallemex.amen.entity.net.response;

import com.rallemex.amen.entity.group.Group;
import com.rallemex.amen.entity.net.response.base.ResponseInfo;

/**
 * 更新群组成员的响应：更新后的群组
 */
public class UpdateGroupMemberResponseInfo extends ResponseInfo {
    private Group group;

    public Group getGroup() {
        return group;
    }
}

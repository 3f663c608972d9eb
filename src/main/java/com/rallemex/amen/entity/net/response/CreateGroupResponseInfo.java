/*
 * Response to creating a group. getGroup returns the created group, or null if the field was never
 * filled.
 */
package com.rallemex.amen.entity.net.response;

import com.rallemex.amen.entity.group.Group;
import com.rallemex.amen.entity.net.response.base.ResponseInfo;

/**
 * 创建群组的响应：新建的群组
 */
public class CreateGroupResponseInfo extends ResponseInfo {
    private Group group;

    public Group getGroup() {
        return group;
    }
}

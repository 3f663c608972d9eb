/*
 * Response listing groups. getGroupList returns the stored list itself, not a copy, so changes
 * made through it alter this response.
 */
package com.rallemex.amen.entity.net.response;

import com.rallemex.amen.entity.group.Group;
import com.rallemex.amen.entity.net.response.base.ResponseInfo;

import java.util.List;

/**
 * 获取群组列表的响应
 */
public class GetGroupListResponseInfo extends ResponseInfo {
    private List<Group> groupList;

    public List<Group> getGroupList() {
        return groupList;
    }
}

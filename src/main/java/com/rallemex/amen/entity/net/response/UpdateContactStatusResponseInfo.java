package com.rallemex.amen.entity.net.response;

import com.rallemex.amen.entity.net.response.base.ResponseInfo;

/**
 * 更新联系人状态的响应类型
 */
public class UpdateContactStatusResponseInfo extends ResponseInfo {

}

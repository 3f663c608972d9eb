package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

/**
 * Stand-in for an answer from WeChat (com.tencent.mm.sdk.modelbase.BaseResp). An answer travels to
 * the app's WXEntryActivity as intent extras (toBundle) and is read back by IWXAPI.handleIntent.
 */
public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;
    public String errStr;
    public String transaction;

    /** The command this answers: 1 authorisation, 2 share. */
    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt("_wx_command_type", getType());
        bundle.putInt("_wx_errcode", errCode);
        bundle.putString("_wx_errstr", errStr);
        bundle.putString("_wx_transaction", transaction);
    }

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt("_wx_errcode");
        errStr = bundle.getString("_wx_errstr");
        transaction = bundle.getString("_wx_transaction");
    }
}

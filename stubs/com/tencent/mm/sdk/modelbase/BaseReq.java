package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for a request to WeChat (com.tencent.mm.sdk.modelbase.BaseReq).
 */
public abstract class BaseReq {

    public String transaction;

    /** The request's command: 1 authorisation, 2 share. */
    public abstract int getType();
}

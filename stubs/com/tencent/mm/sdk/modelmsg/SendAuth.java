/*
 * Req lacks checkArgs and toBundle, and Resp lacks checkArgs, all of which the WeChat SDK's
 * SendAuth classes have.
 */
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Stand-in for the WeChat sign-in request and its answer (com.tencent.mm.sdk.modelmsg.SendAuth):
 * the answer carries the authorisation code the app's server exchanges for the account.
 */
public final class SendAuth {

    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        public String state;

        @Override
        public int getType() {
            return 1;
        }
    }

    public static class Resp extends BaseResp {
        public String code;
        public String state;

        public Resp() {
        }

        public Resp(Bundle bundle) {
            fromBundle(bundle);
        }

        @Override
        public int getType() {
            return 1;
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString("_wx_auth_code", code);
            bundle.putString("_wx_auth_state", state);
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            code = bundle.getString("_wx_auth_code");
            state = bundle.getString("_wx_auth_state");
        }
    }
}

package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import stub.DeviceIds;

/**
 * Stand-in for the WeChat API factory (com.tencent.mm.sdk.openapi.WXAPIFactory) and the API it
 * makes. There is no WeChat app here: it counts as installed and signed in. sendReq answers as
 * WeChat would, by starting the app's "<package>.wxapi.WXEntryActivity" with the answer in the
 * intent extras; that activity's handleIntent hands it to onResp:
 * - SendAuth.Req -> SendAuth.Resp, ERR_OK, code = 32 hex digits made from the app id and the device
 *   (ANDROID_ID, else the package name): the same each time on one device, so the server's exchange
 *   of the code gives the same account;
 * - SendMessageToWX.Req (with a message) -> SendMessageToWX.Resp, ERR_OK.
 */
public final class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInApi(context.getApplicationContext(), appId);
    }

    private static final class StandInApi implements IWXAPI {
        private final Context context;
        private String appId;

        StandInApi(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean isWXAppInstalled() {
            return true;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            BaseResp resp;
            if (req instanceof SendAuth.Req) {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.code = DeviceIds.of(context, appId);
                auth.state = ((SendAuth.Req) req).state;
                resp = auth;
            } else if (req instanceof SendMessageToWX.Req && ((SendMessageToWX.Req) req).message != null) {
                resp = new SendMessageToWX.Resp();
            } else {
                return false;
            }
            resp.errCode = BaseResp.ErrCode.ERR_OK;
            resp.transaction = req.transaction;
            Bundle extras = new Bundle();
            resp.toBundle(extras);
            Intent intent = new Intent();
            intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtras(extras);
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            Bundle extras = intent == null ? null : intent.getExtras();
            if (extras == null || !extras.containsKey("_wx_command_type")) {
                return false;
            }
            BaseResp resp;
            switch (extras.getInt("_wx_command_type")) {
                case 1:
                    resp = new SendAuth.Resp(extras);
                    break;
                case 2:
                    resp = new SendMessageToWX.Resp();
                    resp.fromBundle(extras);
                    break;
                default:
                    return false;
            }
            handler.onResp(resp);
            return true;
        }
    }
}

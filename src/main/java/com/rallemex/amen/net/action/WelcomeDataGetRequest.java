/*
 * Fetches the splash data for the welcome screen and caches it only once its image has downloaded.
 * buildRequestJson sends a bare ActionInfo with action code 1. handleResponse skips the download
 * when WelcomeDao.hasNewWelcome reports the image URL as already present. Otherwise it starts an
 * asynchronous ImageLoader load, and WelcomeImageLoadListener saves the data when that load
 * completes. No Handler is assigned, so nothing is posted back; results appear only in the log and
 * in WelcomeDao.
 */
package com.rallemex.amen.net.action;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rallemex.amen.config.ApiUrls;
import com.rallemex.amen.entity.WelcomeData;
import com.rallemex.amen.entity.net.request.base.ActionInfo;
import com.rallemex.amen.entity.net.request.base.RequestInfo;
import com.rallemex.amen.entity.net.response.WelcomeDataGetInfo;
import com.rallemex.amen.net.action.base.ActionRequest;
import com.rallemex.amen.store.WelcomeDao;
import com.rallemex.amen.util.JsonUtil;
import com.rallemex.amen.util.Logger;

import org.json.JSONObject;

public class WelcomeDataGetRequest extends ActionRequest {

    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Left package-private because WelcomeImageLoadListener reads it through its owner to clear
     * flags and save after the image loads.
     */
    WelcomeDao welcomeDataStore;

    public WelcomeDataGetRequest(Context context) {
        this.context = context;
        this.welcomeDataStore = new com.rallemex.amen.store.dao.WelcomeDao(this.context);
    }

    @Override
    protected String getServerUrl() {
        return ApiUrls.SERVER_URL;
    }

    @Override
    protected String buildRequestJson() {
        ActionInfo actionInfo = new ActionInfo(1);
        return JsonUtil.toJson(new RequestInfo(context, actionInfo));
    }

    @Override
    protected String getActionName() {
        return "getWelcomeData";
    }

    @Override
    protected void handleResponse(JSONObject responseJson) {
        try {
            Logger.info("response success json: [" + getActionName() + "]: " + responseJson.toString());
            WelcomeDataGetInfo responseInfo = JsonUtil.fromJson(responseJson.toString(), WelcomeDataGetInfo.class);
            // This is read before the code check. If getSplashes returns null on code 1, the next
            // call throws and the catch only logs it.
            final WelcomeData data = responseInfo.getSplashes();
            if (1 == responseInfo.getCode()) {
                if (welcomeDataStore.hasNewWelcome(responseInfo.getSplashes().getImageUrl())) {
                    Logger.info("get wlecome data failure: local already exist same data: " + data.getImageUrl());
                } else {
                    imageLoader.loadImage(responseInfo.getSplashes().getImageUrl(), new WelcomeImageLoadListener(this, data, responseInfo));
                }
            } else {
                Logger.error("get wlecome data failure: code: " + responseInfo.getCode() + ",message: " + responseInfo.getMessage(), null);
            }
        } catch (Throwable e) {
            Logger.error("get wlecome data error", e);
        }
    }
}

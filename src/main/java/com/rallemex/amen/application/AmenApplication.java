/*
 * Runs the app-wide set-up once per process in onCreate: crash handling, the Baidu map SDK, user
 * session, directories, database, image loading and the RongCloud IM client with its BibleMessage
 * type. It then records the device brand and app version code in static fields for other code to
 * read.
 */
package com.rallemex.amen.application;

import android.app.Application;
import android.os.Build;

import com.baidu.mapapi.SDKInitializer;
import com.rallemex.amen.appmanager.CrashHandler;
import com.rallemex.amen.appmanager.DbConnectionManager;
import com.rallemex.amen.appmanager.DirectoryManager;
import com.rallemex.amen.appmanager.RongCloudManager;
import com.rallemex.amen.entity.message.BibleMessage;
import com.rallemex.amen.receiver.NotificationMessageReceiver;
import com.rallemex.amen.util.ImageOptions;
import com.rallemex.amen.util.UserSession;

import io.rong.imlib.RongIMClient;

public class AmenApplication extends Application {

    private NotificationMessageReceiver messageReceiver = new NotificationMessageReceiver();

    /**
     * These stay "" and 0 until onCreate finishes filling them.
     */
    public static String brand = "";
    public static int versionCode = 0;

    private String getBrand() {
        return Build.BRAND;
    }

    public int getVersionCode() {
        // Returns 0 when the package info cannot be read.
        int ver = 0;
        try {
            ver = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ver;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        //初始化异常捕捉类
        CrashHandler handler  = CrashHandler.getInstance();
        handler.init(getApplicationContext());

        SDKInitializer.initialize(this);

        UserSession.init(this);

        DirectoryManager.init(this);

        DbConnectionManager.init(this);
        // init must run first, since getConnection opens the database through the context that
        // init stores; this call opens it at start-up.
        DbConnectionManager.getInstance().getConnection();

        ImageOptions.init(this);

        RongIMClient.init(this);

        // A failed message-type registration is only logged, so start-up continues to the
        // RongCloud manager.
        try {
            RongIMClient.registerMessageType(BibleMessage.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RongCloudManager rongCloudManager = RongCloudManager.getInstance();
        rongCloudManager.init(this);

        brand = getBrand();
        versionCode = getVersionCode();
    }
}

/*
 * Opens AlbumImageActivity for a result with request code 1400, passing the panel's current target
 * and targetGroup. When built, it registers a PhotoResultListener with the panel. The host context
 * must be an Activity for the cast in open().
 */
package com.rallemex.amen.view.chattool;

import android.app.Activity;
import android.content.Intent;

import com.rallemex.amen.R;
import com.rallemex.amen.activity.message.AlbumImageActivity;

/**
 * 相册图片选择
 */
public class PhotoTool extends ChatTool {

    public PhotoTool(ChatToolPanel host) {
        super(host);
        host.addResultListener(new PhotoResultListener(this));// IMG监听
    }

    @Override
    protected int getIconRes() {
        return R.mipmap.chat_tool_photo;
    }

    @Override
    public void open() {
        Intent imageIntent = new Intent(host.getContext(), AlbumImageActivity.class);
        imageIntent.putExtra("target", host.getTarget());
        imageIntent.putExtra("targetGroup", host.getTargetGroup());
        ((Activity) host.getContext()).startActivityForResult(imageIntent, 1400);
    }

    @Override
    protected void close() {

    }

    @Override
    protected String getTitle() {
        return "图片";
    }

}

/*
 * Launches the system camera with a fresh output file and keeps that file in the static photoFile,
 * so CameraResultListener can find the photo when result 1401 comes back. The constructor
 * registers that listener with the panel.
 */
package com.rallemex.amen.view.chattool;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.rallemex.amen.R;
import com.rallemex.amen.appmanager.DirectoryManager;
import com.rallemex.amen.util.StringHelper;

import java.io.File;

/**
 * 拍照
 */
public class CameraTool extends ChatTool {
    /**
     * Shared between open() and CameraResultListener; each open() overwrites it, so only the
     * latest capture's file is reachable.
     */
    public static File photoFile = null;

    public CameraTool(ChatToolPanel host) {
        super(host);
        host.addResultListener(new CameraResultListener(this, host));
    }

    @Override
    protected int getIconRes() {
        return R.mipmap.chat_tool_camera;
    }

    @Override
    public void open() {
        // The host context must be an Activity, because open() casts it to start the camera for a
        // result.
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        photoFile = new File(DirectoryManager.getDirectory(DirectoryManager.DIR.IMAGE), StringHelper.createRandomId() + "c" + ".jpg");
        cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        ((Activity) host.getContext()).startActivityForResult(cameraIntent, 1401);
    }

    @Override
    protected void close() {

    }

    @Override
    protected String getTitle() {
        return "拍照";
    }

}

/*
 * Handles the camera's activity result. For request code 1401 with RESULT_OK and mounted external
 * storage, it takes CameraTool.photoFile, the file CameraTool.open() chose before launching the
 * camera. It makes a downscaled cached copy through BitmapUtils, then starts ImageSendActivity
 * with that path plus the panel's target and targetGroup. Every other request code falls to the
 * default branch and does nothing. CameraTool registers one instance with its panel, and
 * ChatToolPanel.dispatchResult calls it for every result.
 */
package com.rallemex.amen.view.chattool;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.rallemex.amen.activity.message.ImageSendActivity;
import com.rallemex.amen.appmanager.IntentManager;
import com.rallemex.amen.util.BitmapUtils;
import com.rallemex.amen.util.Logger;

import java.util.ArrayList;
import java.util.List;

class CameraResultListener implements ChatToolPanel.ActivityResultListener {
    final CameraTool cameraTool;
    final ChatToolPanel panel;
    
    CameraResultListener(CameraTool cameraTool, ChatToolPanel panel) {
        this.cameraTool = cameraTool;
        this.panel = panel;
    }

    @Override
            public void onResult(int requestCode, int resultCode, Intent data) {
                switch (requestCode) {
                // 1401 is the request code CameraTool.open() passes to startActivityForResult, so
                // only camera results reach this branch.
                case 1401:
                    if (resultCode != Activity.RESULT_OK) return;
                    String status = Environment.getExternalStorageState();
                    if (!status.equals(Environment.MEDIA_MOUNTED)) {
                        Logger.warn("TestFile SD card is not avaiable/writeable right now.");
                        return;
                    }
                    try {
                        // The path comes from the static field set by CameraTool.open(), not from
                        // data; without a prior open() there is nothing to send.
                        if (CameraTool.photoFile == null) return;
                        List<String> pics = new ArrayList<String>();
                        pics.add(CameraTool.photoFile.getAbsolutePath());// 本质照相保存路径是图片本身的路径
                        String photoStr = pics.get(0);
                        try {
                            // Decodes with rotation at a 1000 bound and caches the result. On
                            // OutOfMemoryError it retries at 500, and if both fail, or the copy can't
                            // be saved, photoStr stays the original file path.
                            String saved = BitmapUtils.saveToCache(BitmapUtils.decodeFileRotated(pics.get(0), 1000.0F, 1000.0F));
                            if (saved != null) photoStr = saved;
                        } catch (OutOfMemoryError e) {
                            try {
                                String saved = BitmapUtils.saveToCache(BitmapUtils.decodeFileRotated(pics.get(0), 500.0F, 500.0F));
                                if (saved != null) photoStr = saved;
                            }catch (OutOfMemoryError ex){
                                e.printStackTrace();
                            }
                        }
                        // ImageSendActivity receives the extras under the keys images, target and
                        // targetGroup. images carries a single path: either the cached copy or the
                        // original photo file.
                        Intent intent = IntentManager.createIntent(panel.getContext(), ImageSendActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("images", photoStr);
                        bundle.putString("target", panel.getTarget());
                        bundle.putString("targetGroup", panel.getTargetGroup());
                        intent.putExtras(bundle);
                        panel.getContext().startActivity(intent);
                    } catch (Exception e) {
                        // Any exception while building or starting the intent is printed and
                        // swallowed, so the chat screen stays as it was.
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
                }
            }
}

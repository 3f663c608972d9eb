/*
 * Sends a location as a RongCloud location message to a group or private conversation. The picture
 * at the message content path is scaled to fit 400×400 and written as a JPEG thumbnail into the
 * cache directory. The original file, not the thumbnail, is Base64-encoded through the owning
 * service and appended to the address in the message's extra field. The coordinates come from the
 * AMLocationMessage, and the chat type and message id come from the MessageSendTask.
 */
package com.rallemex.amen.service;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;

import com.rallemex.amen.appmanager.RongCloudManager;
import com.rallemex.amen.entity.message.AMLocationMessage;
import com.rallemex.amen.entity.message.AMMessage;
import com.rallemex.amen.entity.user.User;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import io.rong.message.LocationMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * LocationSendTask
 * 位置发送任务
 */
class LocationSendTask implements Runnable {
    final User user;
    final AMMessage message;
    final AMLocationMessage locationMessage;
    final UserInfo userInfo;
    final MessageSendTask sender;

    LocationSendTask(MessageSendTask sender, AMMessage message, AMLocationMessage locationMessage, UserInfo userInfo, User user) {
        this.sender = sender;
        this.message = message;
        this.locationMessage = locationMessage;
        this.userInfo = userInfo;
        this.user = user;
    }

    @Override
    public void run() {
        String path = message.getContent();
        // Encoding runs before the thumbnail is built and reads the full original file;
        // encodeFileToBase64 returns null instead of throwing when the read fails.
        String base64 = sender.service.encodeFileToBase64(path);
        String imageName = path.substring(path.lastIndexOf("/") + 1, path.length());
        // The thumbnail keeps the source file name unchanged, with no suffix added.
        File thumb = new File(sender.service.getCacheDir(), imageName);
        try {
            FileInputStream fis = new FileInputStream(path);
            Bitmap bitmap = BitmapFactory.decodeStream(fis);
            fis.close();
            Matrix matrix = new Matrix();
            // CENTER keeps the aspect ratio, so 800×600 scales by 0.5 to 400×300 and 200×100 is
            // enlarged by 2 to 400×200.
            matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(0, 0, 400, 400), Matrix.ScaleToFit.CENTER);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            thumb.createNewFile();
            FileOutputStream fos = new FileOutputStream(thumb);
            // Unlike the image task, the thumbnail is written as JPEG, and here the quality of 100
            // does apply.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // The message is only built and sent when the thumbnail was written. The lat/lng come
        // from the AMLocationMessage. The thumbnail URI points to the 400-pixel copy in the cache
        // directory.
        LocationMessage locationMessage_IM = LocationMessage.obtain(this.locationMessage.getLat(), this.locationMessage.getLng(), "", Uri.fromFile(thumb));
        locationMessage_IM.setUserInfo(userInfo);
        // The extra is the address, then the literal "amen", then the Base64 text, e.g. "Main St"
        // + "amen" + encoded bytes. Any reader must split on that literal.
        locationMessage_IM.setExtra(this.locationMessage.getAddress() + "amen" + base64);
        String pushTitle = this.user.getNickname() + ":[位置]";
        // Any chat type other than "group" or "single" sends nothing.
        if (sender.chatType.equals("group")) {
            RongCloudManager.getInstance().sendMessage(locationMessage_IM, Conversation.ConversationType.GROUP, message.getUserTo(), pushTitle, sender.messageId);
        } else if (sender.chatType.equals("single")) {
            RongCloudManager.getInstance().sendMessage(locationMessage_IM, Conversation.ConversationType.PRIVATE, message.getUserTo(), pushTitle, sender.messageId);
        }
    }
}

/*
 * Turns the picture at the path in the message content into two PNG files in the cache directory
 * and sends them as a RongCloud image message to a group or private conversation. The "_b" file is
 * a full-size re-encoding and the "_s" file is scaled to fit a 200×200 box. The owning
 * MessageSendTask supplies the service for the cache directory, the chat type that picks the
 * conversation, and the message id passed to sendImageMessage. The push title is the user's
 * nickname followed by an image tag.
 */
package com.rallemex.amen.service;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;

import com.rallemex.amen.appmanager.RongCloudManager;
import com.rallemex.amen.entity.message.AMMessage;
import com.rallemex.amen.entity.user.User;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * ImageSendTask
 * 图片发送任务
 */
class ImageSendTask implements Runnable {
    final User user;
    final AMMessage message;
    final UserInfo userInfo;
    final MessageSendTask sender;

    ImageSendTask(MessageSendTask sender, AMMessage message, UserInfo userInfo, User user) {
        this.sender = sender;
        this.message = message;
        this.userInfo = userInfo;
        this.user = user;
    }

    @Override
    public void run() {
        String path = message.getContent();
        String imageName = path.substring(path.lastIndexOf("/") + 1, path.length());
        // The dot is searched in the file name only, so dots in directory names never split the
        // name.
        int lastDot = imageName.lastIndexOf(".");
        if (lastDot < 0) {
            lastDot = imageName.length();
        }
        // A name without a '.' gets the suffix at its end. For example, "a/pic.jpg"
        // gives "pic_b.jpg" and "pic_s.jpg", both in the cache directory.
        String imageName_b = (imageName.substring(0, lastDot)) + "_b" + imageName.substring(lastDot, imageName.length());
        String imageName_s = (imageName.substring(0, lastDot)) + "_s" + imageName.substring(lastDot, imageName.length());
        File image_b = new File(sender.service.getCacheDir(), imageName_b);
        File image_s = new File(sender.service.getCacheDir(), imageName_s);
        //生成大图
        try {
            FileInputStream fis = new FileInputStream(path);
            // The whole image is decoded into memory once and reused for both outputs.
            Bitmap bitmap = BitmapFactory.decodeStream(fis);
            fis.close();
            image_b.createNewFile();
            FileOutputStream fos = new FileOutputStream(image_b);
            // The bytes are PNG whatever extension the name carries, and PNG is lossless, so the
            // quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
            //生成小图
            Matrix matrix = new Matrix();
            // CENTER keeps the aspect ratio, so the longer side becomes 200 pixels: 1000×500
            // scales by 0.2 to 200×100, and a 100×50 image is enlarged by 2 to the same size.
            matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(0, 0, 200, 200), Matrix.ScaleToFit.CENTER);
            // The scaled bitmap replaces the reference, so the full-size bitmap is no longer used
            // after this point; true asks for filtering while scaling.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            image_s.createNewFile();
            fos = new FileOutputStream(image_s);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // The message is only built and sent when both copies were written. The small image is
        // passed first and the large one second, matching the _s and _b files built above.
        ImageMessage imageMessage_IM = ImageMessage.obtain(Uri.fromFile(image_s), Uri.fromFile(image_b));
        imageMessage_IM.setUserInfo(userInfo);
        String pushTitle = user.getNickname() + ":[图片]";
        // Any chat type other than "group" or "single" sends nothing.
        if (sender.chatType.equals("group")) {
            RongCloudManager.getInstance().sendImageMessage(imageMessage_IM, Conversation.ConversationType.GROUP, message.getUserTo(), pushTitle, sender.messageId);
        } else if (sender.chatType.equals("single")) {
            RongCloudManager.getInstance().sendImageMessage(imageMessage_IM, Conversation.ConversationType.PRIVATE, message.getUserTo(), pushTitle, sender.messageId);
        }

    }
}

package io.rong.message;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

import io.rong.imlib.model.MessageContent;

/**
 * Stand-in for the RongCloud IM image message (io.rong.message.ImageMessage): a thumbnail and the
 * full image, both local files. Their bytes travel with the message; on the receiving side the
 * Uris point to the copies written into the client's media folder.
 */
public class ImageMessage extends MessageContent {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private Uri thumUri;
    private Uri localUri;

    private ImageMessage() {
    }

    public ImageMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, UTF8));
            thumUri = MediaFiles.write(json.optString("thumb", null), "thumb", ".png");
            localUri = MediaFiles.write(json.optString("image", null), "image", ".png");
        } catch (JSONException e) {
            thumUri = null;
            localUri = null;
        }
    }

    public static ImageMessage obtain(Uri thumUri, Uri localUri) {
        ImageMessage message = new ImageMessage();
        message.thumUri = thumUri;
        message.localUri = localUri;
        return message;
    }

    public Uri getLocalUri() {
        return localUri;
    }

    @Override
    public byte[] encode() {
        try {
            JSONObject json = new JSONObject();
            json.put("thumb", MediaFiles.read(thumUri));
            json.put("image", MediaFiles.read(localUri));
            return json.toString().getBytes(UTF8);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}

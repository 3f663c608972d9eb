package io.rong.message;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

import io.rong.imlib.model.MessageContent;

/**
 * Stand-in for the RongCloud IM voice message (io.rong.message.VoiceMessage): a local audio file
 * and its length in seconds. The file's bytes travel with the message; on the receiving side the
 * Uri points to the copy written into the client's media folder.
 */
public class VoiceMessage extends MessageContent {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private Uri uri;
    private int duration;

    private VoiceMessage() {
    }

    public VoiceMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, UTF8));
            duration = json.optInt("duration");
            uri = MediaFiles.write(json.optString("content", null), "voice", ".amr");
        } catch (JSONException e) {
            uri = null;
        }
    }

    public static VoiceMessage obtain(Uri uri, int duration) {
        VoiceMessage message = new VoiceMessage();
        message.uri = uri;
        message.duration = duration;
        return message;
    }

    public Uri getUri() {
        return uri;
    }

    public int getDuration() {
        return duration;
    }

    @Override
    public byte[] encode() {
        try {
            JSONObject json = new JSONObject();
            json.put("duration", duration);
            json.put("content", MediaFiles.read(uri));
            return json.toString().getBytes(UTF8);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}

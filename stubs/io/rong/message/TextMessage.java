/*
 * Round-trips a text body as JSON under "content"; unlike RongCloud's TextMessage, it has no extra
 * field.
 */
package io.rong.message;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

import io.rong.imlib.model.MessageContent;

/**
 * Stand-in for the RongCloud IM text message (io.rong.message.TextMessage).
 */
public class TextMessage extends MessageContent {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private String content;

    private TextMessage() {
    }

    public TextMessage(byte[] data) {
        try {
            content = new JSONObject(new String(data, UTF8)).optString("content", "");
        } catch (JSONException e) {
            content = "";
        }
    }

    public static TextMessage obtain(String text) {
        TextMessage message = new TextMessage();
        message.content = text;
        return message;
    }

    public String getContent() {
        return content;
    }

    @Override
    public byte[] encode() {
        try {
            return new JSONObject().put("content", content).toString().getBytes(UTF8);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Carries one shared scripture passage as a RongCloud custom message. obtain copies the text and
 * three ids from an AMBibleMessage, encode writes them as a UTF-8 JSON object, and the byte[]
 * constructor reads that JSON back when a message arrives. Both directions use the same JSON keys
 * and charset, so a message encoded here decodes to the same four values.
 */
package com.rallemex.amen.entity.message;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

import io.rong.imlib.model.MessageContent;

/**
 * 名称: BibleMessage
 * 融云自定义消息：分享的经文（经文内容及其篇章、章、节id），对应本地的 AMBibleMessage。
 */
public class BibleMessage extends MessageContent {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * 经文内容
     */
    private String content;

    /**
     * 篇章id
     */
    private String volumeId;

    /**
     * 章节id
     */
    private String chapterId;

    /**
     * 章节区间id
     */
    private String sectionId;

    /**
     * Only obtain calls this, and it leaves every field null until obtain copies the values in.
     */
    private BibleMessage() {
    }

    /**
     * 由收到的消息数据还原
     */
    public BibleMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, UTF8));
            content = json.optString("content", "");
            // A missing id comes back as null, not empty. This matches encode, where putting a
            // null id leaves its key out of the JSON.
            volumeId = json.optString("volumeId", null);
            chapterId = json.optString("chapterId", null);
            sectionId = json.optString("sectionId", null);
        } catch (JSONException e) {
            // On unparsable data, content becomes empty and the ids stay null, so a bad payload
            // still yields a message that can be shown.
            content = "";
        }
    }

    public static BibleMessage obtain(AMBibleMessage message) {
        BibleMessage bibleMessage = new BibleMessage();
        bibleMessage.content = message.getContent();
        bibleMessage.volumeId = message.getVolumeId();
        bibleMessage.chapterId = message.getChapterId();
        bibleMessage.sectionId = message.getSectionId();
        return bibleMessage;
    }

    @Override
    public byte[] encode() {
        try {
            JSONObject json = new JSONObject();
            json.put("content", content);
            json.put("volumeId", volumeId);
            json.put("chapterId", chapterId);
            json.put("sectionId", sectionId);
            return json.toString().getBytes(UTF8);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getContent() {
        return content;
    }

    public String getVolumeId() {
        return volumeId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public String getSectionId() {
        return sectionId;
    }
}

package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for a message shared to WeChat (com.tencent.mm.sdk.modelmsg.WXMediaMessage): a media
 * object with a title, a description and a thumbnail.
 */
public class WXMediaMessage {

    public interface IMediaObject {
    }

    public IMediaObject mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}

package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for a web page shared to WeChat (com.tencent.mm.sdk.modelmsg.WXWebpageObject).
 */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {

    public String webpageUrl;
}

// Stand-in for the com.tencent.mm.sdk.modelmsg.WXMediaMessage SDK class: the message carried by a share.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    public Object mediaObject;
    public byte[] thumbData;
    public String title;
    public String description;

    public WXMediaMessage() {
    }

    public WXMediaMessage(Object mediaObject) {
        this.mediaObject = mediaObject;
    }
}

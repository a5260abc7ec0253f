// Stand-in for the com.tencent.mm.sdk.modelmsg.WXWebpageObject SDK class: a web page link to share.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {
    public String webpageUrl;
}

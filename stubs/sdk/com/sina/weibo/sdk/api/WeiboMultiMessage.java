// Stand-in for the Weibo SDK's com.sina.weibo.sdk.api.WeiboMultiMessage (plain stand-in: the real SDK is served, but its registerApp needs native libraries the JVM can't load).
package com.sina.weibo.sdk.api;

/** What one share posts: text, a picture and/or a link card. */
public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public WebpageObject mediaObject;
}

// Stand-in for the Weibo SDK's com.sina.weibo.sdk.api.ImageObject (plain stand-in: the real Weibo SDK is not served by any registry here).
package com.sina.weibo.sdk.api;

public class ImageObject {
    public String imagePath;
}

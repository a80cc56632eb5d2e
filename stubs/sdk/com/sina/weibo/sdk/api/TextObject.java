// Stand-in for the Weibo SDK's com.sina.weibo.sdk.api.TextObject (plain stand-in: the real SDK is served, but its registerApp needs native libraries the JVM can't load).
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}

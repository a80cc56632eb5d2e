// Stand-in for the Aliyun player's com.aliyun.player.bean.InfoBean (plain stand-in: the real Aliyun player SDK is not served by any registry here; nothing is decoded or drawn).
package com.aliyun.player.bean;

/** A playback event (buffering, position...): this stand-in decodes nothing, so it sends none. */
public class InfoBean {
}

// Stand-in for the Aliyun player's com.aliyun.player.nativeclass.PlayerConfig (plain stand-in: the real Aliyun player SDK is not served by any registry here; nothing is decoded or drawn).
package com.aliyun.player.nativeclass;

public class PlayerConfig {
    public int mNetworkTimeout;
    public int mNetworkRetryCount;
    public int mMaxBufferDuration;
    public int mHighBufferDuration;
    public int mStartBufferDuration;
}

// Stand-in for the Aliyun player's com.aliyun.player.nativeclass.CacheConfig (plain stand-in: the real Aliyun player SDK is not served by any registry here; nothing is decoded or drawn).
package com.aliyun.player.nativeclass;

public class CacheConfig {
    public boolean mEnable;
    public int mMaxDurationS;
    public String mDir;
    public int mMaxSizeMB;
}

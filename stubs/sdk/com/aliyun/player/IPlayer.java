// Stand-in for the Aliyun player's com.aliyun.player.IPlayer (plain stand-in: the real Aliyun player SDK is not served by any registry here; nothing is decoded or drawn).
package com.aliyun.player;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;

/** The player's listener interfaces and scale modes. */
public interface IPlayer {
    enum ScaleMode { SCALE_ASPECT_FIT }

    interface OnPreparedListener {
        void onPrepared();
    }

    interface OnCompletionListener {
        void onCompletion();
    }

    interface OnErrorListener {
        void onError(ErrorInfo errorInfo);
    }

    interface OnInfoListener {
        void onInfo(InfoBean infoBean);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(int width, int height);
    }
}

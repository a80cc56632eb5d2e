package com.priratec.letukoo.interfaces;

/**
 * Events a video player reports: prepared, finished, an error code, a touch and a scroll with a
 * finish flag.
 */
public interface IQiniuVideoPlayerCallBack {
    void onPrepared();
    void onCompletion();
    void onError(int i);
    void onTouch();
    void onScroll(boolean isFinish);
}

/*
 * Process-wide holder for user settings: whether others must follow or pay before downloading
 * images, plus four notification switches. One lazily created instance is shared through
 * getInstance. Every flag starts false, and nothing in this class saves or loads them.
 */
package com.priratec.letukoo.bean;

public class ConfigInfoBean {

    /**
     * volatile makes a fully built instance visible to other threads once the double-checked
     * getInstance has assigned it.
     */
    private volatile static ConfigInfoBean mInstance = null;

    /**
     *  设置项
     */
    // 我需要关注我，对方才能下载图片
    boolean downloadNeedFollowMe = false;

    // 对方需要付费，才能下载图片
    boolean downloadNeedChargeMe = false;

    /**
     * Notification switches for fan, like, comment and recommendation messages, all false until a
     * setter changes them.
     */
    boolean notifyFansMsg = false;
    boolean notifyLikeMyFeedMsg = false;
    boolean notifyCommentsMeMsg = false;
    boolean notifyRecommendMsg = false;





    //获取单例静态方法
    public static ConfigInfoBean getInstance() {
        // The first null check skips locking after the instance exists. The second check inside
        // the lock stops two threads that both saw null from creating two instances. The lock is
        // taken on the MyInfoBean class object rather than on this class.
        if (null == mInstance) {
            synchronized (MyInfoBean.class) {
                if (null == mInstance) {
                    mInstance = new ConfigInfoBean();
                }
            }
        }
        return mInstance;
    }

    public boolean isDownloadNeedChargeMe() {
        return downloadNeedChargeMe;
    }

    public boolean isDownloadNeedFollowMe() {
        return downloadNeedFollowMe;
    }

    public boolean isNotifyCommentsMeMsg() {
        return notifyCommentsMeMsg;
    }

    public boolean isNotifyFansMsg() {
        return notifyFansMsg;
    }

    public boolean isNotifyLikeMyFeedMsg() {
        return notifyLikeMyFeedMsg;
    }

    public boolean isNotifyRecommendMsg() {
        return notifyRecommendMsg;
    }

    public void setDownloadNeedChargeMe(boolean downloadNeedChargeMe) {
        this.downloadNeedChargeMe = downloadNeedChargeMe;
    }

    public void setDownloadNeedFollowMe(boolean downloadNeedFollowMe) {
        this.downloadNeedFollowMe = downloadNeedFollowMe;
    }

    public void setNotifyCommentsMeMsg(boolean notifyCommentsMeMsg) {
        this.notifyCommentsMeMsg = notifyCommentsMeMsg;
    }

    public void setNotifyFansMsg(boolean notifyFansMsg) {
        this.notifyFansMsg = notifyFansMsg;
    }

    public void setNotifyLikeMyFeedMsg(boolean notifyLikeMyFeedMsg) {
        this.notifyLikeMyFeedMsg = notifyLikeMyFeedMsg;
    }

    public void setNotifyRecommendMsg(boolean notifyRecommendMsg) {
        this.notifyRecommendMsg = notifyRecommendMsg;
    }
}

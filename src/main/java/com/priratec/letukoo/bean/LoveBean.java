/*
 * Record of a like on a feed item. It holds when the like happened, the item's type, description
 * and image, the liker's avatar, id and nickname, and whether it has been read. All fields are
 * plain getters and setters with no derived values.
 */
package com.priratec.letukoo.bean;

public class LoveBean {

    private String likeTime;
    private String feedResType;
    private String feedDesc;
    private String imgSrc;
    private String avatar;
    /**
     * feedId is numeric here, as in CommentBean, so it can be compared directly with the feedId
     * values there.
     */
    private long feedId;

    /**
     * Unlike CommentBean, userId is held as a String, so comparing it with a long id needs a
     * conversion.
     */
    private String userId;
    private String nickName;
    private boolean read;

    public String getAvatar() {
        return avatar;
    }

    public String getFeedDesc() {
        return feedDesc;
    }

    public long getFeedId() {
        return feedId;
    }

    public String getFeedResType() {
        return feedResType;
    }

    public String getImgSrc() {
        return imgSrc;
    }

    public String getLikeTime() {
        return likeTime;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isRead() {
        return read;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setFeedDesc(String feedDesc) {
        this.feedDesc = feedDesc;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    public void setFeedResType(String feedResType) {
        this.feedResType = feedResType;
    }

    public void setImgSrc(String imgSrc) {
        this.imgSrc = imgSrc;
    }

    public void setLikeTime(String likeTime) {
        this.likeTime = likeTime;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}

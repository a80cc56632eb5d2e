/*
 * Comment record on a feed item. It carries the commenter, the reply target, like state, a short
 * summary of the feed item, a read flag and a list of replies that are themselves comments, so a
 * comment can hold a nested thread. Parcelable support lets the whole thread travel between
 * Android components. The write and read methods must keep one shared field order, and replies are
 * rebuilt recursively through this class's own CREATOR.
 */
package com.priratec.letukoo.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 *<pre>
 *    desc   : 评论
 *</pre>
 */

public class CommentBean implements Parcelable {

    private long feedId;
    private long commentsId;
    private long userId;
    private String nickName;
    private String content;
    private String avatar;
    private String commentsTime;
    /**
     * When this comment answers someone, replyNickName and replyUserId name that user. Otherwise
     * they keep their defaults of null and 0.
     */
    private String replyNickName;
    private long replyUserId;
    private boolean hasLike;
    private int likeCount;
    private String feedResType;
    private String feedDesc;
    private String showImg;
    private boolean read;
    /**
     * Nested replies use the same type, so each reply may carry its own replyList and the thread
     * can be any depth.
     */
    private ArrayList<CommentBean> replyList;

    public CommentBean() {
    }

    public String getAvatar() {
        return avatar;
    }

    public long getCommentsId() {
        return commentsId;
    }

    public String getCommentsTime() {
        return commentsTime;
    }

    public String getContent() {
        return content;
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

    public int getLikeCount() {
        return likeCount;
    }

    public String getNickName() {
        return nickName;
    }

    public ArrayList<CommentBean> getReplyList() {
        return replyList;
    }

    public String getReplyNickName() {
        return replyNickName;
    }

    public long getReplyUserId() {
        return replyUserId;
    }

    public String getShowImg() {
        return showImg;
    }

    public long getUserId() {
        return userId;
    }

    public boolean isHasLike() {
        return hasLike;
    }

    public boolean isRead() {
        return read;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCommentsId(long commentsId) {
        this.commentsId = commentsId;
    }

    public void setCommentsTime(String commentsTime) {
        this.commentsTime = commentsTime;
    }

    public void setContent(String content) {
        this.content = content;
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

    public void setHasLike(boolean hasLike) {
        this.hasLike = hasLike;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setReplyList(ArrayList<CommentBean> replyList) {
        this.replyList = replyList;
    }

    public void setReplyNickName(String replyNickName) {
        this.replyNickName = replyNickName;
    }

    public void setReplyUserId(long replyUserId) {
        this.replyUserId = replyUserId;
    }

    public void setShowImg(String showImg) {
        this.showImg = showImg;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.feedId);
        dest.writeLong(this.commentsId);
        dest.writeLong(this.userId);
        dest.writeString(this.nickName);
        dest.writeString(this.content);
        dest.writeString(this.avatar);
        dest.writeString(this.commentsTime);
        dest.writeString(this.replyNickName);
        dest.writeLong(this.replyUserId);
        // Booleans are stored as one byte each: hasLike true becomes 1 and false becomes 0, and
        // the same encoding is used for read further down.
        dest.writeByte(this.hasLike ? (byte) 1 : (byte) 0);
        dest.writeInt(this.likeCount);
        dest.writeString(this.feedResType);
        dest.writeString(this.feedDesc);
        dest.writeString(this.showImg);
        dest.writeByte(this.read ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.replyList);
    }

    /**
     * Mirrors writeToParcel step by step. Reading a long where an int was written, or skipping one
     * string, would misalign every field that follows.
     */
    protected CommentBean(Parcel in) {
        this.feedId = in.readLong();
        this.commentsId = in.readLong();
        this.userId = in.readLong();
        this.nickName = in.readString();
        this.content = in.readString();
        this.avatar = in.readString();
        this.commentsTime = in.readString();
        this.replyNickName = in.readString();
        this.replyUserId = in.readLong();
        this.hasLike = in.readByte() != 0;
        this.likeCount = in.readInt();
        this.feedResType = in.readString();
        this.feedDesc = in.readString();
        this.showImg = in.readString();
        this.read = in.readByte() != 0;
        // Each reply is read by CommentBean.CREATOR, which re-enters this constructor, so a reply
        // that has two replies of its own is rebuilt three levels deep in one call.
        this.replyList = in.createTypedArrayList(CommentBean.CREATOR);
    }

    /**
     * Parcelable lookup point used for the top-level comment and for every nested reply.
     */
    public static final Parcelable.Creator<CommentBean> CREATOR = new Parcelable.Creator<CommentBean>() {
        @Override
        public CommentBean createFromParcel(Parcel source) {
            return new CommentBean(source);
        }

        @Override
        public CommentBean[] newArray(int size) {
            return new CommentBean[size];
        }
    };
}

/*
 * Represents one feed post: author details, fee and follow flags, interaction counters, video
 * metadata, and nested lists of tags, groups, images and comments, plus two client-side flags for
 * choosing and selecting. It implements Parcelable. writeToParcel emits 37 values in a fixed
 * order, one per field, and the Parcel constructor, reached through CREATOR, consumes them in that
 * same order. The four lists are parceled through the CREATOR fields of MarkBean, ClubBean,
 * ImgBean and CommentBean. That means a post's tags come back as full MarkBean objects, including
 * each tag's own follower list and selected flag.
 */
package com.priratec.letukoo.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class RecommendBean implements Parcelable {


    /**
     * userId : 0
     * feedId : 1
     * avatar : 头像
     * nickName : 昵称
     * vip : true
     * sex : 性别
     * level : 用户等级
     * indexImg : 首页显示图片index
     * imgCount : 一共有多少张图片
     * tagList : [{"tagId":1,"tagName":"标签名","icon":"图标"}]
     * groupList : [{"groupId":1,"groupName":"圈子名"}]
     * imgList : [{"imgpath":"图片地址","width":100,"height":100}]
     * hasFollowUser : true
     * needFee : true
     * hasFee : true
     * feedDesc : 帖子描述
     * userDesc : 用户描述
     * likeCount : 0
     * commentsCount : 0
     * forwardCount : 0
     * collectCount : 0
     * viewCount : 0
     * downloadCount : 0
     * hasCollect : true
     * hasLikeFeed : true
     * feedResType : 资源类型
     * videoShowImage : 视屏展示图片
     * videoTotalSize : 0.0
     * videoTotalTime : 0.0
     * videoSrc : 视屏地址
     * videoWidth : 100
     * videoHeight : 100
     * commentsList : [{"userId":0,"avatar":"头像地址","nickName":"昵称","commentText":"评论内容","createTime":"创建时间"}]
     * createTime : 创建时间
     * shareAddr : 地址
     */

    private long userId;
    private long feedId;
    private String avatar;
    private String nickName;
    private String sex;
    private int level;
    /**
     * Stored and parceled as given; nothing in this class checks it against imgCount or the size
     * of imgList.
     */
    private int indexImg;
    /**
     * Kept apart from imgList rather than derived from its size, so the two can hold different
     * numbers.
     */
    private int imgCount;
    private boolean hasFollowUser;
    private boolean needFee;
    private boolean hasFee;
    private String feedDesc;
    private String userDesc;
    private int likeCount;
    private int commentsCount;
    private int forwardCount;
    private int collectCount;
    private int viewCount;
    private int downloadCount;
    private boolean hasCollect;
    private boolean hasLikeFeed;
    private String feedResType;
    private String videoShowImage;
    /**
     * Both video values are doubles and go through writeDouble and readDouble, so fractional sizes
     * and times survive parceling unchanged.
     */
    private double videoTotalSize;
    private double videoTotalTime;
    private String videoSrc;
    private int videoWidth;
    private int videoHeight;
    private String createTime;
    private String shareAddr;
    /**
     * Declared after shareAddr rather than where the JSON sample lists it, and its parcel slot
     * follows this declaration order: it is the last scalar written before the lists.
     */
    private boolean vip;
    /**
     * None of the four lists has an initializer, so each stays null until set or unparceled.
     * Callers iterating them need a null check.
     */
    private ArrayList<MarkBean> tagList;
    private ArrayList<ClubBean> groupList;
    private ArrayList<ImgBean> imgList;
    private ArrayList<CommentBean> commentsList;

    /**
     * Client-only flags not in the JSON sample, both starting false. They are parceled last, after
     * the lists, so a parceled post keeps its choosable and selected state.
     */
    boolean isCanChoose = false;
    boolean isSelected = false;

    public boolean isCanChoose() {
        return isCanChoose;
    }

    public void setCanChoose(boolean canChoose) {
        isCanChoose = canChoose;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Leaves counters at 0, flags false, and every String and list null.
     */
    public RecommendBean() {
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getFeedId() {
        return feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }


    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }


    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getIndexImg() {
        return indexImg;
    }

    public void setIndexImg(int indexImg) {
        this.indexImg = indexImg;
    }

    public int getImgCount() {
        return imgCount;
    }

    public void setImgCount(int imgCount) {
        this.imgCount = imgCount;
    }


    public boolean isHasFollowUser() {
        return hasFollowUser;
    }

    public void setHasFollowUser(boolean hasFollowUser) {
        this.hasFollowUser = hasFollowUser;
    }

    public boolean isNeedFee() {
        return needFee;
    }

    public void setNeedFee(boolean needFee) {
        this.needFee = needFee;
    }

    public boolean isHasFee() {
        return hasFee;
    }

    public void setHasFee(boolean hasFee) {
        this.hasFee = hasFee;
    }

    public String getFeedDesc() {
        return feedDesc;
    }

    public void setFeedDesc(String feedDesc) {
        this.feedDesc = feedDesc;
    }

    public String getUserDesc() {
        return userDesc;
    }

    public void setUserDesc(String userDesc) {
        this.userDesc = userDesc;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getCommentsCount() {
        return commentsCount;
    }

    public void setCommentsCount(int commentsCount) {
        this.commentsCount = commentsCount;
    }

    public int getForwardCount() {
        return forwardCount;
    }

    public void setForwardCount(int forwardCount) {
        this.forwardCount = forwardCount;
    }

    public int getCollectCount() {
        return collectCount;
    }

    public void setCollectCount(int collectCount) {
        this.collectCount = collectCount;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    public boolean isHasCollect() {
        return hasCollect;
    }

    public void setHasCollect(boolean hasCollect) {
        this.hasCollect = hasCollect;
    }

    public boolean isHasLikeFeed() {
        return hasLikeFeed;
    }

    public void setHasLikeFeed(boolean hasLikeFeed) {
        this.hasLikeFeed = hasLikeFeed;
    }

    public String getFeedResType() {
        return feedResType;
    }

    public void setFeedResType(String feedResType) {
        this.feedResType = feedResType;
    }

    public String getVideoShowImage() {
        return videoShowImage;
    }

    public void setVideoShowImage(String videoShowImage) {
        this.videoShowImage = videoShowImage;
    }

    public double getVideoTotalSize() {
        return videoTotalSize;
    }

    public void setVideoTotalSize(double videoTotalSize) {
        this.videoTotalSize = videoTotalSize;
    }

    public double getVideoTotalTime() {
        return videoTotalTime;
    }

    public void setVideoTotalTime(double videoTotalTime) {
        this.videoTotalTime = videoTotalTime;
    }

    public String getVideoSrc() {
        return videoSrc;
    }

    public void setVideoSrc(String videoSrc) {
        this.videoSrc = videoSrc;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getShareAddr() {
        return shareAddr;
    }

    public void setShareAddr(String shareAddr) {
        this.shareAddr = shareAddr;
    }


    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    /**
     * Returns the stored list itself, not a copy; it may be null.
     */
    public ArrayList<MarkBean> getTagList() {
        return tagList;
    }

    public void setTagList(ArrayList<MarkBean> tagList) {
        this.tagList = tagList;
    }

    public ArrayList<ClubBean> getGroupList() {
        return groupList;
    }

    public void setGroupList(ArrayList<ClubBean> groupList) {
        this.groupList = groupList;
    }

    public ArrayList<ImgBean> getImgList() {
        return imgList;
    }

    public void setImgList(ArrayList<ImgBean> imgList) {
        this.imgList = imgList;
    }

    public ArrayList<CommentBean> getCommentsList() {
        return commentsList;
    }

    public void setCommentsList(ArrayList<CommentBean> commentsList) {
        this.commentsList = commentsList;
    }


    /**
     * Android looks up this public static field by name when unparceling. createFromParcel
     * delegates to the Parcel constructor, and newArray only allocates an empty array of the
     * requested size.
     */
    public static final Creator<RecommendBean> CREATOR = new Creator<RecommendBean>() {
        @Override
        public RecommendBean createFromParcel(Parcel in) {
            return new RecommendBean(in);
        }

        @Override
        public RecommendBean[] newArray(int size) {
            return new RecommendBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every write here must match the read at the same position in the Parcel constructor. For
        // example, userId and feedId go first as two longs, then avatar, nickName and sex as
        // Strings. If a String were inserted before sex here but not there, the constructor would
        // read it into sex, and every later field, down to the lists, would be read from the wrong
        // bytes.
        dest.writeLong(this.userId);
        dest.writeLong(this.feedId);
        dest.writeString(this.avatar);
        dest.writeString(this.nickName);
        dest.writeString(this.sex);
        dest.writeInt(this.level);
        dest.writeInt(this.indexImg);
        dest.writeInt(this.imgCount);
        // Booleans go out as one byte each, 1 for true and 0 for false.
        dest.writeByte((byte) (this.hasFollowUser ? 1 : 0));
        dest.writeByte((byte) (this.needFee ? 1 : 0));
        dest.writeByte((byte) (this.hasFee ? 1 : 0));
        dest.writeString(this.feedDesc);
        dest.writeString(this.userDesc);
        dest.writeInt(this.likeCount);
        dest.writeInt(this.commentsCount);
        dest.writeInt(this.forwardCount);
        dest.writeInt(this.collectCount);
        dest.writeInt(this.viewCount);
        dest.writeInt(this.downloadCount);
        dest.writeByte((byte) (this.hasCollect ? 1 : 0));
        dest.writeByte((byte) (this.hasLikeFeed ? 1 : 0));
        dest.writeString(this.feedResType);
        dest.writeString(this.videoShowImage);
        // Size then time, both as doubles; swapping these two lines without swapping the reads
        // would silently exchange the values.
        dest.writeDouble(this.videoTotalSize);
        dest.writeDouble(this.videoTotalTime);
        dest.writeString(this.videoSrc);
        dest.writeInt(this.videoWidth);
        dest.writeInt(this.videoHeight);
        dest.writeString(this.createTime);
        dest.writeString(this.shareAddr);
        dest.writeByte((byte) (this.vip ? 1 : 0));
        // Each element is written by its own writeToParcel. A null list becomes a -1 length
        // marker, so null and empty lists stay distinct.
        dest.writeTypedList(this.tagList);
        dest.writeTypedList(this.groupList);
        dest.writeTypedList(this.imgList);
        dest.writeTypedList(this.commentsList);
        // The two client flags follow the lists, so their position depends on each list element's
        // parcel layout having been read back in full first.
        dest.writeByte((byte) (this.isCanChoose ? 1 : 0));
        dest.writeByte((byte) (this.isSelected ? 1 : 0));
    }

    /**
     * Reads mirror writeToParcel one for one. Any nonzero byte becomes true.
     */
    protected RecommendBean(Parcel in) {
        this.userId = in.readLong();
        this.feedId = in.readLong();
        this.avatar = in.readString();
        this.nickName = in.readString();
        this.sex = in.readString();
        this.level = in.readInt();
        this.indexImg = in.readInt();
        this.imgCount = in.readInt();
        this.hasFollowUser = in.readByte() != 0;
        this.needFee = in.readByte() != 0;
        this.hasFee = in.readByte() != 0;
        this.feedDesc = in.readString();
        this.userDesc = in.readString();
        this.likeCount = in.readInt();
        this.commentsCount = in.readInt();
        this.forwardCount = in.readInt();
        this.collectCount = in.readInt();
        this.viewCount = in.readInt();
        this.downloadCount = in.readInt();
        this.hasCollect = in.readByte() != 0;
        this.hasLikeFeed = in.readByte() != 0;
        this.feedResType = in.readString();
        this.videoShowImage = in.readString();
        this.videoTotalSize = in.readDouble();
        this.videoTotalTime = in.readDouble();
        this.videoSrc = in.readString();
        this.videoWidth = in.readInt();
        this.videoHeight = in.readInt();
        this.createTime = in.readString();
        this.shareAddr = in.readString();
        this.vip = in.readByte() != 0;
        // createTypedArrayList returns null for the -1 marker and otherwise rebuilds each element
        // with the given CREATOR. The CREATOR passed for each list must match that list's element
        // type.
        this.tagList = in.createTypedArrayList(MarkBean.CREATOR);
        this.groupList = in.createTypedArrayList(ClubBean.CREATOR);
        this.imgList = in.createTypedArrayList(ImgBean.CREATOR);
        this.commentsList = in.createTypedArrayList(CommentBean.CREATOR);
        this.isCanChoose = in.readByte() != 0;
        this.isSelected = in.readByte() != 0;
    }
}

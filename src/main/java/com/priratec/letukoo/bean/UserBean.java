/*
 * Carries one user's profile as plain fields with matching getters and setters, and implements
 * Parcelable so Android can flatten it into a Parcel and rebuild it later. writeToParcel emits
 * every field in one fixed order, and the protected Parcel constructor, reached through CREATOR,
 * reads them back in that same order. That shared order is the whole wire format: both sides must
 * always change together. The two list fields use typed-list calls, so each element is rebuilt by
 * its own class's CREATOR.
 */
package com.priratec.letukoo.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class UserBean implements Parcelable {

    /**
     * Fields are declared in the same order that writeToParcel writes them and the Parcel
     * constructor reads them. To add a field, append it at the same position in both methods.
     */
    private long      userId;
    private String    avatar;
    private String    nickName;
    /**
     * None of the five booleans here (hasFollow, hasBindQQ, hasBindWechat, vip and
     * hasSetInterestTag) uses a Parcel boolean call. Each is written as a single byte instead.
     */
    private boolean   hasFollow;
    private String    phone;
    private String    sex;
    private int       level;
    private String    title;
    private String    signature;
    private int       credit;//涂币余额
    private int       followCount;
    private int       fansCount;
    private int       beLikeCount;
    private int       likeCount;
    private int       feedCount;
    private int       followGroupCount;
    private String    address;
    private boolean   hasBindQQ;
    private boolean   hasBindWechat;
    /**
     * Both list fields start as null. writeTypedList writes a null list as a count of -1, and
     * createTypedArrayList turns that back into null rather than an empty list, so readers must
     * check for null.
     */
    private ArrayList<RecommendBean> latestFeedList;//最新动态
    private ArrayList<ImgBean> showcaseFeed;//用户橱窗
    private String    password;

    private String    wechatNickName;
    private String    qnickName;
    private String    vipEndTime;
    private boolean   vip;
    private String    wechatAvatar;
    private String    shareAddr;
    private boolean   hasSetInterestTag;

    public String getAddress() {
        return address;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getBeLikeCount() {
        return beLikeCount;
    }

    public int getCredit() {
        return credit;
    }

    public int getFansCount() {
        return fansCount;
    }

    public int getFeedCount() {
        return feedCount;
    }

    public int getFollowCount() {
        return followCount;
    }

    public int getFollowGroupCount() {
        return followGroupCount;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to or clearing the result changes this
     * bean.
     */
    public ArrayList<RecommendBean> getLatestFeedList() {
        return latestFeedList;
    }

    public int getLevel() {
        return level;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPassword() {
        return password;
    }

    public String getPhone() {
        return phone;
    }

    public String getQnickName() {
        return qnickName;
    }

    public String getSex() {
        return sex;
    }

    public String getShareAddr() {
        return shareAddr;
    }

    public ArrayList<ImgBean> getShowcaseFeed() {
        return showcaseFeed;
    }

    public String getSignature() {
        return signature;
    }

    public String getTitle() {
        return title;
    }

    public long getUserId() {
        return userId;
    }

    public String getVipEndTime() {
        return vipEndTime;
    }

    public String getWechatAvatar() {
        return wechatAvatar;
    }

    public String getWechatNickName() {
        return wechatNickName;
    }

    public boolean isHasBindQQ() {
        return hasBindQQ;
    }

    public boolean isHasBindWechat() {
        return hasBindWechat;
    }

    public boolean isHasFollow() {
        return hasFollow;
    }

    public boolean isHasSetInterestTag() {
        return hasSetInterestTag;
    }

    public boolean isVip() {
        return vip;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBeLikeCount(int beLikeCount) {
        this.beLikeCount = beLikeCount;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public void setFeedCount(int feedCount) {
        this.feedCount = feedCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public void setFollowGroupCount(int followGroupCount) {
        this.followGroupCount = followGroupCount;
    }

    public void setHasBindQQ(boolean hasBindQQ) {
        this.hasBindQQ = hasBindQQ;
    }

    public void setHasBindWechat(boolean hasBindWechat) {
        this.hasBindWechat = hasBindWechat;
    }

    public void setHasFollow(boolean hasFollow) {
        this.hasFollow = hasFollow;
    }

    public void setHasSetInterestTag(boolean hasSetInterestTag) {
        this.hasSetInterestTag = hasSetInterestTag;
    }

    /**
     * Stores the caller's list by reference. Later changes to that list show up here and in any
     * parcel written afterwards.
     */
    public void setLatestFeedList(ArrayList<RecommendBean> latestFeedList) {
        this.latestFeedList = latestFeedList;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setQnickName(String qnickName) {
        this.qnickName = qnickName;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setShareAddr(String shareAddr) {
        this.shareAddr = shareAddr;
    }

    public void setShowcaseFeed(ArrayList<ImgBean> showcaseFeed) {
        this.showcaseFeed = showcaseFeed;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setTitle(String title) {
        this.title = title;
    }
     public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public void setVipEndTime(String vipEndTime) {
        this.vipEndTime = vipEndTime;
    }

    public void setWechatAvatar(String wechatAvatar) {
        this.wechatAvatar = wechatAvatar;
    }

    public void setWechatNickName(String wechatNickName) {
        this.wechatNickName = wechatNickName;
    }

    /**
     * Returns 0, which tells the Parcel framework there are no special contents such as file
     * descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field in a fixed order that the Parcel constructor replays exactly, and ignores
     * flags. If one write moves without its matching read, every later value shifts. For example,
     * level would be read from bytes meant for a neighbouring field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.userId);
        dest.writeString(this.avatar);
        dest.writeString(this.nickName);
        // true is written as byte 1 and false as byte 0. The constructor maps any non-zero byte
        // back to true.
        dest.writeByte((byte) (this.hasFollow ? 1 : 0));
        dest.writeString(this.phone);
        dest.writeString(this.sex);
        dest.writeInt(this.level);
        dest.writeString(this.title);
        dest.writeString(this.signature);
        dest.writeInt(this.credit);
        dest.writeInt(this.followCount);
        dest.writeInt(this.fansCount);
        dest.writeInt(this.beLikeCount);
        dest.writeInt(this.likeCount);
        dest.writeInt(this.feedCount);
        dest.writeInt(this.followGroupCount);
        dest.writeString(this.address);
        dest.writeByte((byte) (this.hasBindQQ ? 1 : 0));
        dest.writeByte((byte) (this.hasBindWechat ? 1 : 0));
        // writeTypedList writes the element count, then each element through that element's own
        // writeToParcel. RecommendBean and ImgBean must therefore keep their own write and read
        // orders in step too.
        dest.writeTypedList(this.latestFeedList);
        dest.writeTypedList(this.showcaseFeed);
        dest.writeString(this.password);
        dest.writeString(this.wechatNickName);
        dest.writeString(this.qnickName);
        dest.writeString(this.vipEndTime);
        dest.writeByte((byte) (this.vip ? 1 : 0));
        dest.writeString(this.wechatAvatar);
        dest.writeString(this.shareAddr);
        dest.writeByte((byte) (this.hasSetInterestTag ? 1 : 0));
    }

    /**
     * Leaves strings and lists null, every int and userId at 0, and every flag false until setters
     * fill them.
     */
    public UserBean() {
    }

    /**
     * Rebuilds a bean by reading in exactly the order writeToParcel wrote. Because it is
     * protected, only CREATOR, subclasses and same-package code can call it.
     */
    protected UserBean(Parcel in) {
        this.userId = in.readLong();
        this.avatar = in.readString();
        this.nickName = in.readString();
        // Any non-zero byte reads as true, so a written 1 comes back as true and a written 0 as
        // false.
        this.hasFollow = in.readByte() != 0;
        this.phone = in.readString();
        this.sex = in.readString();
        this.level = in.readInt();
        this.title = in.readString();
        this.signature = in.readString();
        this.credit = in.readInt();
        this.followCount = in.readInt();
        this.fansCount = in.readInt();
        this.beLikeCount = in.readInt();
        this.likeCount = in.readInt();
        this.feedCount = in.readInt();
        this.followGroupCount = in.readInt();
        this.address = in.readString();
        this.hasBindQQ = in.readByte() != 0;
        this.hasBindWechat = in.readByte() != 0;
        // Each list item is rebuilt through its element class's CREATOR. A -1 count, written for a
        // null list, yields null here.
        this.latestFeedList = in.createTypedArrayList(RecommendBean.CREATOR);
        this.showcaseFeed = in.createTypedArrayList(ImgBean.CREATOR);
        this.password = in.readString();
        this.wechatNickName = in.readString();
        this.qnickName = in.readString();
        this.vipEndTime = in.readString();
        this.vip = in.readByte() != 0;
        this.wechatAvatar = in.readString();
        this.shareAddr = in.readString();
        this.hasSetInterestTag = in.readByte() != 0;
    }

    /**
     * Android looks up this public static field named CREATOR to unparcel a UserBean.
     * createFromParcel passes the Parcel straight to the protected constructor.
     */
    public static final Parcelable.Creator<UserBean> CREATOR = new Parcelable.Creator<UserBean>() {
        @Override
        public UserBean createFromParcel(Parcel source) {
            return new UserBean(source);
        }

        @Override
        public UserBean[] newArray(int size) {
            return new UserBean[size];
        }
    };
}

/*
 * Holds one user's profile, account, VIP, binding and counter data in a single shared object
 * handed out by getInstance, so every caller of getInstance reads and updates the same fields. The
 * instance is created lazily with double-checked locking, and the volatile reference lets other
 * threads see it fully built once assigned. The fields follow the JSON sample in the block comment
 * and add credit and two binding flags. The class is not Parcelable and has no logic beyond its
 * accessors. Its implicit public constructor still works, and objects made with it are separate
 * from the shared one.
 */
package com.priratec.letukoo.bean;

import java.util.ArrayList;

public class MyInfoBean {
    /**
     * volatile stops another thread from seeing a non-null reference before the constructor's
     * writes are visible, which the unlocked first check in getInstance relies on.
     */
    private volatile static MyInfoBean mInstance;//声明成 volatile

    /**
     * The outer null test skips locking once the instance exists. The inner test, under the class
     * lock, stops two threads that both passed the outer test from each creating an instance, so
     * only the first one to take the lock constructs it.
     */
    public static MyInfoBean getInstance() {
        if (mInstance == null) {
            synchronized (MyInfoBean.class) {
                if (mInstance == null) {
                    mInstance = new MyInfoBean();
                }
            }
        }
        return mInstance;
    }
    /**
     * hasSetInterestTag : false
     * headShowPath : 头像
     * userName : 用户昵称
     * profile : 个人简介
     * address : 所在地
     * customerTag : 自定义标签
     * vip : true
     * vipEndTime : VIP到期时间
     * vipLevel : VIP等级
     * phone : 手机号
     * password : 密码
     * wechatNickName : 微信昵称
     * qNickName : qq昵称
     * wechatAvatar : 微信头像
     * hasFollow : true
     * userId : 0
     * followCount : 0
     * fansCount : 0
     * likeCount : 0
     * beLikeCount : 0
     * collectCount : 0
     * feedCount : 0
     * followGroupCount : 0
     * shareAddr : 地址
     * sex : 性别
     * title : 头衔
     * showcaseFeed : [{"imgpath":"图片地址,

     "width":100,"height":100}]
     */

    private boolean hasSetInterestTag;
    /**
     * Fields with no access modifier are package-private, so other classes in this package can
     * read or write them directly, bypassing the setters. Most String fields start as an empty
     * string, so their getters return that rather than null on a fresh object.
     */
    String headShowPath = "";
    String userName = "";
    String profile = "";
    String address = "";
    String customerTag = "";
    private boolean vip;
    /**
     * No initializer here, so unlike the neighboring Strings this one is null until set.
     */
    private String vipEndTime;
    /**
     * Explicitly 0, which is the same as the int default.
     */
    int vipLevel = 0;
    String phone = "";
    String password = "";
    String wechatNickName = "";
    String qNickName = "";
    String wechatAvatar = "";
    private boolean hasFollow;
    private long userId;
    private int followCount;
    private int fansCount;
    private int likeCount;
    private int beLikeCount;
    private int collectCount;
    private int feedCount;
    private int followGroupCount;
    /**
     * Null until set, like vipEndTime.
     */
    private String shareAddr;
    private String sex = "";
    private String title = "";

    /**
     * credit, bindWeChat and bindQQ are absent from the JSON sample and start at 0 and false.
     */
    private int credit;
    private boolean bindWeChat;
    private boolean bindQQ;

    public boolean isBindWeChat() {
        return bindWeChat;
    }

    public void setBindWeChat(boolean bindWeChat) {
        this.bindWeChat = bindWeChat;
    }

    public boolean isBindQQ() {
        return bindQQ;
    }

    public void setBindQQ(boolean bindQQ) {
        this.bindQQ = bindQQ;
    }

    /**
     * Starts as an empty list, so a fresh object can be iterated or appended to without a null
     * check. setShowcaseFeed replaces the list wholesale and can put null in its place.
     */
    private ArrayList<ImgBean> showcaseFeed = new ArrayList<>();


    public int getFollowGroupCount() {
        return followGroupCount;
    }

    public void setFollowGroupCount(int followGroupCount) {
        this.followGroupCount = followGroupCount;
    }

    public int getCredit() {
        return credit;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    public boolean isHasSetInterestTag() {
        return hasSetInterestTag;
    }

    public void setHasSetInterestTag(boolean hasSetInterestTag) {
        this.hasSetInterestTag = hasSetInterestTag;
    }

    public String getHeadShowPath() {
        return headShowPath;
    }

    public void setHeadShowPath(String headShowPath) {
        this.headShowPath = headShowPath;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCustomerTag() {
        return customerTag;
    }

    public void setCustomerTag(String customerTag) {
        this.customerTag = customerTag;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public String getVipEndTime() {
        return vipEndTime;
    }

    public void setVipEndTime(String vipEndTime) {
        this.vipEndTime = vipEndTime;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getWechatNickName() {
        return wechatNickName;
    }

    public void setWechatNickName(String wechatNickName) {
        this.wechatNickName = wechatNickName;
    }

    public String getqNickName() {
        return qNickName;
    }

    public void setqNickName(String qNickName) {
        this.qNickName = qNickName;
    }

    public String getWechatAvatar() {
        return wechatAvatar;
    }

    public void setWechatAvatar(String wechatAvatar) {
        this.wechatAvatar = wechatAvatar;
    }

    public boolean isHasFollow() {
        return hasFollow;
    }

    public void setHasFollow(boolean hasFollow) {
        this.hasFollow = hasFollow;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getFollowCount() {
        return followCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getBeLikeCount() {
        return beLikeCount;
    }

    public void setBeLikeCount(int beLikeCount) {
        this.beLikeCount = beLikeCount;
    }

    public int getCollectCount() {
        return collectCount;
    }

    public void setCollectCount(int collectCount) {
        this.collectCount = collectCount;
    }

    public int getFeedCount() {
        return feedCount;
    }

    public void setFeedCount(int feedCount) {
        this.feedCount = feedCount;
    }

    public String getShareAddr() {
        return shareAddr;
    }

    public void setShareAddr(String shareAddr) {
        this.shareAddr = shareAddr;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the live list, so additions made by a caller change the shared instance's data
     * directly.
     */
    public ArrayList<ImgBean> getShowcaseFeed() {
        return showcaseFeed;
    }

    public void setShowcaseFeed(ArrayList<ImgBean> showcaseFeed) {
        this.showcaseFeed = showcaseFeed;
    }

}

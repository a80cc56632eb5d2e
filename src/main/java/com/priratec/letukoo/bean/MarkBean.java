/*
 * Holds one tag in the shape of the JSON sample in the field comment: id, name, follow flag, feed
 * and follower counts, description, background image, icon and share strings, and a list of
 * following users, plus a local selected flag. It implements Parcelable so a tag can travel in an
 * Intent or Bundle. writeToParcel writes the fields in a fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order. Nested users go through
 * UserBean.CREATOR, so UserBean's own parcel layout becomes part of this one.
 */
package com.priratec.letukoo.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MarkBean implements Parcelable {


    /**
     * tagId : 1
     * tagName : 标签1
     * hasFollow : true
     * totalFeedCount : 2
     * followUserCount : 2
     * desc : 描述
     * backgroudImg : 背景图片
     * icon : 图标
     * shareAddr : 分享r
     * followUserList : [{"userId":0,"avatar":"头像","nickName":"昵称"},{"userId":0,"avatar":"头像","nickName":"昵称"}]
     */

    private long tagId;
    private String tagName;
    private boolean hasFollow;
    private int totalFeedCount;
    private int followUserCount;
    private String desc;
    private String backgroudImg;
    private String icon;
    private String shareAddr;
    private ArrayList<UserBean> followUserList;

    /**
     * Not part of the JSON sample, but it is still parceled, as the very first value, so the
     * selection survives a parcel round trip.
     */
    private boolean selected;


    public MarkBean() {
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public long getTagId() {
        return tagId;
    }

    public void setTagId(long tagId) {
        this.tagId = tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public boolean isHasFollow() {
        return hasFollow;
    }

    public void setHasFollow(boolean hasFollow) {
        this.hasFollow = hasFollow;
    }

    public int getTotalFeedCount() {
        return totalFeedCount;
    }

    public void setTotalFeedCount(int totalFeedCount) {
        this.totalFeedCount = totalFeedCount;
    }

    public int getFollowUserCount() {
        return followUserCount;
    }

    public void setFollowUserCount(int followUserCount) {
        this.followUserCount = followUserCount;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getBackgroudImg() {
        return backgroudImg;
    }

    public void setBackgroudImg(String backgroudImg) {
        this.backgroudImg = backgroudImg;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getShareAddr() {
        return shareAddr;
    }

    public void setShareAddr(String shareAddr) {
        this.shareAddr = shareAddr;
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes to it show up in this
     * bean; it is null until set.
     */
    public ArrayList<UserBean> getFollowUserList() {
        return followUserList;
    }

    public void setFollowUserList(ArrayList<UserBean> followUserList) {
        this.followUserList = followUserList;
    }


    /**
     * Android finds this public static field by name when unparceling. createFromParcel delegates
     * to the Parcel constructor, and newArray only allocates an empty array of the requested size.
     */
    public static final Creator<MarkBean> CREATOR = new Creator<MarkBean>() {
        @Override
        public MarkBean createFromParcel(Parcel in) {
            return new MarkBean(in);
        }

        @Override
        public MarkBean[] newArray(int size) {
            return new MarkBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel format. Each write must line up with the read at the same
        // position in the Parcel constructor, so a field added or moved here must be added or
        // moved there too. Booleans go out as one byte, 1 or 0.
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeLong(this.tagId);
        dest.writeString(this.tagName);
        dest.writeByte((byte) (this.hasFollow ? 1 : 0));
        dest.writeInt(this.totalFeedCount);
        dest.writeInt(this.followUserCount);
        dest.writeString(this.desc);
        dest.writeString(this.backgroudImg);
        dest.writeString(this.icon);
        dest.writeString(this.shareAddr);
        // A null list is written as a -1 length marker, which createTypedArrayList reads back as
        // null, so a null list and an empty list stay distinct after the round trip.
        dest.writeTypedList(this.followUserList);
    }

    protected MarkBean(Parcel in) {

        // Any nonzero byte reads back as true, matching the 1 written for true.
        this.selected = in.readByte() != 0;

        this.tagId = in.readLong();
        this.tagName = in.readString();
        this.hasFollow = in.readByte() != 0;
        this.totalFeedCount = in.readInt();
        this.followUserCount = in.readInt();
        this.desc = in.readString();
        this.backgroudImg = in.readString();
        this.icon = in.readString();
        this.shareAddr = in.readString();
        // Each user is rebuilt through UserBean.CREATOR, which must consume exactly what
        // UserBean's writeToParcel produced or the fields after it would misalign.
        this.followUserList = in.createTypedArrayList(UserBean.CREATOR);
    }
}

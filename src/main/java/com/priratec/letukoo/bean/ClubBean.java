/*
 * Interest-group record (the group name, images, counts, description, follow flag, share address
 * and the users who follow it) that Android components can pass to each other through Parcelable.
 * writeToParcel and the protected Parcel constructor must handle the fields in one identical
 * order. The follower list is rebuilt with UserBean's CREATOR. Nothing here keeps followUserCount
 * in step with the size of followUserList, so the two are set independently.
 */
package com.priratec.letukoo.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 *<pre>
 *    desc   : 兴趣部落
 *</pre>
 */

public class ClubBean implements Parcelable {

    private long groupId;
    private String groupName;
    /**
     * The spelling of this field and its accessors is part of the name that any reflection-based
     * mapping of this bean would use.
     */
    private String backgroudImg;
    private String icon;
    private int totalFeedCount;
    private int followUserCount;
    private String desc;
    private boolean hasFollow;
    private String shareAddr;
    private ArrayList<UserBean> followUserList;

    public ClubBean() {
    }

    public String getBackgroudImg() {
        return backgroudImg;
    }

    public String getDesc() {
        return desc;
    }

    public int getFollowUserCount() {
        return followUserCount;
    }

    public ArrayList<UserBean> getFollowUserList() {
        return followUserList;
    }

    public long getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getIcon() {
        return icon;
    }

    public String getShareAddr() {
        return shareAddr;
    }

    public int getTotalFeedCount() {
        return totalFeedCount;
    }

    public boolean isHasFollow() {
        return hasFollow;
    }

    public void setBackgroudImg(String backgroudImg) {
        this.backgroudImg = backgroudImg;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setFollowUserCount(int followUserCount) {
        this.followUserCount = followUserCount;
    }

    public void setFollowUserList(ArrayList<UserBean> followUserList) {
        this.followUserList = followUserList;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setHasFollow(boolean hasFollow) {
        this.hasFollow = hasFollow;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setShareAddr(String shareAddr) {
        this.shareAddr = shareAddr;
    }

    public void setTotalFeedCount(int totalFeedCount) {
        this.totalFeedCount = totalFeedCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.groupId);
        dest.writeString(this.groupName);
        dest.writeString(this.backgroudImg);
        dest.writeString(this.icon);
        dest.writeInt(this.totalFeedCount);
        dest.writeInt(this.followUserCount);
        dest.writeString(this.desc);
        // Parcel is given the boolean as one byte, 1 for true and 0 for false. The reader below
        // turns any non-zero byte back into true.
        dest.writeByte(this.hasFollow ? (byte) 1 : (byte) 0);
        dest.writeString(this.shareAddr);
        dest.writeTypedList(this.followUserList);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. Reordering only one of the
     * two methods shifts every later value, for example reading totalFeedCount into
     * followUserCount.
     */
    protected ClubBean(Parcel in) {
        this.groupId = in.readLong();
        this.groupName = in.readString();
        this.backgroudImg = in.readString();
        this.icon = in.readString();
        this.totalFeedCount = in.readInt();
        this.followUserCount = in.readInt();
        this.desc = in.readString();
        this.hasFollow = in.readByte() != 0;
        this.shareAddr = in.readString();
        // A null list written by writeTypedList comes back as null here, not as an empty list.
        this.followUserList = in.createTypedArrayList(UserBean.CREATOR);
    }

    public static final Parcelable.Creator<ClubBean> CREATOR = new Parcelable.Creator<ClubBean>() {
        @Override
        public ClubBean createFromParcel(Parcel source) {
            return new ClubBean(source);
        }

        @Override
        public ClubBean[] newArray(int size) {
            return new ClubBean[size];
        }
    };
}

/*
 * Carries one media resource's path, a duration kept as a String, a selected flag and a video
 * first-frame String. It implements Parcelable: writeToParcel and the Parcel constructor, reached
 * through CREATOR, handle the four fields in the same fixed order.
 */
package com.priratec.letukoo.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PublishResBean implements Parcelable {


    /**
     * duration : 0
     * isSelected : false
     * videoFirstFrame : null
     */

    private String path;
    private String duration;
    private boolean isSelected;
    private String videoFirstFrame;

    public PublishResBean() {
    }


    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Writes the field named isSelected; the getter of the same name reads it.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getVideoFirstFrame() {
        return videoFirstFrame;
    }

    public void setVideoFirstFrame(String videoFirstFrame) {
        this.videoFirstFrame = videoFirstFrame;
    }


    public static final Creator<PublishResBean> CREATOR = new Creator<PublishResBean>() {
        @Override
        public PublishResBean createFromParcel(Parcel in) {
            return new PublishResBean(in);
        }

        @Override
        public PublishResBean[] newArray(int size) {
            return new PublishResBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads in exactly the order writeToParcel writes: path, duration, selected byte, first frame.
     * Changing one order without the other shifts every later value into the wrong field.
     */
    protected PublishResBean(Parcel in) {
        path = in.readString();
        duration = in.readString();
        isSelected = in.readByte() != 0;
        videoFirstFrame = in.readString();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(duration);
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeString(videoFirstFrame);
    }
}

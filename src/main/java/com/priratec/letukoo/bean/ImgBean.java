/*
 * Image or other media resource described by a source address, a numeric id, a format, pixel
 * height and width, and a separate download address. It also holds an isSelected flag for
 * selection state. It is Parcelable, so it can cross Android components, and the write and read
 * methods must process the seven fields in one order. Other beans such as AlbumDescBean hold it
 * directly.
 */
package com.priratec.letukoo.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *<pre>
 *    desc   : 图片等资源
 *</pre>
 */

public class ImgBean implements Parcelable {
    /**
     * src : http://xxx.sss/xxxx.jpg
     * resId : 1
     * format : jpg
     * height : 100
     * width : 200
     * downloadSrc:
     */

    private String src;
    private long resId;
    private String format;
    private int height;
    private int width;
    private String downloadSrc;
    /**
     * Selection state is included in the parcel, so a selected image is still selected after it
     * passes between components.
     */
    private boolean isSelected;


    public String getDownloadSrc() {
        return downloadSrc;
    }

    public String getFormat() {
        return format;
    }

    public int getHeight() {
        return height;
    }

    public long getResId() {
        return resId;
    }

    public String getSrc() {
        return src;
    }

    public int getWidth() {
        return width;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setDownloadSrc(String downloadSrc) {
        this.downloadSrc = downloadSrc;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setResId(long resId) {
        this.resId = resId;
    }


    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.src);
        dest.writeLong(this.resId);
        dest.writeString(this.format);
        dest.writeInt(this.height);
        dest.writeInt(this.width);
        dest.writeString(this.downloadSrc);
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
    }

    public ImgBean() {
    }

    /**
     * The read order must match writeToParcel exactly. Swapping height and width here would
     * silently transpose every image's dimensions.
     */
    protected ImgBean(Parcel in) {
        this.src = in.readString();
        this.resId = in.readLong();
        this.format = in.readString();
        this.height = in.readInt();
        this.width = in.readInt();
        this.downloadSrc = in.readString();
        // Any non-zero byte counts as selected, and writeToParcel only ever writes 1 or 0.
        this.isSelected = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ImgBean> CREATOR = new Parcelable.Creator<ImgBean>() {
        @Override
        public ImgBean createFromParcel(Parcel source) {
            return new ImgBean(source);
        }

        @Override
        public ImgBean[] newArray(int size) {
            return new ImgBean[size];
        }
    };
}

/*
 * Pair of string style values, one for thumbnails and one for detail views, that ImgUrlBean holds
 * as its imgStyleList.
 */
package com.priratec.letukoo.bean;

public class ImgStyleBean {


    /**
     * thumbnail : 1
     * detail : 2
     */

    private String thumbnail;
    private String detail;

    public String getDetail() {
        return detail;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}

/*
 * Server configuration for media: a base address for images, another for videos, a splitter string
 * and a nested pair of style values. This class only stores the values and does not combine them
 * into addresses.
 */
package com.priratec.letukoo.bean;

/**
 * <pre>
 * desc   : 网络图片
 * </pre>
 */

public class ImgUrlBean {


    /**
     * imageSvr : http://p1.app.example
     * videoSvr : http://pvideo.app.example
     * styleSpliter : -
     * imgStyleList : {"thumbnail":"1","detail":"2"}
     */

    private String imageSvr;
    private String videoSvr;
    /**
     * Kept as a raw string. The spelling Spliter is part of the accessor names getStyleSpliter and
     * setStyleSpliter.
     */
    private String styleSpliter;
    private ImgStyleBean imgStyleList;

    public String getImageSvr() {
        return imageSvr;
    }

    public ImgStyleBean getImgStyleList() {
        return imgStyleList;
    }

    public String getStyleSpliter() {
        return styleSpliter;
    }

    public String getVideoSvr() {
        return videoSvr;
    }

    public void setImageSvr(String imageSvr) {
        this.imageSvr = imageSvr;
    }

    public void setImgStyleList(ImgStyleBean imgStyleList) {
        this.imgStyleList = imgStyleList;
    }

    public void setStyleSpliter(String styleSpliter) {
        this.styleSpliter = styleSpliter;
    }

    public void setVideoSvr(String videoSvr) {
        this.videoSvr = videoSvr;
    }
}

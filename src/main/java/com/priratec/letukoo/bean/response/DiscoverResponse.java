/*
 * Bundles several lists plus one single MarkBean, and inherits ImgUrlBean's members. The accessors
 * only store and return references, and every field is null until set.
 */
package com.priratec.letukoo.bean.response;

import com.priratec.letukoo.bean.ClubBean;
import com.priratec.letukoo.bean.ImgUrlBean;
import com.priratec.letukoo.bean.MarkBean;
import com.priratec.letukoo.bean.RecommendBean;

import java.util.ArrayList;

public class DiscoverResponse extends ImgUrlBean {

    private ArrayList<ClubBean> hotGroupList;
    private ArrayList<MarkBean> hotTagList;
    /**
     * A single MarkBean, separate from the hotTagList entries. Nothing here links the two.
     */
    private MarkBean            singleTag;
    /**
     * tagHotFeedList and videoFeedList share the element type RecommendBean. Only the field name
     * tells them apart, so setting the wrong one compiles without error.
     */
    private ArrayList<RecommendBean> tagHotFeedList;
    private ArrayList<RecommendBean> videoFeedList;

    public ArrayList<ClubBean> getHotGroupList() {
        return hotGroupList;
    }

    public ArrayList<MarkBean> getHotTagList() {
        return hotTagList;
    }

    public MarkBean getSingleTag() {
        return singleTag;
    }

    public ArrayList<RecommendBean> getTagHotFeedList() {
        return tagHotFeedList;
    }

    public ArrayList<RecommendBean> getVideoFeedList() {
        return videoFeedList;
    }

    public void setHotGroupList(ArrayList<ClubBean> hotGroupList) {
        this.hotGroupList = hotGroupList;
    }

    public void setHotTagList(ArrayList<MarkBean> hotTagList) {
        this.hotTagList = hotTagList;
    }

    public void setSingleTag(MarkBean singleTag) {
        this.singleTag = singleTag;
    }

    public void setTagHotFeedList(ArrayList<RecommendBean> tagHotFeedList) {
        this.tagHotFeedList = tagHotFeedList;
    }

    public void setVideoFeedList(ArrayList<RecommendBean> videoFeedList) {
        this.videoFeedList = videoFeedList;
    }
}

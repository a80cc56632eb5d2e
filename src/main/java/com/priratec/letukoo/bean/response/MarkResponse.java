/*
 * Holds one MarkBean detail and three MarkBean lists, and inherits ImgUrlBean's members. All four
 * fields hold the same element type and are told apart only by name.
 */
package com.priratec.letukoo.bean.response;

import com.priratec.letukoo.bean.ImgUrlBean;
import com.priratec.letukoo.bean.MarkBean;

import java.util.ArrayList;

public class MarkResponse extends ImgUrlBean {

    /**
     * Each list is kept by reference and is null until set, so readers must check for null before
     * iterating.
     */
    private ArrayList<MarkBean> commonList;
    private MarkBean            detail;
    private ArrayList<MarkBean> recommendList;
    private ArrayList<MarkBean> tagList;

    public ArrayList<MarkBean> getCommonList() {
        return commonList;
    }

    public MarkBean getDetail() {
        return detail;
    }

    public ArrayList<MarkBean> getRecommendList() {
        return recommendList;
    }

    public ArrayList<MarkBean> getTagList() {
        return tagList;
    }

    public void setCommonList(ArrayList<MarkBean> commonList) {
        this.commonList = commonList;
    }

    public void setDetail(MarkBean detail) {
        this.detail = detail;
    }

    public void setRecommendList(ArrayList<MarkBean> recommendList) {
        this.recommendList = recommendList;
    }

    public void setTagList(ArrayList<MarkBean> tagList) {
        this.tagList = tagList;
    }
}

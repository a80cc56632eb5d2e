/*
 * Wraps one RecommendBean list, null until set and kept by reference, and inherits ImgUrlBean's
 * members.
 */
package com.priratec.letukoo.bean.response;

import com.priratec.letukoo.bean.ImgUrlBean;
import com.priratec.letukoo.bean.RecommendBean;

import java.util.ArrayList;

public class RecommendResponse extends ImgUrlBean {

    private ArrayList<RecommendBean> feedList;

    public ArrayList<RecommendBean> getFeedList() {
        return feedList;
    }

    public void setFeedList(ArrayList<RecommendBean> feedList) {
        this.feedList = feedList;
    }
}

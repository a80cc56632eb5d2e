/*
 * Wraps a single RecommendBean, null until set, and inherits ImgUrlBean's members.
 */
package com.priratec.letukoo.bean.response;

import com.priratec.letukoo.bean.ImgUrlBean;
import com.priratec.letukoo.bean.RecommendBean;

public class RecommendDetailResponse extends ImgUrlBean {

    private RecommendBean feedInfo;

    public RecommendBean getFeedInfo() {
        return feedInfo;
    }

    public void setFeedInfo(RecommendBean feedInfo) {
        this.feedInfo = feedInfo;
    }
}

/*
 * Holds one row of a points-detail list: title, points value and tip text, all strings with
 * getters and setters.
 */
package com.priratec.letukoo.bean;

/**
 * 积分明细的一行：获取方式、积分、说明
 */
public class JifenDetailBean {
    String title;
    String jifen;
    String tips;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getJifen() {
        return jifen;
    }

    public void setJifen(String jifen) {
        this.jifen = jifen;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }
}

/*
 * Growth-score task row holding a numeric gid, a string growId, a title, a target and a score,
 * plus a completion flag, all through plain accessors.
 */
package com.priratec.letukoo.bean;

public class GrowScoreItemBean {
    int gid;
    String growId;
    String growTitle;
    String growTogo;
    /**
     * The score is kept as a String, so it must be parsed before it can be used in any arithmetic.
     */
    String growScore;
    /**
     * false until setHasFinish(true) is called, so a new row reads as not finished.
     */
    boolean hasFinish;

    public int getGid() {
        return gid;
    }

    public String getGrowId() {
        return growId;
    }

    public String getGrowScore() {
        return growScore;
    }

    public String getGrowTitle() {
        return growTitle;
    }

    public String getGrowTogo() {
        return growTogo;
    }

    public boolean isHasFinish() {
        return hasFinish;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public void setGrowId(String growId) {
        this.growId = growId;
    }

    public void setGrowScore(String growScore) {
        this.growScore = growScore;
    }

    public void setGrowTitle(String growTitle) {
        this.growTitle = growTitle;
    }

    public void setGrowTogo(String growTogo) {
        this.growTogo = growTogo;
    }

    public void setHasFinish(boolean hasFinish) {
        this.hasFinish = hasFinish;
    }
}

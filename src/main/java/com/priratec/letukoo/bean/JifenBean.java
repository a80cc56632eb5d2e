/*
 * Points-level row that pairs a level name with its value. It can also be marked as a title row.
 */
package com.priratec.letukoo.bean;

/**
 *<pre>
 *    desc   : 积分相关
 *</pre>
 */

public class JifenBean {
    String levelName;
    String levelValue;
    /**
     * Defaults to false, and the setter for it is setTitle, not setIsTitle.
     */
    boolean isTitle = false;

    public String getLevelName() {
        return levelName;
    }

    public String getLevelValue() {
        return levelValue;
    }

    public boolean isTitle() {
        return isTitle;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public void setLevelValue(String levelValue) {
        this.levelValue = levelValue;
    }

    public void setTitle(boolean title) {
        isTitle = title;
    }
}

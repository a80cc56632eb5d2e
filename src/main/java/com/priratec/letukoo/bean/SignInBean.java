/*
 * Holds a score kept as a String, a title name and a checked flag, with plain getters and setters
 * and no other logic.
 */
package com.priratec.letukoo.bean;

public class SignInBean {
    String score;
    String titleName;
    boolean isChecked;

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}

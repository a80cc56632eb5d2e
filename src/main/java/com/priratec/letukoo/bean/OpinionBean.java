/*
 * Carries a group id, opinion text, telephone and image path, all as Strings that are null until
 * set, with plain getters and setters and no validation.
 */
package com.priratec.letukoo.bean;

public class OpinionBean {
    String groupId;
    String opinion;
    String telephone;
    String imgpath;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getOpinion() {
        return opinion;
    }

    public void setOpinion(String opinion) {
        this.opinion = opinion;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getImgpath() {
        return imgpath;
    }

    public void setImgpath(String imgpath) {
        this.imgpath = imgpath;
    }
}

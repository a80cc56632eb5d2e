/*
 * Holds another person's avatar path, name, address, sex and profile text, each a String with a
 * plain getter and setter and no other logic.
 */
package com.priratec.letukoo.bean;

public class OtherPersonInfoBean {



    /**
     * headShowPath : 头像
     * userName : 用户昵称
     * address : 地址
     * sex : 性别
     * profile : 简介
     */

    String headShowPath="";
    String userName="";
    /**
     * address alone has no initializer, so getAddress returns null until set, while the other four
     * Strings start empty.
     */
    String address;
    String sex="";
    String profile="";

    public String getHeadShowPath() {
        return headShowPath;
    }

    public void setHeadShowPath(String headShowPath) {
        this.headShowPath = headShowPath;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }



}

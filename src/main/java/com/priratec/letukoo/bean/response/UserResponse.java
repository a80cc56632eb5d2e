/*
 * Holds one UserBean and a UserBean list, and inherits ImgUrlBean's members. Both fields start
 * null, and the setters keep references rather than copies.
 */
package com.priratec.letukoo.bean.response;

import com.priratec.letukoo.bean.ImgUrlBean;
import com.priratec.letukoo.bean.UserBean;

import java.util.ArrayList;

public class UserResponse extends ImgUrlBean {

    private UserBean              userInfo;
    private ArrayList<UserBean>   userList;

    public UserBean getUserInfo() {
        return userInfo;
    }

    public ArrayList<UserBean> getUserList() {
        return userList;
    }

    public void setUserInfo(UserBean userInfo) {
        this.userInfo = userInfo;
    }

    public void setUserList(ArrayList<UserBean> userList) {
        this.userList = userList;
    }
}

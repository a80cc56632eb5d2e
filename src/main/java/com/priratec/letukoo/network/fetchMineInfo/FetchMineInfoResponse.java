/*
 * Adds a UserBean userInfo to whatever ImgUrlBean holds, and exposes it through a getter and
 * setter.
 */
package com.priratec.letukoo.network.fetchMineInfo;

import com.priratec.letukoo.bean.ImgUrlBean;
import com.priratec.letukoo.bean.UserBean;

public class FetchMineInfoResponse extends ImgUrlBean {
    UserBean userInfo;

    public UserBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserBean userInfo) {
        this.userInfo = userInfo;
    }
}

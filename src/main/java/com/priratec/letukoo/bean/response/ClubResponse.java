/*
 * Groups one ClubBean and two ClubBean lists with plain accessors. It also inherits ImgUrlBean's
 * members. Every field stays null until set, and the setters keep the given list by reference
 * rather than copying it.
 */
package com.priratec.letukoo.bean.response;

import com.priratec.letukoo.bean.ClubBean;
import com.priratec.letukoo.bean.ImgUrlBean;

import java.util.ArrayList;

public class ClubResponse extends ImgUrlBean {

    private ClubBean              detail;
    private ArrayList<ClubBean>   groupList;
    private ArrayList<ClubBean>   hotGroupList;

    public ClubBean getDetail() {
        return detail;
    }

    public ArrayList<ClubBean> getGroupList() {
        return groupList;
    }

    public ArrayList<ClubBean> getHotGroupList() {
        return hotGroupList;
    }

    public void setDetail(ClubBean detail) {
        this.detail = detail;
    }

    public void setGroupList(ArrayList<ClubBean> groupList) {
        this.groupList = groupList;
    }

    public void setHotGroupList(ArrayList<ClubBean> hotGroupList) {
        this.hotGroupList = hotGroupList;
    }
}

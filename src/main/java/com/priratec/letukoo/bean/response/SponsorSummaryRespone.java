/*
 * Pairs an int total with a UserBean list. The total is set on its own and is not derived from the
 * list's size, so the two can differ.
 */
package com.priratec.letukoo.bean.response;

import com.priratec.letukoo.bean.UserBean;

import java.util.ArrayList;

public class SponsorSummaryRespone {

    private int totalRewardUserCount;
    private ArrayList<UserBean> userList;

    public int getTotalRewardUserCount() {
        return totalRewardUserCount;
    }

    public ArrayList<UserBean> getUserList() {
        return userList;
    }

    public void setTotalRewardUserCount(int totalRewardUserCount) {
        this.totalRewardUserCount = totalRewardUserCount;
    }

    public void setUserList(ArrayList<UserBean> userList) {
        this.userList = userList;
    }
}

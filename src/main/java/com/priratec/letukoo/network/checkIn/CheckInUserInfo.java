/*
 * Holds a user's level as an int and credit as a string, readable only through getters.
 */
package com.priratec.letukoo.network.checkIn;

/**
 * 签到详情中的用户等级和积分
 */
public class CheckInUserInfo {
    int level;
    String credit;

    public int getLevel() {
        return level;
    }

    public String getCredit() {
        return credit;
    }
}

/*
 * Holds one withdrawal row for display: user name, amount, status and time, all as strings, in
 * package-private fields with getters and setters.
 */
package com.priratec.letukoo.bean;

/**
 * 提现记录的一行（由 WalletWithDraw 填入）
 */
public class CashOutHistoryBean {
    String userName;
    String money;
    String state;
    String time;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}

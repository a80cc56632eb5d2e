/*
 * Holds one withdrawal record with nickname, amount, status and date as strings, read through
 * getters only; these values fill CashOutHistoryBean rows for display.
 */
package com.priratec.letukoo.network.walletHistory;

/**
 * 一条提现记录（/api/user/wallet/withdrawHistory 的 withdrawList 项）
 */
public class WalletWithDraw {
    String nickName;
    String money;
    String status;
    String date;

    public String getNickName() {
        return nickName;
    }

    public String getMoney() {
        return money;
    }

    public String getStatus() {
        return status;
    }

    public String getDate() {
        return date;
    }
}

/*
 * Holds one income entry with amount, payer nickname, date and image value, all strings read
 * through getters only.
 */
package com.priratec.letukoo.network.walletDetail;

/**
 * 一条收入记录（/api/user/wallet/transactions/detail 的 detailList 项）
 */
public class DetailList {
    String money;
    String nickName;
    String date;
    String imgSrc;

    public String getMoney() {
        return money;
    }

    public String getNickName() {
        return nickName;
    }

    public String getDate() {
        return date;
    }

    public String getImgSrc() {
        return imgSrc;
    }
}

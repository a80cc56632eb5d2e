/*
 * Adds a list of income entries to the image server settings it inherits from ImgUrlBean. The list
 * starts empty, so an instance whose entries were never set still returns a list rather than null.
 */
package com.priratec.letukoo.network.walletDetail;

import com.priratec.letukoo.bean.ImgUrlBean;

import java.util.ArrayList;

/**
 * 收入明细：图片服务器地址（imageSvr，见 ImgUrlBean）与 detailList
 */
public class WalletDetailResponse extends ImgUrlBean {
    ArrayList<DetailList> detailList = new ArrayList<>();

    public ArrayList<DetailList> getDetailList() {
        return detailList;
    }
}

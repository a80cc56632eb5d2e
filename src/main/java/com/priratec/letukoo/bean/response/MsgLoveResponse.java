/*
 * Wraps one LoveBean list behind a getter and setter; the list is null until set and is stored by
 * reference.
 */
package com.priratec.letukoo.bean.response;

import com.priratec.letukoo.bean.LoveBean;

import java.util.ArrayList;

public class MsgLoveResponse {

    private ArrayList<LoveBean> msgList;

    public ArrayList<LoveBean> getMsgList() {
        return msgList;
    }

    public void setMsgList(ArrayList<LoveBean> msgList) {
        this.msgList = msgList;
    }
}

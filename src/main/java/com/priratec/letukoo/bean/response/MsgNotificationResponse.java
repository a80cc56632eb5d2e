/*
 * Wraps one NoticeBean list behind a getter and setter; the list is null until set and is stored
 * by reference.
 */
package com.priratec.letukoo.bean.response;

import com.priratec.letukoo.bean.NoticeBean;

import java.util.ArrayList;

public class MsgNotificationResponse {

    private ArrayList<NoticeBean> msgList;

    public ArrayList<NoticeBean> getMsgList() {
        return msgList;
    }

    public void setMsgList(ArrayList<NoticeBean> msgList) {
        this.msgList = msgList;
    }
}

/*
 * Pairs an int count with two CommentBean lists. commentsCount is stored on its own and is not
 * derived from either list's size. Nothing here keeps the count and the lists in agreement, so
 * callers should not assume they match.
 */
package com.priratec.letukoo.bean.response;

import com.priratec.letukoo.bean.CommentBean;

import java.util.ArrayList;

public class CommentResponse {

    private int commentsCount;
    private ArrayList<CommentBean> commentsList;
    private ArrayList<CommentBean> msgList;

    public int getCommentsCount() {
        return commentsCount;
    }

    public ArrayList<CommentBean> getCommentsList() {
        return commentsList;
    }

    public ArrayList<CommentBean> getMsgList() {
        return msgList;
    }

    public void setCommentsCount(int commentsCount) {
        this.commentsCount = commentsCount;
    }

    public void setCommentsList(ArrayList<CommentBean> commentsList) {
        this.commentsList = commentsList;
    }

    public void setMsgList(ArrayList<CommentBean> msgList) {
        this.msgList = msgList;
    }
}

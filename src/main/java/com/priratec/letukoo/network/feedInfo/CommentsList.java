/*
 * Holds one comment entry as plain strings: its id, its text, a nickname, a reply nickname and a
 * user id.
 */
package com.priratec.letukoo.network.feedInfo;

public class CommentsList {
    /**
     * All five fields are package-private Strings with no defaults, so each getter returns null
     * until its setter has run.
     */
    String commentsId;
    String content;
    String nickName;
    String replyNickName;
    String userId;

    public String getCommentsId() {
        return commentsId;
    }

    public String getContent() {
        return content;
    }

    public String getNickName() {
        return nickName;
    }

    public String getReplyNickName() {
        return replyNickName;
    }

    public String getUserId() {
        return userId;
    }

    public void setCommentsId(String commentsId) {
        this.commentsId = commentsId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setReplyNickName(String replyNickName) {
        this.replyNickName = replyNickName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}

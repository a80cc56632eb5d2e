/*
 * Holds a notice's content, creation time and link as strings, exposed through getters only.
 */
package com.priratec.letukoo.bean;

/**
 * 系统通知（/api/user/msg/notificationMsg 的 msgList 项）
 */
public class NoticeBean {
    private String content;
    private String createTime;
    private String url;

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getUrl() {
        return url;
    }
}

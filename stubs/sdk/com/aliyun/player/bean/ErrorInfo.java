// Stand-in for the Aliyun player's com.aliyun.player.bean.ErrorInfo (plain stand-in: the real Aliyun player SDK is not served by any registry here; nothing is decoded or drawn).
package com.aliyun.player.bean;

public class ErrorInfo {
    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}

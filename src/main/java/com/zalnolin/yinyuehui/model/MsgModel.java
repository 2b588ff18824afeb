/*
 * A row shared by message lists and help lists. It carries both id/title pairs plus a type int,
 * with getters for all of them but a setter only for type.
 */
package com.zalnolin.yinyuehui.model;

/**
 * 消息（msgId/msgName）或帮助（hId/hTitle）条目，type 由客户端设置
 */
public class MsgModel {

    private String msgId;
    private String msgName;
    private String hId;
    private String hTitle;
    /**
     * Stays 0 until setType is called.
     */
    private int type;

    public String getMsgId() {
        return msgId;
    }

    public String getMsgName() {
        return msgName;
    }

    public String gethId() {
        return hId;
    }

    public String gethTitle() {
        return hTitle;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}

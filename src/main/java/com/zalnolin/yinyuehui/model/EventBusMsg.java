/*
 * Pairs a Bundle payload with an int code in one mutable object. The fields are package-private,
 * so classes in this package can also set them directly.
 */
package com.zalnolin.yinyuehui.model;

import android.os.Bundle;

/**
 * EventBus 消息
 */

public class EventBusMsg {
     Bundle bd;
     int msgCode;

    public EventBusMsg(Bundle bd, int msgCode) {
        this.bd = bd;
        this.msgCode = msgCode;
    }

    public Bundle getBd() {
        return bd;
    }

    public void setBd(Bundle bd) {
        this.bd = bd;
    }

    public int getMsgCode() {
        return msgCode;
    }

    public void setMsgCode(int msgCode) {
        this.msgCode = msgCode;
    }
}

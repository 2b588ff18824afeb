/*
 * The common response envelope: code and msg are typed, while data is kept as a raw Gson
 * JsonElement so its shape can differ from one request to the next.
 */
package com.zalnolin.yinyuehui.model;

import com.google.gson.JsonElement;

/**
 * 接口返回报文：code 为 0 表示成功，data 为返回数据
 */
public class BaseResBody {
    private int code;
    private String msg;
    private JsonElement data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public JsonElement getData() {
        return data;
    }
}

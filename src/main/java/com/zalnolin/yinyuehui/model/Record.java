/*
 * Holds one search result: its id, display name, type description, image address and numeric type.
 * The class has only getters, so nothing in it changes an entry once it is filled.
 */
package com.zalnolin.yinyuehui.model;

/**
 * 搜索结果条目，type：1 音乐，2 节目，3 视频，4 音乐人，5 歌单，6 音乐
 */
public class Record {

    private String recordId;
    private String recordName;
    private String typeDesc;
    private String imgUrl;
    private int type;

    public String getRecordId() {
        return recordId;
    }

    public String getRecordName() {
        return recordName;
    }

    public String getTypeDesc() {
        return typeDesc;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getType() {
        return type;
    }
}

/*
 * One favorites entry holding a record id, a name and a cover image, exposed through getters only.
 */
package com.zalnolin.yinyuehui.model;

/**
 * 我的收藏条目
 */
public class CollectModel {

    private String recordId;
    private String recordName;
    private String imgCover;

    public String getRecordId() {
        return recordId;
    }

    public String getRecordName() {
        return recordName;
    }

    public String getImgCover() {
        return imgCover;
    }
}

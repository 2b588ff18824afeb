/*
 * A playlist category as an id and name pair, with getters and also setters so code can build
 * entries directly.
 */
package com.zalnolin.yinyuehui.model;

/**
 * 歌单分类
 */
public class MusicSheetClassificModel {

    private String classificId;
    private String classificName;

    public String getClassificId() {
        return classificId;
    }

    public String getClassificName() {
        return classificName;
    }

    public void setClassificId(String classificId) {
        this.classificId = classificId;
    }

    public void setClassificName(String classificName) {
        this.classificName = classificName;
    }
}

/*
 * A ranking list entry holding a name and a type code, both read through getters only.
 */
package com.zalnolin.yinyuehui.model;

import java.io.Serializable;

/**
 * 排行榜条目；Serializable 让 RankModel 的 writeList/readList 能写入和读回
 */
public class RankListItemModel implements Serializable {

    private String rName;
    /**
     * 排行类型 1 原创，2 节目，3 视频，4 翻唱
     */
    private int type;

    /**
     * The getter is named getRName and returns the rName field.
     */
    public String getRName() {
        return rName;
    }

    public int getType() {
        return type;
    }
}

/*
 * Stores one search history entry as a row of the search history table through DBSupport. The time
 * field is a string, kept exactly as the caller formats it.
 */
package com.zalnolin.yinyuehui.model.db;

/**
 * 搜索历史表（按 content 去重）
 */
public class SearchItemModel extends DBSupport<SearchItemModel> {

    private String content;
    private String time;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTime(String time) {
        this.time = time;
    }
}

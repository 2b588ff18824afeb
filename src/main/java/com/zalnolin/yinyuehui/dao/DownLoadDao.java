/*
 * Looks up DownLoadModel rows by type through LitePal, and saves single records.
 */
package com.zalnolin.yinyuehui.dao;

import android.content.Context;

import com.zalnolin.yinyuehui.model.db.DownLoadModel;

import org.litepal.crud.DataSupport;

import java.util.List;

/**
 * 下载记录
 */
public class DownLoadDao {

    public DownLoadDao(Context context) {
    }

    public List<DownLoadModel> findByType(int type) {
        // The int is turned into a string because LitePal where arguments are strings; for
        // example, type 2 is bound as "2".
        return DataSupport.where("type = ?", String.valueOf(type)).find(DownLoadModel.class);
    }

    /** 按 id 去重保存 */
    public void save(DownLoadModel model) {
        model.save();
    }
}

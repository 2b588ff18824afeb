/*
 * Lists, saves and removes RecordModel rows through LitePal.
 */
package com.zalnolin.yinyuehui.dao;

import android.content.Context;

import com.zalnolin.yinyuehui.model.db.RecordModel;

import org.litepal.crud.DataSupport;

import java.util.List;

/**
 * 本地录音
 */
public class RecordDao {

    public RecordDao(Context context) {
    }

    public List<RecordModel> findAll() {
        // Returns every stored record with no filter or ordering; an empty table gives an empty
        // list.
        return DataSupport.findAll(RecordModel.class);
    }

    /** 按 recordId 去重保存 */
    public void save(RecordModel record) {
        record.save();
    }

    public void remove(RecordModel record) {
        record.delete();
    }
}

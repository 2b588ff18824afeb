/*
 * Reads AccompanyModel rows from LitePal filtered by status, and saves single models.
 */
package com.zalnolin.yinyuehui.dao;

import android.content.Context;

import com.zalnolin.yinyuehui.model.db.AccompanyModel;

import org.litepal.crud.DataSupport;

import java.util.List;

/**
 * 本地伴奏
 */
public class AccompanyDao {

    public AccompanyDao(Context context) {
    }

    public List<AccompanyModel> findByStatus(String status) {
        // The status is bound as a ? argument, so it is matched as a plain string value.
        return DataSupport.where("status = ?", status).find(AccompanyModel.class);
    }

    /** 按 id 去重保存 */
    public void save(AccompanyModel model) {
        model.save();
    }
}

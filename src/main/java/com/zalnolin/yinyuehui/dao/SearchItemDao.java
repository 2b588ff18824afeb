/*
 * Keeps the search history as SearchItemModel rows in LitePal: it can load all rows, save one, or
 * delete a given list.
 */
package com.zalnolin.yinyuehui.dao;

import android.content.Context;

import com.zalnolin.yinyuehui.model.db.SearchItemModel;

import org.litepal.crud.DataSupport;

import java.util.List;

/**
 * 搜索历史
 */
public class SearchItemDao {

    public SearchItemDao(Context context) {
    }

    public List<SearchItemModel> findAll() {
        return DataSupport.findAll(SearchItemModel.class);
    }

    public void removeAll(List<SearchItemModel> items) {
        // Deletes one row at a time, with one delete call per item; an empty list deletes nothing.
        for (SearchItemModel item : items) {
            item.delete();
        }
    }

    public void save(SearchItemModel item) {
        item.save();
    }
}

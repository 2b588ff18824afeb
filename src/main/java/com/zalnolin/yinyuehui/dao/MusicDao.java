/*
 * Stores, lists and deletes Music play-history rows through LitePal's model methods.
 */
package com.zalnolin.yinyuehui.dao;

import android.content.Context;

import com.zalnolin.yinyuehui.model.Music;

import org.litepal.crud.DataSupport;

import java.util.List;

/**
 * 播放记录
 */
public class MusicDao {

    public MusicDao(Context context) {
    }

    public void save(Music music) {
        music.save();
    }

    public List<Music> findAll() {
        return DataSupport.findAll(Music.class);
    }

    public int delete(Music music) {
        // Returns the count that LitePal's delete reports, which is the number of rows removed.
        return music.delete();
    }
}

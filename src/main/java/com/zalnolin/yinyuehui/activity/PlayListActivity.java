/*
 * Shows the stored play history in a ListView. initViews finds the list, and BaseActivity always
 * runs initData after it, so initData can load every Music row through MusicDao and bind the rows
 * with a SongListAdapter.
 */
package com.zalnolin.yinyuehui.activity;

import android.widget.ListView;

import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.adapter.SongListAdapter;
import com.zalnolin.yinyuehui.base.BaseActivity;
import com.zalnolin.yinyuehui.dao.MusicDao;

/**
 * 播放列表：播放记录，点击一行后由 SongListAdapter 发出 PLAY_MUSIC_LIST 并关闭本页
 */
public class PlayListActivity extends BaseActivity {
    private ListView playListView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_play_list;
    }

    @Override
    public void initViews() {
        playListView = findViewById(R.id.lv_play_list);
    }

    @Override
    public void initData() {
        setTitleText("播放列表");
        // The rows are read once, when the page is created, and this page never reloads them.
        SongListAdapter adapter = new SongListAdapter(this, new MusicDao(this).findAll());
        // 收藏、添加至歌单的请求用它显示加载状态
        adapter.setStateLayout(statefulLayout);
        playListView.setAdapter(adapter);
    }
}

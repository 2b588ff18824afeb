/*
 * Lists the recordings stored locally by RecordDao and opens PlayActivity for the row that is
 * tapped. The first display, every resume, pull-to-refresh and load-more all reload the whole
 * table into the records list, which the adapter shares. It also owns a MediaPlayer, created in
 * initViews and released in onDestroy, which prepares a file from recordDir asynchronously. The
 * player calls EventBusFatory.stopService() before it starts playback. initData depends on the
 * views found in initViews.
 */
package com.zalnolin.yinyuehui.fragment;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.config.AppConfig;
import com.zalnolin.yinyuehui.activity.PlayActivity;
import com.zalnolin.yinyuehui.adapter.RecordListAdapter;
import com.zalnolin.yinyuehui.dao.RecordDao;
import com.zalnolin.yinyuehui.base.BaseFragment;
import com.zalnolin.yinyuehui.base.MusicApp;
import com.zalnolin.yinyuehui.model.db.RecordModel;
import com.zalnolin.yinyuehui.util.EventBusFatory;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ZpRecordFrament extends BaseFragment {
    private PtrClassicFrameLayout refreshLayout;
    private LoadMoreListViewContainer loadMoreContainer;
    private ListView listView;
    private TextView emptyView;
    private RecordListAdapter adapter;
    private String userId;
    private int pageSize = AppConfig.pageSize;
    private int pageNum = 1;
    private int type;
    private MediaPlayer player;
    /**
     * Built from the file downloader's default save root plus "record" and ends in a separator, so
     * a file name or id can be appended directly.
     */
    public static String recordDir = FileDownloadUtils.getDefaultSaveRootPath() + File.separator + "record" + File.separator;
    private String playingFile;

    /**
     * Shared with the adapter and refilled in place, never replaced.
     */
    private List<RecordModel> records = new ArrayList<>();
    private RecordDao dataHelper = new RecordDao(MusicApp.getInstance());
    private boolean editMode = false;

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        adapter.setEditMode(editMode);
    }

    /**
     * 重新加载数据库
     */
    public void reloadRecords() {
        // The rows are refilled in place, so the adapter keeps its edit mode and stateful layout.
        records.clear();
        records.addAll(dataHelper.findAll());
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_catalog;
    }

    @Override
    public void initViews() {
        // Created before the view check, so the player exists even when no view is found;
        // onDestroy releases it.
        player = new MediaPlayer();
        if (getView() != null) {
            refreshLayout = getView().findViewById(R.id.ptr_catalog);
            loadMoreContainer = getView().findViewById(R.id.loadmore_catalog);
            listView = getView().findViewById(R.id.lv_catalog);
            emptyView = getView().findViewById(R.id.tv_catalog_empty);
            listView.setEmptyView(emptyView);
            emptyView.setText("没有相关录音作品");
        }
    }

    /**
     * reset() clears any earlier source so setDataSource can be called again. prepareAsync returns
     * at once, and playback begins in PreparedListener. An empty name does nothing, and any
     * exception, such as a missing file, is printed and swallowed.
     */
    private void playRecord(String recordName) {
        try {
            if (!TextUtils.isEmpty(recordName)) {
                player.reset();
                player.setDataSource(recordDir + recordName);
                player.setOnPreparedListener(new PreparedListener());
                player.prepareAsync();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            if (null != player) {
                // Releases the native player; the field is then set to null so the null check
                // above skips a second release.
                player.release();
                player = null;
            }
        } catch (Exception e) {

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the table on every return to the fragment, so recordings saved while it was
        // hidden appear.
        reloadRecords();
    }

    @Override
    public void initData() {
        if (getArguments() != null) {
            userId = getArguments().getString("userId");
            // Defaults to 1 when the argument is absent; it is only passed on to the adapter.
            type = getArguments().getInt("type", 1);
        }
        setupListeners();
        if (getActivity() != null) {
            // The adapter wraps the same records list, so reloads change what it shows without a
            // new adapter.
            adapter = new RecordListAdapter(getActivity(), records, type);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            adapter.setStatefulLayout(statefulLayout);
        }
        if (listView != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // The tapped position indexes records, the list the adapter shows. The play
                    // URL is recordDir plus the record's id, the artist is the stored user name,
                    // the image is empty and isCollect is 0.
                    Intent intent = new Intent(getActivity(), PlayActivity.class);
                    intent.putExtra("name", records.get(position).getRecordName());
                    intent.putExtra("musicUrl", recordDir + records.get(position).getRecordId());
                    intent.putExtra("imgUrl", "");
                    intent.putExtra("musicId", records.get(position).getRecordId());
                    intent.putExtra("isCollect", 0);
                    intent.putExtra("autoPlay", true);
                    intent.putExtra("artist", MusicApp.getPreferences().getString(AppConfig.userNameKey));
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void onViewInited() {
        super.onViewInited();
        // Loads the table as soon as the view is ready.
        refreshRecords(true);
    }

    private void completeRefresh(PtrClassicFrameLayout refreshLayout) {
        if (refreshLayout != null)
            refreshLayout.refreshComplete();
    }


    private void refreshRecords(final boolean isShowLoading) {
        records.clear();
        records.addAll(dataHelper.findAll());
        // The table is read synchronously on the calling thread, so the list is complete before it
        // is redrawn.
        adapter.notifyDataSetChanged();
        // The whole table is shown, so no further page remains.
        loadMoreContainer.loadMoreFinish(records.size() == 0, false);
        // The local read has already finished, so the refresh header is closed after a fixed 1000
        // ms on the thread that created this Handler, instead of at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                completeRefresh(refreshLayout);
            }
        }, 1000);
    }


    private void setupListeners() {
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                pageNum = 1;
                // Reloads the whole table; pageNum is not used by refreshRecords.
                refreshRecords(false);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

        });

        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                pageNum += 1;
                // Reloads the whole table again, and refreshRecords then reports no further page,
                // which stops load-more.
                refreshRecords(false);
            }
        });

        loadMoreContainer.setAutoLoadMore(true);
    }

    private class PreparedListener implements MediaPlayer.OnPreparedListener {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            // Called before start(), so it runs before this recording begins to play.
            EventBusFatory.stopService();
            player.start();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        while (player.isPlaying()) {
                            player.getCurrentPosition();
                            player.getDuration();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

}

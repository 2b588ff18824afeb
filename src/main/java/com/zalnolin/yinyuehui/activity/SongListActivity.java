/*
 * Shows one music sheet: its cover, title, collect (favourite) toggle and a paged song list with
 * pull-to-refresh and automatic load-more. Every load goes through loadSongList, which sends the
 * sheet id and the page number in pageNum to the musicSheet/info endpoint. The reply either
 * replaces or extends musicList, which the adapter reads directly. Pull-to-refresh resets pageNum
 * to 1 and load-more increments it before loading. Replies for a page that is no longer current
 * are dropped, and a failed later page rolls the counter back.
 */
package com.zalnolin.yinyuehui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.adapter.SongListAdapter2;
import com.zalnolin.yinyuehui.base.BaseActivity;
import com.zalnolin.yinyuehui.base.MusicApp;
import com.zalnolin.yinyuehui.config.ApiUrls;
import com.zalnolin.yinyuehui.config.AppConfig;
import com.zalnolin.yinyuehui.model.BaseResBody;
import com.zalnolin.yinyuehui.model.MusicModel;
import com.zalnolin.yinyuehui.model.MusicResultModel;
import com.zalnolin.yinyuehui.util.InterfaceUtil;
import com.zalnolin.yinyuehui.util.ScreenUtils;
import com.zalnolin.yinyuehui.util.StringUtil;
import com.zalnolin.yinyuehui.util.ToastUtils;
import com.zalnolin.yinyuehui.util.netreq.NetCallBack;
import com.zalnolin.yinyuehui.util.netreq.NetClient;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SongListActivity extends BaseActivity {

    /**
     * Shared with the adapter created in initViews, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<MusicModel> musicList = new ArrayList<>();
    private SongListAdapter2 adapter;
    private PtrClassicFrameLayout refreshLayout;
    private LoadMoreListViewContainer loadMoreContainer;
    private ListView songListView;
    private TextView emptyView;
    private String musicSheetId;
    private String musicSheetName, musicSheetCover;
    /**
     * Sent as the page size and also used to judge whether more pages exist: a reply holding
     * exactly this many songs keeps load-more enabled.
     */
    private int pageSize = AppConfig.pageSize;
    /**
     * Number of the page most recently requested; starts at 1 for the first load.
     */
    private int pageNum = 1;
    private ImageView collectIcon;

    @Override
    public int getLayoutId() {
        return R.layout.activity_song_list;
    }

    @Override
    public void afterInit() {
        super.afterInit();
        loadSongList(true);
    }

    @Override
    public void initViews() {
        refreshLayout = findViewById(R.id.ptr_songlist);
        loadMoreContainer = findViewById(R.id.loadmore_songlist);
        songListView = findViewById(R.id.lv_songlist);
        emptyView = findViewById(R.id.tv_songlist_empty);
        collectIcon = findViewById(R.id.img_icon_sc);
        // The list view shows this text view in its place whenever the adapter has no items.
        songListView.setEmptyView(emptyView);
        adapter = new SongListAdapter2(this, musicList);
        songListView.setAdapter(adapter);
        adapter.setStatefulLayout(statefulLayout);
    }

    @Override
    protected void onRightAction() {
        super.onRightAction();
        Intent intent = new Intent(this, PlayActivity.class);
        intent.putExtra("autoPlay", false);
        startActivity(intent);
    }

    @Override
    public void initData() {
        musicSheetCover = getIntent().getStringExtra("musicCover");
        musicSheetId = getIntent().getStringExtra("musicSheetId");
        musicSheetName = getIntent().getStringExtra("musicSheetName");
        setTitleText(musicSheetName);
        titleBar.setRightIcon(R.mipmap.icon_media);
        setupLoadListeners();
        // The cover passed in the intent is shown at once, sized to full screen width by half that
        // height; a successful reply later loads the server's cover into the same view.
        if (!TextUtils.isEmpty(musicSheetCover)) {
            Glide.with(MusicApp.getInstance())
                    .load(StringUtil.getPicRealUrl(musicSheetCover))
                    .placeholder(R.color.gray_e7)
                    .override(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenWidth()/2)
                    .centerCrop().into((ImageView) findViewById(R.id.img_song_top));
        }
        collectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag holds 1 or 0 and is written in onSuccess from the server's collect
                // state, so the click cancels or creates the collection to match it.
                if (1 == ((Integer) collectIcon.getTag()).intValue()) {//已收藏,取消
                    InterfaceUtil.collectCancle(statefulLayout, musicSheetId, 4, collectIcon, true);
                } else {
                    InterfaceUtil.collectCreate(statefulLayout, musicSheetId, 4, collectIcon, true);
                }
            }
        });
    }

    private void loadSongList(boolean isFrist) {
        // Captured so the callback can tell whether pageNum has moved on since this request was
        // sent.
        final int page = pageNum;
        Map<String, Object> param = new HashMap<>();
        param.put("userId", MusicApp.getPreferences().getString(AppConfig.userIdKey));
        param.put("musicSheetId", musicSheetId);
        param.put("pageNum", pageNum);
        param.put("pageSize", pageSize);
        NetClient<MusicResultModel> client = new NetClient<>(ApiUrls.otherApiUrl);
        Type type = new TypeToken<MusicResultModel>() {
        }.getType();
        client.sendReq("musicSheet/info", type, param, new NetCallBack<MusicResultModel>() {
            @Override
            public void onSuccess(MusicResultModel model, String message) {
                // For example, if load-more asked for page 3 and a pull then reset pageNum to 1,
                // the page-3 reply is ignored instead of being appended to the refreshed list.
                if (page != pageNum) {
                    return; // a refresh has gone back to page 1 since this page was asked for
                }
                Glide.with(MusicApp.getInstance())
                        .load(StringUtil.getPicRealUrl(model.getMusicSheetCover())).into((ImageView) findViewById(R.id.img_song_top));
                statefulLayout.showContent();
                // Page 1 (open, pull) replaces the list; later pages are appended.
                if (1 == pageNum) {
                    musicList.clear();
                }
                // A collect flag of 1 means the sheet is already collected; both the icon and the
                // tag follow the flag.
                if (1 == model.getIsCollect()) {//已收藏
                    collectIcon.setImageResource(R.mipmap.icon_sc_active);
                    collectIcon.setTag(Integer.valueOf(1));
                } else {
                    collectIcon.setImageResource(R.mipmap.icon_star_list);
                    collectIcon.setTag(Integer.valueOf(0));
                }
                collectIcon.setVisibility(View.VISIBLE);
                setTitleText(model.getMusicSheetName());
                if (model != null && model.getMusicList() != null) {
                    musicList.addAll(model.getMusicList());
                    // The first argument reports an empty list. The second keeps load-more on only
                    // for a full page: with a page size of 20, a reply of 20 songs allows another
                    // page, while 7 songs ends paging.
                    loadMoreContainer.loadMoreFinish(musicList.size() == 0, model.getMusicList().size() == pageSize);
                } else {
                    // With no song list in the reply, paging stops.
                    loadMoreContainer.loadMoreFinish(musicList.size() == 0, false);
                }
                adapter.notifyDataSetChanged();
                finishRefresh(refreshLayout);
            }

            @Override
            public void onFailure(BaseResBody model) {
                statefulLayout.showContent();
                finishRefresh(refreshLayout);
                // Only a later page that is still current is rolled back, for example 3 back to 2,
                // so the next load-more asks for page 3 again. A failed page 1 leaves pageNum at
                // 1.
                if (page > 1 && page == pageNum) {
                    // the failed page is asked for again at the next load-more
                    pageNum--;
                    // Passing true for more pages keeps load-more active so the retry can happen.
                    loadMoreContainer.loadMoreFinish(musicList.size() == 0, true);
                }
                ToastUtils.show(StringUtil.getValue(model.getMsg()));
            }
        }, statefulLayout, isFrist);
    }

    /**
     * Null-checked so it is harmless if called before the layout is bound.
     */
    private void finishRefresh(PtrClassicFrameLayout refreshLayout) {
        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
        }
    }

    private void setupLoadListeners() {
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                pageNum = 1;
                loadSongList(false);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pulling is allowed only when the song list itself can be pulled down, that is,
                // when it is scrolled to the top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, songListView, header);
            }
        });

        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Moves to the next page before loading; onFailure undoes this increment if that
                // page fails.
                pageNum++;
                loadSongList(false);
            }
        });

        // Load-more fires by itself when the list reaches its end, with no tap needed.
        loadMoreContainer.setAutoLoadMore(true);
    }

}

/*
 * Search result screen: it pages through server results for a keyword and lists them with
 * pull-to-refresh and load-more. requestRecords posts userId, keyword, pageNum and pageSize to the
 * "search" endpoint. Its callback fills the shared records list, which the single CommonAdapter
 * reads. pageNum is the only page state: refresh resets it to 1, load-more increments it, and a
 * failed load-more puts it back. Each row's click starts a detail screen chosen by the record's
 * numeric type.
 */
package com.zalnolin.yinyuehui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.config.AppConfig;
import com.zalnolin.yinyuehui.config.ApiUrls;
import com.zalnolin.yinyuehui.base.BaseActivity;
import com.zalnolin.yinyuehui.base.MusicApp;
import com.zalnolin.yinyuehui.model.BaseResBody;
import com.zalnolin.yinyuehui.model.Record;
import com.zalnolin.yinyuehui.util.StringUtil;
import com.zalnolin.yinyuehui.util.ToastUtils;
import com.zalnolin.yinyuehui.util.netreq.NetCallBack;
import com.zalnolin.yinyuehui.util.netreq.NetClient;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：搜索结果
 */
public class SearchResultActivity extends BaseActivity {
    private PtrClassicFrameLayout refreshLayout;
    private LoadMoreListViewContainer loadMoreContainer;
    private ListView listView;
    private TextView emptyView;
    private String searchKeyword;
    /**
     * Page size sent to the server. It is also the threshold that decides whether more pages are
     * assumed to exist.
     */
    private int pageSize = AppConfig.pageSize;
    /**
     * One-based page number of the most recent request. Callbacks compare against it to drop stale
     * replies.
     */
    private int pageNum = 1;
    /**
     * Backing list for the adapter. It is cleared on page 1 and appended to on later pages, never
     * replaced, so the adapter keeps seeing the same list object.
     */
    private List<Record> records = new ArrayList<Record>();
    private CommonAdapter<Record> adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_result;
    }

    @Override
    public void initViews() {
        setTitleText("搜索结果");
        // The keyword comes from the "searchContent" extra that SearchActivity sets. It is reused
        // for every refresh and load-more.
        searchKeyword = getIntent().getStringExtra("searchContent");

        refreshLayout = findViewById(R.id.ptr_search);
        loadMoreContainer = findViewById(R.id.loadmore_search);
        listView = findViewById(R.id.lv_search);
        emptyView = findViewById(R.id.tv_video_empty);
        // With no results the ListView hides itself and shows emptyView instead.
        listView.setEmptyView(emptyView);
    }

    @Override
    public void afterInit() {
        super.afterInit();
        // The first load passes true so NetClient shows the loading state on statefulLayout. Later
        // refreshes and load-more pass false, since their own widgets already show progress.
        requestRecords(true, searchKeyword);
    }

    /**
     * 下拉刷新完成
     */
    private void finishRefresh(PtrClassicFrameLayout refreshLayout) {
        // Accepts null so callbacks can call it whatever state the view is in.
        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
        }
    }

    private void requestRecords(boolean isLoading, String searchName) {
        // Captures the page this request is for, so the callbacks can tell whether pageNum has
        // moved on by the time the reply arrives.
        final int page = pageNum;
        //搜索不同类型的接口
        Map<String, Object> map = new HashMap<>();
        map.put("userId", MusicApp.getPreferences().getString(AppConfig.userIdKey));
        map.put("searchName", searchName);
        map.put("pageNum", pageNum);
        map.put("pageSize", pageSize);
        new NetClient<List<Record>>(ApiUrls.homeApiUrl).sendReq("search",
                new TypeToken<List<Record>>(){}.getType(),
                map, new NetCallBack<List<Record>>() {
                    @Override
                    public void onSuccess(List<Record> list, String msg) {
                        if (page != pageNum) {
                            return; // a refresh has gone back to page 1 since this page was asked for
                        }
                        statefulLayout.showContent();
                        finishRefresh(refreshLayout);
                        //1、清空数据
                        if (1 == pageNum) {
                            records.clear();
                        }
                        //2、填充数据
                        if (list != null) {
                            records.addAll(list);
                            // The first argument is the empty state and the second is hasMore,
                            // true only when the page came back full. For example, with a page
                            // size of 10, 10 items allow another load-more and 7 items end it.
                            loadMoreContainer.loadMoreFinish(records.size() == 0, list.size() == pageSize);
                        } else {
                            // A null list counts as no more data. The empty state depends on
                            // whatever was loaded before.
                            loadMoreContainer.loadMoreFinish(records.size() == 0, false);
                        }
                        //3、绑定适配器（只绑一次，之后的页只刷新，列表不回到顶部）
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                            return;
                        }
                        // The adapter wraps the records field itself, so later appends only need
                        // notifyDataSetChanged.
                        listView.setAdapter(adapter = new CommonAdapter<Record>(SearchResultActivity.this, R.layout.item_search_result, records) {
                            @Override
                            protected void convert(ViewHolder viewHolder, final Record item, int position) {
                                viewHolder.setText(R.id.tvMusicName, StringUtil.getValue(item.getRecordName()));
                                viewHolder.setText(R.id.tvMusicNameType, StringUtil.getValue(item.getTypeDesc()));
                                ImageView ivPic = viewHolder.getView(R.id.ivPic);
                                // Loads the cover with the app context through Glide, showing the
                                // logo until the image arrives.
                                Glide.with(MusicApp.getInstance()).load(StringUtil.getPicRealUrl(item.getImgUrl())).placeholder(R.mipmap.logo).into(ivPic);

                                //列表项单击事件
                                viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // record.getType() selects the target screen and extras: 1
                                        // and 6 open MusicInfoActivity, 2 RadioInfoActivity, 3
                                        // VideoInfoActivity, 4 MusicerInfoActivity, 5
                                        // SongListActivity. Any other value does nothing.
                                        if (1 == item.getType()) {
                                            //歌曲
                                            Intent intent = new Intent(SearchResultActivity.this, MusicInfoActivity.class);
                                            intent.putExtra("musicId", item.getRecordId());
                                            intent.putExtra("imgUrl", item.getImgUrl());
                                            startActivity(intent);
                                        } else if (2 == item.getType()) {
                                            //电台
                                            Intent intent = new Intent(SearchResultActivity.this, RadioInfoActivity.class);
                                            intent.putExtra("pgId", item.getRecordId());
                                            startActivity(intent);
                                        } else if (3 == item.getType()) {
                                            //视频
                                            Intent intent = new Intent(SearchResultActivity.this, VideoInfoActivity.class);
                                            intent.putExtra("videoId", item.getRecordId());
                                            intent.putExtra("imgUrl", item.getImgUrl());
                                            startActivity(intent);
                                        } else if (4 == item.getType()) {
                                            //音乐人
                                            Intent intent = new Intent(SearchResultActivity.this, MusicerInfoActivity.class);
                                            intent.putExtra("musicUserId", item.getRecordId());
                                            startActivity(intent);
                                        } else if (5 == item.getType()) {
                                            //歌单
                                            Intent i = new Intent(SearchResultActivity.this, SongListActivity.class);
                                            i.putExtra("musicSheetId", item.getRecordId());
                                            i.putExtra("musicSheetName", item.getRecordName());
                                            i.putExtra("musicCover", item.getImgUrl());
                                            startActivity(i);
                                        } else if (6 == item.getType()) {
                                            Intent intent = new Intent(SearchResultActivity.this, MusicInfoActivity.class);
                                            intent.putExtra("musicId", item.getRecordId());
                                            intent.putExtra("imgUrl", item.getImgUrl());
                                            startActivity(intent);
                                        }
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void onFailure(BaseResBody baseResBody) {
                        statefulLayout.showContent();
                        finishRefresh(refreshLayout);
                        // Only a failed page after the first, and one that is still the latest
                        // request, rolls pageNum back. For example, page 3 fails, pageNum returns
                        // to 2, and the next load-more asks for 3 again.
                        if (page > 1 && page == pageNum) {
                            // the failed page is asked for again at the next load-more
                            pageNum--;
                            // hasMore is passed as true so the load-more footer stays active for
                            // the retry.
                            loadMoreContainer.loadMoreFinish(records.size() == 0, true);
                        }
                        // Every failure ends with a toast of the server message, including page 1
                        // failures, which change no paging state.
                        ToastUtils.show(StringUtil.getValue(baseResBody.getMsg()));
                    }
                }, statefulLayout, isLoading);
    }

    @Override
    public void initData() {
        setupRefreshAndLoadMore();
    }

    /**
     * 设置下拉刷新和上拉加载更多
     */
    private void setupRefreshAndLoadMore() {
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting to page 1 makes any load-more reply still in flight stale, so its
                // callback will return early.
                pageNum = 1;
                requestRecords(false, searchKeyword);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is allowed only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }
        });

        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // The page is advanced before the request, so the request sends the new page
                // number and its callback checks against it.
                pageNum++;
                requestRecords(false, searchKeyword);
            }
        });
        // The next page loads when the list reaches its end, with no tap on the footer needed.
        loadMoreContainer.setAutoLoadMore(true);
    }
}

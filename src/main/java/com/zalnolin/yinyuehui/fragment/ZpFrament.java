/*
 * Shows a paged list of works (ZpModel) in one of three modes chosen by the "type" argument. Type
 * 3 reads every locally stored row through LitePal. Types 1 and 2 fetch pages from the server: the
 * user's own works from "my/production" when isSelf, or another user's list from
 * "user/music/list". The adapter shares the models list. Pull-to-refresh and the product-query
 * EventBus message reset pageNum to 1, and load-more increments it. Each reply is checked against
 * the page that was current when it was sent. initData relies on the views found in initViews,
 * because setupListeners uses refreshLayout and loadMoreContainer.
 */
package com.zalnolin.yinyuehui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.google.gson.reflect.TypeToken;
import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.config.AppConfig;
import com.zalnolin.yinyuehui.config.ApiUrls;
import com.zalnolin.yinyuehui.adapter.ZpListAdapter;
import com.zalnolin.yinyuehui.dao.RecordDao;
import com.zalnolin.yinyuehui.base.BaseFragment;
import com.zalnolin.yinyuehui.base.MusicApp;
import com.zalnolin.yinyuehui.model.BaseResBody;
import com.zalnolin.yinyuehui.model.EventBusMsg;
import com.zalnolin.yinyuehui.model.db.ZpModel;
import com.zalnolin.yinyuehui.util.EventBusFatory;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.litepal.crud.DataSupport;

public class ZpFrament extends BaseFragment {
    private PtrClassicFrameLayout refreshLayout;
    private LoadMoreListViewContainer loadMoreContainer;
    private ListView listView;
    private TextView emptyView;
    private ZpListAdapter adapter;
    private String userId;
    /**
     * A reply of exactly this many items is taken to mean that another page may follow.
     */
    private int pageSize = AppConfig.pageSize;
    /**
     * Pages are 1-based. Refresh and the event set this to 1, load-more adds one, and a failed
     * later page takes it back by one.
     */
    private int pageNum = 1;
    /**
     * Defaults to 1 when absent. Types 1 and 2 load from the network in onViewInited, and type 3
     * is filled from the database in initData; the value also goes to the adapter and is stamped
     * on every model.
     */
    private int type;

    /**
     * Shared with the adapter, so the replies mutate it in place (clear/addAll) for the adapter to
     * see the changes. Type 3 replaces the reference before the adapter is built, so the adapter
     * holds the database list.
     */
    private List<ZpModel> models = new ArrayList<>();
    private RecordDao dataHelper = new RecordDao(MusicApp.getInstance());
    private boolean editMode = false;
    //true本人，false用户
    private boolean isSelf = true;

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Needs the adapter built in initData; before that, adapter is still null.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        adapter.setEditMode(editMode);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_catalog;
    }

    @Override
    public void initViews() {
        if (getView() != null) {
            refreshLayout = getView().findViewById(R.id.ptr_catalog);
            loadMoreContainer = getView().findViewById(R.id.loadmore_catalog);
            listView = getView().findViewById(R.id.lv_catalog);
            emptyView = getView().findViewById(R.id.tv_catalog_empty);
            listView.setEmptyView(emptyView);
            emptyView.setText("没有相关作品");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (3 == type) {
        }
        // Redraws the rows from the shared models list each time the fragment comes back to the
        // foreground.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void initData() {
        if (getArguments() != null) {
            userId = getArguments().getString("userId");
            type = getArguments().getInt("type", 1);
            // Defaults to true; it chooses between the own-works request and the other-user
            // request for every load.
            isSelf = getArguments().getBoolean("isSelf", true);
            if (3 == type) {
                // This runs before the adapter is created, so the adapter is constructed around
                // this database list rather than the empty initial one.
                models = DataSupport.findAll(ZpModel.class);
                if (models != null) {
                    Logger.d("数据库大小" + models.size());
                }
            }
        }
        // Registers refresh and load-more handlers on views looked up in initViews.
        setupListeners();
        if (getActivity() != null) {
            adapter = new ZpListAdapter(getActivity(), models, type);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // The adapter gets the same stateful layout that the requests use to show loading and
            // content.
            adapter.setStatefulLayout(statefulLayout);
        }
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void onViewInited() {
        super.onViewInited();
        // Type 3 gets no network load here, since its rows already came from the database.
        if (1 == type || 2 == type) {
            if (isSelf) {
                // Only this first load passes true to show the loading state; refresh, load-more
                // and the event all pass false.
                loadProduction(true);
            } else {
                loadMusicList(true);
            }
        }
    }

    private void completeRefresh(PtrClassicFrameLayout refreshLayout) {
        if (refreshLayout != null)
            refreshLayout.refreshComplete();
    }

    /**
     * 加载自己作品
     */
    private void loadProduction(final boolean isShowLoading) {
        // Snapshot of the page this request asks for. Example: load-more sets pageNum to 2, then a
        // pull-to-refresh sets it to 1; when the page-2 reply arrives, page 2 != pageNum 1, so it
        // is dropped instead of being appended to the fresh list.
        final int page = pageNum;
        final Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        params.put("type", type);
        // The anonymous TypeToken subclass keeps the generic List<ZpModel> type at runtime so the
        // reply can be parsed into that list.
        new NetClient<List<ZpModel>>(ApiUrls.userApiUrl).sendReq("my/production",
                new TypeToken<List<ZpModel>>() {
                }.getType(), params, new NetCallBack<List<ZpModel>>() {
                    @Override
                    public void onSuccess(List<ZpModel> data, String msg) {
                        if (page != pageNum) {
                            return; // a refresh has gone back to page 1 since this page was asked for
                        }
                        statefulLayout.showContent();
                        // Page 1 replaces the list, and later pages append to it.
                        if (1 == pageNum) {
                            models.clear();
                        }
                        if (null != data) {
                            models.addAll(data);
                            // The first argument flags an empty list; the second says whether more
                            // may follow. With pageSize 10, a reply of 10 items keeps load-more
                            // on, while 7 items turns it off.
                            loadMoreContainer.loadMoreFinish(models.size() == 0, data.size()
                                    != pageSize ? false : true);
                        } else {
                            // A null reply is treated as the last page.
                            loadMoreContainer.loadMoreFinish(models.size() == 0, false);
                        }
                        // Stamps type on every model, including those from earlier pages, so the
                        // adapter sees one type throughout.
                        for (ZpModel model : models) {
                            model.setType(type);
                        }
                        if (null != adapter) {
                            adapter.notifyDataSetChanged();
                        }
                        completeRefresh(refreshLayout);
                    }

                    @Override
                    public void onFailure(BaseResBody errRes) {
                        statefulLayout.showContent();
                        completeRefresh(refreshLayout);
                        // Only a later page that is still current is rolled back. Example: page 3
                        // fails, pageNum returns to 2, and because hasMore is passed as true, the
                        // next scroll to the end asks for page 3 again. A failed page 1 leaves
                        // pageNum at 1.
                        if (page > 1 && page == pageNum) {
                            // the failed page is asked for again at the next load-more
                            pageNum--;
                            loadMoreContainer.loadMoreFinish(models.size() == 0, true);
                        }
                        ToastUtils.show(StringUtil.getValue(errRes.getMsg()));
                    }
                }, statefulLayout, isShowLoading);
    }

    private void setupListeners() {
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting to 1 makes the reply clear the list before adding rows.
                pageNum = 1;
                if (isSelf) {
                    loadProduction(false);
                } else {
                    loadMusicList(false);
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is allowed only when the list itself can be pulled down, which is judged
                // from listView rather than from the content view passed in.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

        });

        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Advanced before the request is sent; onFailure undoes this when the page fails.
                pageNum += 1;
                if (isSelf) {
                    loadProduction(false);
                } else {
                    loadMusicList(false);
                }
            }
        });

        // Load-more fires by itself when the list is scrolled to its end.
        loadMoreContainer.setAutoLoadMore(true);
    }

    private void loadMusicList(final boolean isShowLoading) {
        final int page = pageNum;
        Map<String, Object> params = new HashMap<String, Object>();
        // The signed-in user's id comes from preferences, while otherUserId is the user from the
        // arguments whose list is shown.
        params.put("userId", MusicApp.getPreferences().getString(AppConfig.userIdKey));
        params.put("otherUserId", userId);
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        params.put("type", type);
        new NetClient<List<ZpModel>>(ApiUrls.otherApiUrl).sendReq("user/music/list",
                new TypeToken<List<ZpModel>>() {
                }.getType(), params, new NetCallBack<List<ZpModel>>() {
                    @Override
                    public void onSuccess(List<ZpModel> data, String msg) {
                        if (page != pageNum) {
                            return; // a refresh has gone back to page 1 since this page was asked for
                        }
                        statefulLayout.showContent();
                        if (1 == pageNum) {
                            models.clear();
                        }
                        if (null != data) {
                            models.addAll(data);
                            loadMoreContainer.loadMoreFinish(models.size() == 0, data.size()
                                    != pageSize ? false : true);
                        } else {
                            loadMoreContainer.loadMoreFinish(models.size() == 0, false);
                        }
                        for (ZpModel model : models) {
                            model.setType(type);
                        }
                        adapter.notifyDataSetChanged();
                        completeRefresh(refreshLayout);
                    }

                    @Override
                    public void onFailure(BaseResBody errRes) {
                        statefulLayout.showContent();
                        completeRefresh(refreshLayout);
                        if (page > 1 && page == pageNum) {
                            // the failed page is asked for again at the next load-more
                            pageNum--;
                            loadMoreContainer.loadMoreFinish(models.size() == 0, true);
                        }
                        ToastUtils.show(StringUtil.getValue(errRes.getMsg()));
                    }
                }, statefulLayout, isShowLoading);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events are received for the fragment's
        // whole lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMsg(EventBusMsg msg) {
        // Only the product-query code triggers a reload; any other code is ignored. Page 1 is
        // requested so the reply replaces the list.
        if (msg.getMsgCode() == EventBusFatory.EVENTBUSMSG_QRY_PRODUCT) {
            pageNum = 1;
            if (isSelf) {
                loadProduction(false);
            } else {
                loadMusicList(false);
            }
        }
    }
}

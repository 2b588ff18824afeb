/*
 * Shows a paged song list for one style, picked by the type and styleId arguments, from the
 * style/music endpoint. onViewInited fetches page 1 with a loading dialog, pull-to-refresh resets
 * to page 1 and load-more asks for the next page. The replies share pageNum with the listeners,
 * and a reply is used only if pageNum still equals the page it asked for.
 */
package com.zalnolin.yinyuehui.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.config.ApiUrls;
import com.zalnolin.yinyuehui.config.AppConfig;
import com.zalnolin.yinyuehui.adapter.SongListAdapter2;
import com.zalnolin.yinyuehui.base.BaseFragment;
import com.zalnolin.yinyuehui.base.MusicApp;
import com.zalnolin.yinyuehui.model.BaseResBody;
import com.zalnolin.yinyuehui.model.MusicModel;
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

/**
 * 曲库
 */
public class CatalogFrament extends BaseFragment {
    private PtrClassicFrameLayout refreshLayout;
    private LoadMoreListViewContainer loadMoreContainer;
    private ListView listView;
    private TextView emptyView;
    private SongListAdapter2 adapter;
    /**
     * Defaults to 1 when the arguments omit it, and stays 0 when there are no arguments.
     */
    private int type;
    /**
     * Null when the arguments lack it; it is still put in the request map.
     */
    private String styleId;

    private int pageSize = AppConfig.pageSize;
    /**
     * One-based page number: reset to 1 by refresh, raised by load-more before the request and
     * lowered when that later page fails.
     */
    private int pageNum = 1;
    /**
     * Given to the adapter once and only cleared and appended afterwards, so in-place changes plus
     * notifyDataSetChanged are enough to update the view.
     */
    private List<MusicModel> dataList = new ArrayList<MusicModel>();

    public CatalogFrament() {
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
        }
    }

    @Override
    public void initData() {
        if (getArguments() != null) {
            type = getArguments().getInt("type", 1);
            styleId = getArguments().getString("styleId");
        }

        setupListeners();
        if (getActivity() != null) {
            adapter = new SongListAdapter2(getActivity(), dataList);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            adapter.setStatefulLayout(statefulLayout);
        }
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void onViewInited() {
        super.onViewInited();
        // The first load shows the loading dialog; refresh and load-more pass false.
        loadMusic(true);
    }

    private void finishRefresh(PtrClassicFrameLayout refreshLayout) {
        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
        }
    }

    private void loadMusic(boolean showLoadingDialog) {
        // Captured so each reply can be matched against the page it requested.
        final int page = pageNum;
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", MusicApp.getPreferences().getString(AppConfig.userIdKey));
        map.put("pageNum", pageNum);
        map.put("pageSize", pageSize);
        map.put("type", type);
        map.put("styleId", styleId);

        Type listType = new TypeToken<List<MusicModel>>() {
        }.getType();
        new NetClient<List<MusicModel>>(ApiUrls.homeApiUrl).sendReq("style/music", listType, map, new NetCallBack<List<MusicModel>>() {
            @Override
            public void onSuccess(List<MusicModel> result, String msg) {
                handleResult(result, msg);
            }

            public void handleResult(List<MusicModel> dataList, String message) {
                // For instance, a page 2 reply that lands after a refresh set pageNum to 1 is
                // ignored, so it cannot append to the fresh list.
                if (page != pageNum) {
                    return; // a refresh has gone back to page 1 since this page was asked for
                }
                statefulLayout.showContent();
                // Page 1 replaces the list; later pages add to it.
                if (1 == pageNum) {
                    CatalogFrament.this.dataList.clear();
                }
                // More pages may follow only if this page came back full.
                if (dataList != null) {
                    CatalogFrament.this.dataList.addAll(dataList);
                    // With a page size of 20, a page of 20 items leaves load-more open and a page
                    // of 7 closes it; the first argument reports whether the whole list is empty.
                    loadMoreContainer.loadMoreFinish(CatalogFrament.this.dataList.size() == 0, dataList.size() == pageSize);
                } else {
                    // A null page is treated as the end, leaving load-more closed.
                    loadMoreContainer.loadMoreFinish(CatalogFrament.this.dataList.size() == 0, false);
                }
                adapter.notifyDataSetChanged();
                finishRefresh(refreshLayout);
            }

            @Override
            public void onFailure(BaseResBody baseResBody) {
                statefulLayout.showContent();
                finishRefresh(refreshLayout);
                // A failed page 1 keeps pageNum at 1; e.g. page 3 failing lowers pageNum to 2.
                if (page > 1 && page == pageNum) {
                    // the failed page is asked for again at the next load-more
                    pageNum--;
                    // Passing true keeps load-more open so the user can trigger the retry.
                    loadMoreContainer.loadMoreFinish(CatalogFrament.this.dataList.size() == 0, true);
                }
                ToastUtils.show(StringUtil.getValue(baseResBody.getMsg()));
            }

        }, statefulLayout, showLoadingDialog);
    }

    private void setupListeners() {
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                pageNum = 1;
                loadMusic(false);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pulling is allowed only when the list is at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }
        });

        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                pageNum += 1;
                loadMusic(false);
            }
        });
        loadMoreContainer.setAutoLoadMore(true);
    }

}

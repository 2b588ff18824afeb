/*
 * Lists the locally stored download records of one type in a list with pull-to-refresh and
 * load-more, and both of these reload the whole list from DownLoadDao. The type argument selects
 * the records and the empty text: type 1 gets the in-progress message and any other value gets the
 * finished one. initViews creates the DAO and finds the views, and initData reads the arguments,
 * loads the records and builds a DownloadAdapter over the downloads list. onResume then redraws
 * that adapter on every resume.
 */
package com.zalnolin.yinyuehui.fragment;

import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.adapter.DownloadAdapter;
import com.zalnolin.yinyuehui.dao.DownLoadDao;
import com.zalnolin.yinyuehui.base.BaseFragment;
import com.zalnolin.yinyuehui.base.MusicApp;
import com.zalnolin.yinyuehui.model.db.DownLoadModel;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class XzFrament extends BaseFragment {

    private PtrClassicFrameLayout refreshLayout;
    private LoadMoreListViewContainer loadMoreContainer;
    private ListView listView;
    private TextView emptyView;
    private DownloadAdapter adapter;

    /**
     * Backing list for the adapter; initData replaces it with the DAO result, and reloadDownloads
     * then refills it in place so the adapter keeps the same list.
     */
    private List<DownLoadModel> downloads = new ArrayList<>();
    private int type;
    private String userId;
    private DownLoadDao downloadDao;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_catalog;
    }

    @Override
    public void initViews() {
        // The DAO is created before the view check, so initData can query it even when there is no
        // root view.
        downloadDao = new DownLoadDao(MusicApp.getInstance());
        if (getView() != null) {
            refreshLayout = getView().findViewById(R.id.ptr_catalog);
            loadMoreContainer = getView().findViewById(R.id.loadmore_catalog);
            listView = getView().findViewById(R.id.lv_catalog);
            emptyView = getView().findViewById(R.id.tv_catalog_empty);
            listView.setEmptyView(emptyView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void initData() {
        if (getArguments() != null) {
            userId = getArguments().getString("userId");
            type = getArguments().getInt("type", 1);
            // The records are queried only when arguments exist; otherwise downloads stays an
            // empty list and type stays 0.
            downloads = downloadDao.findByType(type);
        }
        if (emptyView != null) {
            if (1 == type) {
                emptyView.setText("没有相关正在下载的信息");
            } else {
                emptyView.setText("没有相关下载信息");
            }
        }

        setupListeners();
        if (getActivity() != null) {
            // The adapter is attached to the list only when downloads is non-null, and it also
            // receives statefulLayout.
            adapter = new DownloadAdapter(getActivity(), downloads);
            if (downloads != null) {
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
            adapter.setStatefulLayout(statefulLayout);
        }
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void onViewInited() {
        super.onViewInited();
    }

    private void finishRefresh(PtrClassicFrameLayout view) {
        if (view != null) {
            view.refreshComplete();
        }
    }

    private void reloadDownloads(boolean showLoading) {
        // Reports that load-more has finished with no more data, since every reload returns the
        // full set.
        loadMoreContainer.loadMoreFinish(false, false);
        // Clearing and refilling in place keeps the list object the adapter holds.
        downloads.clear();
        downloads.addAll(downloadDao.findByType(type));
        if (downloads != null) {
            adapter.notifyDataSetChanged();
        }
        // The header closes one second later rather than at once; the database reload has already
        // finished by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finishRefresh(refreshLayout);
            }
        }, 1000);

    }

    private void setupListeners() {
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                reloadDownloads(false);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }
        });
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {

            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Load-more reloads the full list again instead of fetching a next page.
                reloadDownloads(false);
            }
        });

        loadMoreContainer.setAutoLoadMore(true);
    }
}

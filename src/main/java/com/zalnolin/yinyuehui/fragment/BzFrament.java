/*
 * Lists accompaniment tracks in one of two modes picked by the integer type argument. With type 1,
 * onViewInited and pull-to-refresh fetch pages from the acc/list endpoint and load-more asks for
 * the next page, with replies merged into dataList after a stale-reply check. With type 2, the
 * list is read from AccompanyDao for status "2" in initData, on resume, on visibility changes and
 * on refresh.
 */
package com.zalnolin.yinyuehui.fragment;

import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.config.ApiUrls;
import com.zalnolin.yinyuehui.config.AppConfig;
import com.zalnolin.yinyuehui.adapter.AccompanyAdapter;
import com.zalnolin.yinyuehui.dao.AccompanyDao;
import com.zalnolin.yinyuehui.base.BaseActivity;
import com.zalnolin.yinyuehui.base.BaseFragment;
import com.zalnolin.yinyuehui.base.MusicApp;
import com.zalnolin.yinyuehui.model.BaseResBody;
import com.zalnolin.yinyuehui.model.db.AccompanyModel;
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
 * 伴奏
 */
public class BzFrament extends BaseFragment {
    private static final String RECORD_FILE_PATH = Environment.getExternalStorageDirectory().getPath() + "/recorded_audio.wav";
    private PtrClassicFrameLayout refreshLayout;
    private LoadMoreListViewContainer loadMoreContainer;
    private ListView listView;
    private TextView emptyView;
    private AccompanyAdapter adapter;
    /**
     * Mode from the arguments: 1 is the server list and 2 the local database list; without
     * arguments it stays 0, and no source is read at start.
     */
    private int type;
    private AccompanyDao accompanyRepository;

    private int pageSize = AppConfig.pageSize;
    /**
     * One-based page being requested: reset to 1 by refresh, raised before each load-more and
     * lowered again when that page fails.
     */
    private int pageNum = 1;
    /**
     * Reassigned with the DAO's list in type 2, but cleared and appended in place for server
     * pages.
     */
    private List<AccompanyModel> dataList = new ArrayList<AccompanyModel>();

    public BzFrament() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_catalog;
    }

    @Override
    public void initViews() {
        accompanyRepository = new AccompanyDao(MusicApp.getInstance());
        if (getView() != null) {
            refreshLayout = getView().findViewById(R.id.ptr_catalog);
            loadMoreContainer = getView().findViewById(R.id.loadmore_catalog);
            listView = getView().findViewById(R.id.lv_catalog);
            emptyView = getView().findViewById(R.id.tv_catalog_empty);
            listView.setEmptyView(emptyView);
            emptyView.setText("没有相关伴奏");
            refreshAdapter();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // In type 2 the database is read again on each resume, so records changed while away
        // appear; the adapter is rebuilt in every mode.
        if (2 == type) {
            dataList = accompanyRepository.findByStatus("2");
        }
        refreshAdapter();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs on every visibility change, shown or hidden, and rereads the database only in type
        // 2.
        if (2 == type) {
            dataList = accompanyRepository.findByStatus("2");
            refreshAdapter();
        }
    }

    @Override
    public void initData() {
        if (getArguments() != null) {
            type = getArguments().getInt("type", 1);
            if (2 == type) {
                dataList = accompanyRepository.findByStatus("2");
                if (dataList != null) {
                    com.orhanobut.logger.Logger.d("数据库大小" + dataList.size());
                }
            }
        }

        setupListeners();
        if (getActivity() != null) {
            refreshAdapter();
        }
    }

    private void refreshAdapter() {
        // A new adapter is needed each time because dataList may now be a different list object
        // from the one the old adapter was given.
        adapter = new AccompanyAdapter((BaseActivity) getActivity(), dataList, type);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setStatefulLayout(statefulLayout);
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void onViewInited() {
        super.onViewInited();
        // Only the server mode fetches on first show; type 2 already has its list from initData.
        if (1 == type) {
            loadAccompany(true);
        }
    }

    private void finishRefresh(PtrClassicFrameLayout refreshLayout) {
        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
        }
    }

    private void loadAccompany(boolean showLoadingDialog) {
        // The page this request asks for, kept so the reply can be compared with pageNum when it
        // arrives.
        final int page = pageNum;
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", MusicApp.getPreferences().getString(AppConfig.userIdKey));
        map.put("pageNum", pageNum);
        map.put("pageSize", pageSize);
        map.put("type", type);

        Type listType = new TypeToken<List<AccompanyModel>>() {
        }.getType();
        new NetClient<List<AccompanyModel>>(ApiUrls.otherApiUrl).sendReq("acc/list", listType, map, new NetCallBack<List<AccompanyModel>>() {
            @Override
            public void onSuccess(List<AccompanyModel> result, String msg) {
                handleResult(result, msg);
            }

            public void handleResult(List<AccompanyModel> dataList, String message) {
                // Example: load-more asks for page 3, a refresh then resets pageNum to 1, and the
                // page 3 reply is dropped because 3 is not 1.
                if (page != pageNum) {
                    return; // a refresh has gone back to page 1 since this page was asked for
                }
                statefulLayout.showContent();
                if (1 == pageNum) {
                    BzFrament.this.dataList.clear();
                }
                if (dataList != null) {
                    BzFrament.this.dataList.addAll(dataList);
                    // The arguments are whether the whole list is empty and whether more may
                    // follow, which holds only for a full page: with a page size of 10, pages of
                    // 10, 10 and 4 leave load-more open twice and then close it.
                    loadMoreContainer.loadMoreFinish(BzFrament.this.dataList.size() == 0, dataList.size() == pageSize);
                } else {
                    loadMoreContainer.loadMoreFinish(BzFrament.this.dataList.size() == 0, false);
                }

                // Every item, from earlier pages too, is given the fragment's current type.
                for (AccompanyModel data : BzFrament.this.dataList) {
                    data.setType(type);
                }

                adapter.notifyDataSetChanged();
                finishRefresh(refreshLayout);
            }

            @Override
            public void onFailure(BaseResBody baseResBody) {
                statefulLayout.showContent();
                finishRefresh(refreshLayout);
                // A failed page 1 leaves pageNum at 1; a later page is undone only if no refresh
                // has moved pageNum since, e.g. page 4 failing drops pageNum to 3, so the next
                // load-more raises it to 4.
                if (page > 1 && page == pageNum) {
                    // the failed page is asked for again at the next load-more
                    pageNum--;
                    // dataList here is the fragment's list, and true keeps load-more open so the
                    // retry can happen.
                    loadMoreContainer.loadMoreFinish(dataList.size() == 0, true);
                }
                ToastUtils.show(StringUtil.getValue(baseResBody.getMsg()));
            }

        }, statefulLayout, showLoadingDialog);
    }

    private void setupListeners() {
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (type == 1) {
                    pageNum = 1;
                    loadAccompany(false);
                } else if (type == 2) {
                    dataList = accompanyRepository.findByStatus("2");
                    refreshAdapter();
                    // The database read returns at once, so the header is closed after a fixed
                    // 1000 ms delay through a Handler posting to the calling thread's looper.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finishRefresh(refreshLayout);
                        }
                    }, 1000);
                }

            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }
        });

        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Load-more raises pageNum and fetches from the server whatever the type.
                pageNum += 1;
                loadAccompany(false);
            }
        });
        loadMoreContainer.setAutoLoadMore(true);
    }
}

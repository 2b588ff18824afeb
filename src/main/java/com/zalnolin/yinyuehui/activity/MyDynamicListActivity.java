/*
 * Shows the signed-in user's own dynamic posts as a paged list with pull-to-refresh and automatic
 * load-more. initViews binds the list to an adapter built on dynamicList. initData installs the
 * listeners and asks for page 1 with the loading view shown. Each refresh or load-more changes
 * pageNum before calling requestDynamicList. A reply either replaces dynamicList (page 1) or
 * appends to it, then updates the adapter and the load-more container; a reply whose page no
 * longer equals pageNum is dropped.
 */
package com.zalnolin.yinyuehui.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.adapter.DynamicListAdapter;
import com.zalnolin.yinyuehui.base.BaseActivity;
import com.zalnolin.yinyuehui.base.MusicApp;
import com.zalnolin.yinyuehui.config.ApiUrls;
import com.zalnolin.yinyuehui.config.AppConfig;
import com.zalnolin.yinyuehui.model.BaseResBody;
import com.zalnolin.yinyuehui.model.Dynamicinfo;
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

public class MyDynamicListActivity extends BaseActivity {

    /**
     * 下拉刷新
     */
    private PtrClassicFrameLayout refreshLayout;

    /**
     * 上拉加载更多
     */
    private LoadMoreListViewContainer loadMoreContainer;

    private ListView listView;

    /**
     * 空布局
     */
    private TextView emptyView;

    /**
     * 列表适配器
     */
    private DynamicListAdapter adapter;


    /**
     * 动态列表数据
     */
    private List<Dynamicinfo> dynamicList = new ArrayList<>();

    /**
     * 分页大小
     */
    private int pageSize = AppConfig.pageSize;

    /**
     * 页码
     */
    private int pageNum = 1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_dynamic;
    }

    @Override
    public void initViews() {
        setTitleText("我的动态");
        refreshLayout = findViewById(R.id.ptr_musicerlist);
        loadMoreContainer = findViewById(R.id.loadmore_musicerlist);
        listView = findViewById(R.id.lv_musicerlist);
        emptyView = findViewById(R.id.tv_musicerlist_empty);
        // ListView shows emptyView in place of the rows whenever the adapter reports no items.
        listView.setEmptyView(emptyView);
        // dynamicList is changed in place by requestDynamicList and the adapter is then told
        // through notifyDataSetChanged.
        adapter = new DynamicListAdapter(this, dynamicList);
        listView.setAdapter(adapter);
        adapter.setStatefulLayout(statefulLayout);
    }

    @Override
    public void initData() {
        setListeners();
        // Only the first load shows the loading state; refresh and load-more pass false because
        // their own widgets already show progress.
        requestDynamicList(true);
    }

    private void setListeners() {
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Going back to 1 before the request makes the reply clear the list, and makes a
                // reply for any later page still in flight fail the page check and be dropped.
                pageNum = 1;
                requestDynamicList(false);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }
        });

        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {

            @Override
            public void onLoadMore(LoadMoreContainer container) {
                // pageNum moves forward before the request and onFailure moves it back; e.g. with
                // 2 pages shown, load-more asks for page 3, and if that fails pageNum returns to
                // 2.
                pageNum++;
                requestDynamicList(false);
            }
        });
        loadMoreContainer.setAutoLoadMore(true);
    }

    /**
     * 我的动态列表
     */
    private void requestDynamicList(boolean showLoading) {
        // page keeps the number this request asked for, so the callbacks can compare it with
        // pageNum, which refresh or load-more may change while the request is out.
        final int page = pageNum;
        Map<String, Object> params = new HashMap<>();
        params.put("userId", MusicApp.getPreferences().getString(AppConfig.userIdKey));
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        NetClient<List<Dynamicinfo>> req = new NetClient<>(ApiUrls.otherApiUrl);
        req.sendReq("user/dynamic/list", new TypeToken<List<Dynamicinfo>>() {
        }.getType(), params, new NetCallBack<List<Dynamicinfo>>() {

            @Override
            public void onSuccess(List<Dynamicinfo> result, String message) {
                if (page != pageNum) {
                    return; // a refresh has gone back to page 1 since this page was asked for
                }
                statefulLayout.showContent();
                completeRefresh(refreshLayout);
                if (null != result) {
                    // Page 1 replaces the list; any other page appends to it.
                    if (1 == pageNum) {
                        dynamicList.clear();
                    }

                    if (null != result) {
                        dynamicList.addAll(result);
                        // The first argument reports an empty list; the second keeps load-more on
                        // only when a full page came back, e.g. with pageSize 10 a reply of 7
                        // items ends paging.
                        loadMoreContainer.loadMoreFinish(dynamicList.size() == 0,
                                result.size() == pageSize);
                    } else {
                        loadMoreContainer.loadMoreFinish(dynamicList.size() == 0, false);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // A null body adds nothing and turns further loading off.
                    loadMoreContainer.loadMoreFinish(dynamicList.size() == 0, false);
                }
            }

            @Override
            public void onFailure(BaseResBody response) {
                statefulLayout.showContent();
                completeRefresh(refreshLayout);
                // Only a later page that is still current is rolled back; a failed page 1 stays at
                // 1, and a failure for a page already superseded changes nothing.
                if (page > 1 && page == pageNum) {
                    // the failed page is asked for again at the next load-more
                    pageNum--;
                    // Passing true for more pages keeps load-more enabled so the same page can be
                    // asked for again.
                    loadMoreContainer.loadMoreFinish(dynamicList.size() == 0, true);
                }
                ToastUtils.show(StringUtil.getValue(response.getMsg()));
            }
        }, statefulLayout, showLoading);
    }

    /**
     * Ends the pull-to-refresh header; it runs after every reply, including load-more ones.
     */
    private void completeRefresh(PtrClassicFrameLayout refreshLayout) {
        if (null != refreshLayout) {
            refreshLayout.refreshComplete();
        }
    }
}

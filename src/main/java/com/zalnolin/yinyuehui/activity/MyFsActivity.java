/*
 * Lists either the users a given user follows (type 1) or that user's followers (type 2), with
 * pull-to-refresh and automatic load-more paging. The type, userId and userName come from the
 * launching intent; userName only shapes the title, while type and userId go with every request.
 * initData installs the listeners and loads page 1 with the loading view shown; later refreshes
 * reset pageNum to 1 and load-more raises it before calling requestFollowList. Replies replace or
 * extend userList, update the adapter and load-more container, and are dropped when their page no
 * longer equals pageNum.
 */
package com.zalnolin.yinyuehui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.adapter.UserAdapter;
import com.zalnolin.yinyuehui.base.BaseActivity;
import com.zalnolin.yinyuehui.config.ApiUrls;
import com.zalnolin.yinyuehui.config.AppConfig;
import com.zalnolin.yinyuehui.model.BaseResBody;
import com.zalnolin.yinyuehui.model.UserModel;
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

public class MyFsActivity extends BaseActivity {

    /**
     * type=1--关注列表
     * type=2--粉丝列表
     */
    private int type;


    /**
     * 用户id
     */
    private String userId;

    /**
     * 用户名称
     */
    private String userName;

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
    private UserAdapter adapter;

    private int pageSize = AppConfig.pageSize;

    private int pageNum = 1;

    /**
     * 用户列表数据
     */
    private List<UserModel> userList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_rank_list2;
    }

    @Override
    public void initViews() {
        // type falls back to 1 when the extra is missing; any value other than 1 or 2 leaves the
        // title unset but is still sent to the server.
        type = getIntent().getIntExtra("type", 1);
        // When the extra is absent getStringExtra gives null, and that value goes into the request
        // params as is.
        userId = getIntent().getStringExtra("userId");
        userName = getIntent().getStringExtra("userName");
        if (1 == type) {
            // With no userName the title names the signed-in user's own list; otherwise the name
            // is put in front.
            if (TextUtils.isEmpty(userName)) {
                setTitleText("我的关注");
            } else {
                setTitleText(userName + "的关注");
            }
        } else if (2 == type) {
            if (TextUtils.isEmpty(userName)) {
                setTitleText("我的粉丝");
            } else {
                setTitleText(userName + "的粉丝");
            }
        }
        refreshLayout = findViewById(R.id.ptr_ranklist);
        loadMoreContainer = findViewById(R.id.loadmore_ranklist);
        listView = findViewById(R.id.lv_ranklist);
        emptyView = findViewById(R.id.tv_ranklist_empty);
        // ListView swaps in emptyView whenever the adapter reports no items.
        listView.setEmptyView(emptyView);
        // userList is changed in place by requestFollowList, followed by notifyDataSetChanged.
        adapter = new UserAdapter(this, userList);
        listView.setAdapter(adapter);
        adapter.setStatefulLayout(statefulLayout);
    }

    @Override
    public void initData() {
        setListeners();
        // Only the first load shows the loading state; refresh and load-more show their own
        // progress.
        requestFollowList(true);
    }

    private void setListeners() {
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting to 1 makes the reply clear the list and makes replies for later pages
                // still in flight fail the page check.
                pageNum = 1;
                requestFollowList(false);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list is at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }
        });

        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {

            @Override
            public void onLoadMore(LoadMoreContainer container) {
                // pageNum moves forward before the request; onFailure moves it back if this page
                // fails, e.g. page 3 failing returns pageNum to 2.
                pageNum++;
                requestFollowList(false);
            }
        });
        // Load-more fires on its own when the list is scrolled to its end.
        loadMoreContainer.setAutoLoadMore(true);
    }

    /**
     * 关注/粉丝列表
     */
    private void requestFollowList(boolean showLoading) {
        // page keeps the number this request asked for, so the callbacks can tell whether pageNum
        // moved on meanwhile.
        final int page = pageNum;
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        // type tells the server whether to return followings or followers.
        params.put("type", type);
        NetClient<List<UserModel>> req = new NetClient<>(ApiUrls.otherApiUrl);
        req.sendReq("user/follow/list", new TypeToken<List<UserModel>>() {
        }.getType(), params, new NetCallBack<List<UserModel>>() {

            @Override
            public void onSuccess(List<UserModel> result, String message) {
                if (page != pageNum) {
                    return; // a refresh has gone back to page 1 since this page was asked for
                }
                statefulLayout.showContent();
                // Page 1 clears the list even when the body is null, so such a refresh leaves it
                // empty.
                if (1 == pageNum) {
                    userList.clear();
                }

                if (null != result) {
                    userList.addAll(result);
                    // More pages are expected only when a full page came back; e.g. with pageSize
                    // 10 a reply of 4 users ends paging.
                    loadMoreContainer.loadMoreFinish(userList.size() == 0,
                            result.size() == pageSize);
                } else {
                    // A null body adds nothing and turns further loading off.
                    loadMoreContainer.loadMoreFinish(userList.size() == 0, false);
                }
                adapter.notifyDataSetChanged();
                completeRefresh(refreshLayout);
            }

            @Override
            public void onFailure(BaseResBody response) {
                statefulLayout.showContent();
                completeRefresh(refreshLayout);
                // Only a later page that is still current is rolled back; a failed page 1 keeps
                // pageNum at 1.
                if (page > 1 && page == pageNum) {
                    // the failed page is asked for again at the next load-more
                    pageNum--;
                    // Passing true for more pages keeps load-more enabled so the failed page can
                    // be asked for again.
                    loadMoreContainer.loadMoreFinish(userList.size() == 0, true);
                }
                ToastUtils.show(StringUtil.getValue(response.getMsg()));
            }
        }, statefulLayout, showLoading);
    }

    /**
     * Ends the pull-to-refresh header after each reply, whichever gesture started it.
     */
    private void completeRefresh(PtrClassicFrameLayout refreshLayout) {
        if (null != refreshLayout) {
            refreshLayout.refreshComplete();
        }
    }
}

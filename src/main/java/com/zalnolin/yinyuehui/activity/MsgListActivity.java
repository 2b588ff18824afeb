/*
 * Pages through either the message list or the help list, chosen by the "type" extra, in a
 * pull-to-refresh ListView with automatic load-more. pageNum is the page state shared by both
 * loaders: a refresh sets it to 1, load-more increases it, and the callbacks drop or roll back
 * results that no longer match it. Page 1 replaces msgList, later pages append to it, and the
 * adapter is notified after each reply.
 */
package com.zalnolin.yinyuehui.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.config.AppConfig;
import com.zalnolin.yinyuehui.config.ApiUrls;
import com.zalnolin.yinyuehui.adapter.MsgListAdapter;
import com.zalnolin.yinyuehui.base.BaseActivity;
import com.zalnolin.yinyuehui.base.MusicApp;
import com.zalnolin.yinyuehui.model.BaseResBody;
import com.zalnolin.yinyuehui.model.MsgModel;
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

public class MsgListActivity extends BaseActivity {
    private TextView emptyView;
    private ListView listView;
    private MsgListAdapter adapter;
    private PtrClassicFrameLayout refreshLayout;
    private LoadMoreListViewContainer loadMoreContainer;
    private int pageSize = AppConfig.pageSize;
    /**
     * Page index, starting at 1, of the most recent request; every response is checked against it.
     */
    private int pageNum = 1;
    private List<MsgModel> msgList = new ArrayList<>();

    private int type;
    @Override
    public int getLayoutId() {
        return R.layout.activity_rank_list3;
    }

    @Override
    public void afterInit() {
        super.afterInit();
        // The first load shows the loading state, while refresh and load-more requests pass false.
        if(1 == type){
            loadMsgList(true);
        }else if(2 == type){
            loadHelpList(true);
        }
    }

    @Override
    public void initViews() {
        refreshLayout = findViewById(R.id.ptr_ranklist);
        loadMoreContainer = findViewById(R.id.loadmore_ranklist);
        listView = findViewById(R.id.lv_ranklist);
        emptyView = findViewById(R.id.tv_ranklist_empty);
        // The ListView switches to emptyView whenever msgList holds no items.
        listView.setEmptyView(emptyView);
        adapter = new MsgListAdapter(this, msgList);
        listView.setAdapter(adapter);
        adapter.setStatefulLayout(statefulLayout);
    }

    @Override
    public void initData() {
        type = getIntent().getIntExtra("type",1);
        if(1 == type){
            setTitleText("消息");
            // emptyView is found in initViews, so initViews has to run before initData.
            emptyView.setText("没有相关信息");
        }else if(2 == type){
            setTitleText("帮助列表");
            emptyView.setText("没有相关帮助信息");
        }
        setupListeners();
    }

    private void loadMsgList(boolean show) {
        // Records which page this request asked for, so its response can be compared with pageNum
        // when it arrives.
        final int page = pageNum;
        Map<String, Object> params = new HashMap<>();
        params.put("userId", MusicApp.getPreferences().getString(AppConfig.userIdKey));
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        NetClient<List<MsgModel>> netClient = new NetClient<>(ApiUrls.otherApiUrl);
        NetCallBack<List<MsgModel>> callBack = new NetCallBack<List<MsgModel>>() {
            @Override
            public void onSuccess(List<MsgModel> list, String msg) {
                if (page != pageNum) {
                    return; // a refresh has gone back to page 1 since this page was asked for
                }
                statefulLayout.showContent();
                if (1 == pageNum) {
                    msgList.clear();
                }
                if (list != null) {
                    msgList.addAll(list);
                    // More pages are offered only when a full page came back; with a pageSize of
                    // 10, a reply of 10 items keeps load-more on and a reply of 7 stops it.
                    loadMoreContainer.loadMoreFinish(msgList.size() == 0, list.size() == pageSize);
                } else {
                    loadMoreContainer.loadMoreFinish(msgList.size() == 0, false);
                }
                //同步type
                for (MsgModel item : msgList) {
                    item.setType(type);
                }
                adapter.notifyDataSetChanged();
                finishRefresh(refreshLayout);
            }

            @Override
            public void onFailure(BaseResBody result) {
                statefulLayout.showContent();
                finishRefresh(refreshLayout);
                // A failed later page rolls pageNum back: if page 2 fails, pageNum returns to 1,
                // so the next load-more asks for page 2 again. A failed page 1 leaves the current
                // list in place.
                if (page > 1 && page == pageNum) {
                    // the failed page is asked for again at the next load-more
                    pageNum--;
                    loadMoreContainer.loadMoreFinish(msgList.size() == 0, true);
                }
                ToastUtils.show(StringUtil.getValue(result.getMsg()));
            }
        };
        Type clzz = new TypeToken<List<MsgModel>>() {
        }.getType();
        netClient.sendReq("msg/list", clzz, params, callBack, statefulLayout, show);
    }

    private void loadHelpList(boolean show) {
        final int page = pageNum;
        Map<String, Object> params = new HashMap<>();
        params.put("userId", MusicApp.getPreferences().getString(AppConfig.userIdKey));
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        // Unlike the message list, the help list request also sends the type.
        params.put("type",type);
        NetClient<List<MsgModel>> netClient = new NetClient<>(ApiUrls.otherApiUrl);
        NetCallBack<List<MsgModel>> callBack = new NetCallBack<List<MsgModel>>() {
            @Override
            public void onSuccess(List<MsgModel> list, String msg) {
                if (page != pageNum) {
                    return; // a refresh has gone back to page 1 since this page was asked for
                }
                statefulLayout.showContent();
                if (1 == pageNum) {
                    msgList.clear();
                }
                if (list != null) {
                    msgList.addAll(list);
                    loadMoreContainer.loadMoreFinish(msgList.size() == 0, list.size() == pageSize);
                } else {
                    loadMoreContainer.loadMoreFinish(msgList.size() == 0, false);
                }
                //同步type
                for (MsgModel item : msgList) {
                    item.setType(type);
                }
                adapter.notifyDataSetChanged();
                finishRefresh(refreshLayout);
            }

            @Override
            public void onFailure(BaseResBody result) {
                statefulLayout.showContent();
                finishRefresh(refreshLayout);
                if (page > 1 && page == pageNum) {
                    // the failed page is asked for again at the next load-more
                    pageNum--;
                    loadMoreContainer.loadMoreFinish(msgList.size() == 0, true);
                }
                ToastUtils.show(StringUtil.getValue(result.getMsg()));
            }
        };
        Type clzz = new TypeToken<List<MsgModel>>() {
        }.getType();
        netClient.sendReq("help/list", clzz, params, callBack, statefulLayout, show);
    }

    private void finishRefresh(PtrClassicFrameLayout refreshLayout) {
        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
        }
    }

    private void setupListeners() {
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting to 1 makes any load-more still in flight stale, and its reply is
                // dropped when it arrives.
                pageNum = 1;
                if(1 == type){
                    loadMsgList(false);
                }else if(2 == type){
                    loadHelpList(false);
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }
        });

        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // pageNum is raised before the request is sent, and onFailure lowers it again if
                // that page fails.
                pageNum++;
                if(1 == type){
                    loadMsgList(false);
                }else if(2 == type){
                    loadHelpList(false);
                }
            }
        });
        // Load-more starts by itself when the list is scrolled to its end, with no tap needed.
        loadMoreContainer.setAutoLoadMore(true);
    }
}

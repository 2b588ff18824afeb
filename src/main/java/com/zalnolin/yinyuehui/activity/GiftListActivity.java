/*
 * Shows the user's gift list as a grid that loads page by page from "gift/list", with
 * pull-to-refresh and automatic load-more. pageNum is shared by three callers: the first load in
 * afterInit, the refresh handler that resets it to 1, and the load-more handler that raises it.
 * Each request captures its own page number, and a reply that no longer matches pageNum is
 * dropped. Page 1 replaces the grid's data, and later pages append to it.
 */
package com.zalnolin.yinyuehui.activity;

import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.adapter.GiftListAdapter;
import com.zalnolin.yinyuehui.base.BaseActivity;
import com.zalnolin.yinyuehui.base.MusicApp;
import com.zalnolin.yinyuehui.config.ApiUrls;
import com.zalnolin.yinyuehui.config.AppConfig;
import com.zalnolin.yinyuehui.model.BaseResBody;
import com.zalnolin.yinyuehui.model.GiftBean;
import com.zalnolin.yinyuehui.util.StringUtil;
import com.zalnolin.yinyuehui.util.ToastUtils;
import com.zalnolin.yinyuehui.util.netreq.NetCallBack;
import com.zalnolin.yinyuehui.util.netreq.NetClient;

import in.srain.cube.views.GridViewWithHeaderAndFooter;
import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreGridViewContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * des:礼品列表
 */

public class GiftListActivity extends BaseActivity {

    //视图部分
    private PtrClassicFrameLayout refreshLayout;
    private LoadMoreGridViewContainer loadMoreContainer;
    private GridViewWithHeaderAndFooter giftGrid;
    private GiftListAdapter giftAdapter;
    private TextView emptyView;
    //数据部分
    private List<GiftBean> gifts=new ArrayList<>();
    private int pageSize= AppConfig.pageSize;
    private int pageNum=1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_mysong_list;
    }

    @Override
    public void afterInit() {
        super.afterInit();
        // The first load passes true for isShow, while refresh and load-more pass false.
        loadGifts(true);
    }

    @Override
    public void initViews() {
        refreshLayout=findViewById(R.id.ptr_video);
        loadMoreContainer=findViewById(R.id.loadmore_video);
        giftGrid=findViewById(R.id.lv_video);
        emptyView=findViewById(R.id.tv_video_empty);
        giftGrid.setEmptyView(emptyView);
        // The grid shows this text whenever the adapter has no items.
        emptyView.setText("暂时相关礼品信息");
        giftAdapter=new GiftListAdapter(GiftListActivity.this,gifts);
        giftGrid.setAdapter(giftAdapter);
        giftAdapter.setStatefulLayout(statefulLayout);
    }

    @Override
    public void initData() {
        setTitleText("礼品列表");
        setupRefreshAndLoadMore();

    }

    //加载礼品列表
    private void loadGifts(boolean isShow){
        // A snapshot of the page this request is for, compared with pageNum when the reply
        // arrives.
        final int page = pageNum;
        Map<String,Object> parms=new HashMap<>();
        parms.put("userId",MusicApp.getPreferences().getString(AppConfig.userIdKey));
        parms.put("pageNum",pageNum);
        parms.put("pageSize",pageSize);
        new NetClient<GiftBean>( ApiUrls.otherApiUrl).sendReq("gift/list", new TypeToken<List<GiftBean>>() {
        }.getType(), parms, new NetCallBack() {
            @Override
            public void onSuccess(Object o, String msg) {
                // For example, page 3 is requested, then a refresh sets pageNum to 1. The late
                // page-3 reply is then ignored, so it cannot append to the refreshed list.
                if (page != pageNum) {
                    return; // a refresh has gone back to page 1 since this page was asked for
                }
                onGiftsLoaded((List<GiftBean>) o, msg);
            }

           public void onGiftsLoaded(List<GiftBean> list,String msg){
               statefulLayout.showContent();
               if (1 == pageNum) {
                   gifts.clear();
               }
               if (list!= null) {
                   gifts.addAll(list);
                   // The flags say whether the whole list is empty and whether more pages are
                   // likely. A reply of exactly pageSize items keeps load-more on, and fewer items
                   // end it.
                   loadMoreContainer.loadMoreFinish(gifts.size() == 0,  list.size() == pageSize);
               } else {
                   loadMoreContainer.loadMoreFinish(gifts.size() == 0 ? true : false, false);
               }
               giftAdapter.notifyDataSetChanged();
               finishRefresh(refreshLayout);
           }

            @Override
            public void onFailure(BaseResBody body) {
                statefulLayout.showContent();
                finishRefresh(refreshLayout);
                // For example, if load-more asks for page 4 and fails, pageNum drops back to 3 and
                // the container is told more may follow. A failed page 1, or a failure for a page
                // that is no longer current, leaves pageNum alone.
                if (page > 1 && page == pageNum) {
                    // the failed page is asked for again at the next load-more
                    pageNum--;
                    loadMoreContainer.loadMoreFinish(gifts.size() == 0, true);
                }
                ToastUtils.show(StringUtil.getValue(body.getMsg()));
            }
        },statefulLayout,isShow);
    }

    //刷新完毕
    private void finishRefresh(PtrClassicFrameLayout refreshLayout) {
        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
        }
    }

    //设置刷新和加载更多
    private void setupRefreshAndLoadMore() {
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // Resetting to 1 before the request makes the reply clear the grid, and it makes
                // any page still in flight fail the page check.
                pageNum = 1;
                loadGifts(false);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh begins only when the grid is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, giftGrid, header);
            }

        });
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer container) {
                pageNum += 1;
                loadGifts(false);
            }
        });
        // Load-more fires on its own as the grid nears its end, rather than waiting for a tap.
        loadMoreContainer.setAutoLoadMore(true);
    }
}

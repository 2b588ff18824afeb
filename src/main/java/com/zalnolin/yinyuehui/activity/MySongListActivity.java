/*
 * Lists a user's song sheets in a grid with pull-to-refresh and automatic load-more paging against
 * the "my/musicsheet" endpoint. pageNum is shared by onResume, the refresh handler and the
 * load-more handler, and each request captures it so a reply for a page the list has moved past is
 * dropped. Replies for page 1 replace the list, and later pages are appended. The "编辑" title
 * action either marks every sheet as deletable, with "完成" to undo, or opens MySongListAddActivity,
 * whose return triggers a reload in onResume.
 */
package com.zalnolin.yinyuehui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ui.dialog.ActionSheetDialog;
import com.google.gson.reflect.TypeToken;
import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.config.AppConfig;
import com.zalnolin.yinyuehui.config.ApiUrls;
import com.zalnolin.yinyuehui.adapter.SheetListAdapter;
import com.zalnolin.yinyuehui.base.BaseActivity;
import com.zalnolin.yinyuehui.model.BaseResBody;
import com.zalnolin.yinyuehui.model.MusicSheet;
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

public class MySongListActivity extends BaseActivity {
    private PtrClassicFrameLayout refreshLayout;
    private LoadMoreGridViewContainer loadMoreContainer;
    private GridViewWithHeaderAndFooter gridView;
    private TextView emptyView;
    private SheetListAdapter adapter;
    /**
     * pageSize is both the requested page length and the test for whether more pages exist after a
     * reply.
     */
    private int pageSize = AppConfig.pageSize;
    /**
     * Starts at 1. Refresh and onResume set it back to 1 and load-more adds one before each
     * request.
     */
    private int pageNum = 1;
    private int type;
    private String name;
    private String userId;
    /**
     * Backs the adapter, so changes must be followed by notifyDataSetChanged to show.
     */
    private List<MusicSheet> musicSheets = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_mysong_list;
    }

    @Override
    public void afterInit() {
        super.afterInit();
    }

    @Override
    public void initViews() {
        setTitleText("我的歌单");
        // The right-hand text acts as a two-state toggle between "编辑" and "完成" that onRightAction
        // reads.
        titleBar.setTvRight("编辑");
        type=getIntent().getIntExtra("type",1);
        name=getIntent().getStringExtra("name");
        userId=getIntent().getStringExtra("userId");
        if(2==type&&!TextUtils.isEmpty(name))setTitleText(name+"的歌单");
        refreshLayout = findViewById(R.id.ptr_video);
        loadMoreContainer = findViewById(R.id.loadmore_video);
        gridView = findViewById(R.id.lv_video);
        emptyView=findViewById(R.id.tv_video_empty);
        gridView.setEmptyView(emptyView);
        emptyView.setText("暂时无我的歌单");
        adapter = new SheetListAdapter(this, musicSheets);
        gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setStatefulLayout(statefulLayout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from page 1 on every resume, for example after returning from
        // MySongListAddActivity.
        pageNum = 1;
        loadSheets(true);
    }

    @Override
    protected void onRightAction() {
        super.onRightAction();
        if(titleBar.tvRight.getText().toString().equals("编辑")){
            new ActionSheetDialog(this)
                    .builder()
                    .setTitle("")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .addSheetItem("删除", ActionSheetDialog.SheetItemColor.Red,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onItemClick(int which) {
                                    // Marks each loaded sheet to show its delete control; sheets
                                    // loaded later keep whatever flag the server data gives them.
                                    titleBar.setTvRight("完成");
                                    for(MusicSheet sheet:musicSheets){
                                        sheet.setShowDel(true);
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            })
                    .addSheetItem("新建歌单", ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onItemClick(int which) {
                                    // No result is awaited; onResume reloads page 1 when this
                                    // screen becomes visible again.
                                    Intent intent=new Intent(MySongListActivity.this,MySongListAddActivity.class);
                                    startActivity(intent);
                                }
                            })
                    .show();
        }else if(titleBar.tvRight.getText().toString().equals("完成")){
            titleBar.setTvRight("编辑");
            for(MusicSheet sheet:musicSheets){
                sheet.setShowDel(false);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initData() {
        // Listeners are attached here, and the first load comes from onResume.
        setListeners();
    }

    private void loadSheets(boolean showLoading) {
        // Snapshot of the page this request is for, compared with pageNum when the reply arrives.
        final int page = pageNum;
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        // The request always sends type 1, with userId taken from the Intent, so another user's
        // sheets are fetched when the caller passes their id.
        params.put("type", 1);
        NetClient<List<MusicSheet>> netClient = new NetClient<>(ApiUrls.userApiUrl);
        netClient.sendReq("my/musicsheet", new TypeToken<List<MusicSheet>>() {
                }.getType(),
                params, new NetCallBack<List<MusicSheet>>() {
                    @Override
                    public void onSuccess(List<MusicSheet> entity, String responseString) {
                        if (page != pageNum) {
                            return; // a refresh has gone back to page 1 since this page was asked for
                        }
                        handleSheets(entity, responseString);
                    }

                    public void handleSheets(List<MusicSheet> entity, String responseString) {
                        statefulLayout.showContent();
                        // A page-1 reply replaces the list, which makes refresh and onResume
                        // reloads full reloads instead of appends.
                        if (1 == pageNum)
                            musicSheets.clear();
                        if (entity != null) {
                            musicSheets.addAll(entity);
                            // With pageSize 10, a reply of 10 items leaves load-more enabled, and
                            // a reply of 7 marks the end of the list.
                            loadMoreContainer.loadMoreFinish(musicSheets.size() == 0, entity.size() == pageSize);
                        } else {
                            loadMoreContainer.loadMoreFinish(musicSheets.size() == 0, false);
                        }
                        adapter.notifyDataSetChanged();
                        stopRefresh(refreshLayout);
                    }

                    @Override
                    public void onFailure(BaseResBody netResult) {
                        statefulLayout.showContent();
                        stopRefresh(refreshLayout);
                        // With pageNum 3 the failure sets it back to 2 and keeps load-more
                        // enabled; page 1 failures leave pageNum alone because it cannot go lower.
                        if (page > 1 && page == pageNum) {
                            // the failed page is asked for again at the next load-more
                            pageNum--;
                            loadMoreContainer.loadMoreFinish(musicSheets.size() == 0, true);
                        }
                        ToastUtils.show(StringUtil.getValue(netResult.getMsg()));
                    }
                },
                statefulLayout, showLoading);
    }

    private void stopRefresh(PtrClassicFrameLayout refreshLayout) {
        if (refreshLayout != null)
            refreshLayout.refreshComplete();
    }

    private void setListeners() {
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resets paging before loading, without the stateful loading view since the pull
                // header already shows progress.
                pageNum = 1;
                loadSheets(false);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Lets a pull start only when checkContentCanBePulledDown reports that the grid
                // can be pulled down.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, gridView, header);
            }
        });
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // pageNum is advanced before the request; the failure callback undoes this so the
                // same page is asked for again.
                pageNum++;
                loadSheets(false);
            }
        });
        loadMoreContainer.setAutoLoadMore(true);
    }

}

/*
 * Shows recommended programs in a grid, paged from getRecommendProgram with isRecommend set to 1,
 * with pull-to-refresh, automatic load-more, and a title-bar icon that opens PlayActivity without
 * autoplay. afterInit sends the first request with the loading state; refresh resets pageNum to 1
 * and load-more raises it. Each request keeps the page number it was sent with, so a success that
 * arrives after pageNum has moved is dropped, and a failure rolls pageNum back only if it still
 * matches.
 */
package com.zalnolin.yinyuehui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.adapter.RadioProgramAdapter;
import com.zalnolin.yinyuehui.base.BaseActivity;
import com.zalnolin.yinyuehui.base.MusicApp;
import com.zalnolin.yinyuehui.config.ApiUrls;
import com.zalnolin.yinyuehui.config.AppConfig;
import com.zalnolin.yinyuehui.model.BaseResBody;
import com.zalnolin.yinyuehui.model.ProgramModel;
import com.zalnolin.yinyuehui.model.ProgramResultModel;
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
 * @Title: 节目推荐
 * @Package com.zalnolin.yinyuehui.activity
 */
public class RecommendProgramListActivity extends BaseActivity {

	private PtrClassicFrameLayout refreshLayout;
	private LoadMoreGridViewContainer loadMoreContainer;
	private GridViewWithHeaderAndFooter gridView;
	private TextView emptyView;

	private RadioProgramAdapter adapter;
	private List<ProgramModel> programs=new ArrayList<>();
	/**
	 * pageNum is 1-based and is changed only by the refresh and load-more handlers and by the
	 * failure rollback.
	 */
	private int pageSize=AppConfig.pageSize,pageNum=1;

	@Override
	public int getLayoutId() {
		// The layout is shared, so the view ids below carry "video" names.
		return R.layout.activity_mysong_list;
	}

	@Override
	public void afterInit() {
		super.afterInit();
		requestPrograms(true);
	}

	@Override
	public void initViews() {
		refreshLayout = findViewById(R.id.ptr_video);
		loadMoreContainer = findViewById(R.id.loadmore_video);
		gridView = findViewById(R.id.lv_video);
		emptyView = findViewById(R.id.tv_video_empty);
		gridView.setEmptyView(emptyView);
		emptyView.setText("暂时相关信息");

		adapter = new RadioProgramAdapter(this,programs);
		gridView.setAdapter(adapter);
		adapter.setStateLayout(statefulLayout);
	}

	@Override
	public void initData() {

		setTitleText("乐听我说");
		// Tapping this icon leads to onRightAction.
		titleBar.setRightIcon(R.mipmap.icon_media);
		setupLoadListeners();
	}

	@Override
	protected void onRightAction() {
		super.onRightAction();
		Intent mediaPlayIntent = new Intent(this, PlayActivity.class);
        // autoPlay false opens the player without asking it to start playing.
        mediaPlayIntent.putExtra("autoPlay", false);
		startActivity(mediaPlayIntent);
	}

	private void requestPrograms(final boolean showLoading){
		// Snapshot of the page this request is for, compared with pageNum when the reply arrives.
		final int page = pageNum;

		Map<String, Object> param = new HashMap<>();
		param.put("userId", MusicApp.getPreferences().getString(AppConfig.userIdKey));
		param.put("pageNum", pageNum);
		param.put("pageSize", pageSize);
		param.put("isRecommend", 1);

		NetClient<ProgramResultModel> netClient=new NetClient<>(ApiUrls.homeApiUrl);
		netClient.sendReq("getRecommendProgram", new TypeToken<ProgramResultModel>(){}.getType(), param, new NetCallBack<ProgramResultModel>() {
			@Override
			public void onSuccess(ProgramResultModel data, String message) {
				// E.g. a load-more asks for page 3, then a refresh sets pageNum to 1; page 3's
				// reply has page 3, not 1, so it is not added to the fresh list.
				if (page != pageNum) {
					return; // a refresh has gone back to page 1 since this page was asked for
				}
				statefulLayout.showContent();
				// Page 1 replaces the list; later pages append.
				if (1==pageNum) programs.clear();
				if(data != null && data.getPgList() != null) {
					programs.addAll(data.getPgList());
					// More pages are assumed only when a full page came back; a short or missing
					// list stops load-more.
					loadMoreContainer.loadMoreFinish(programs.size() == 0, data.getPgList().size() == pageSize);
				} else {
					loadMoreContainer.loadMoreFinish(programs.size() == 0, false);
				}
				adapter.notifyDataSetChanged();

				finishRefresh(refreshLayout);
			}

			@Override
			public void onFailure(BaseResBody err) {
				statefulLayout.showContent();
				finishRefresh(refreshLayout);
				// Rolls back only a load-more page that is still the current one, so a stale
				// failure can't undo a later refresh.
				if (page > 1 && page == pageNum) {
					// the failed page is asked for again at the next load-more
					pageNum--;
					loadMoreContainer.loadMoreFinish(programs.size() == 0, true);
				}
				ToastUtils.show(StringUtil.getValue(err.getMsg()));
			}
		},statefulLayout,showLoading);
	}


	private void finishRefresh(PtrClassicFrameLayout refreshLayout) {
		if (refreshLayout != null) {
			refreshLayout.refreshComplete();
		}
	}

	private void setupLoadListeners() {
		refreshLayout.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				pageNum = 1;
				requestPrograms(false);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, gridView, header);
			}
		});

		loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
			@Override
			public void onLoadMore(LoadMoreContainer loadMoreContainer) {
				pageNum++;
				requestPrograms(false);
			}
		});
		loadMoreContainer.setAutoLoadMore(true);
	}
}

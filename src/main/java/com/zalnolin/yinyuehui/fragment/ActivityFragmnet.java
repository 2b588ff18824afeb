/*
 * Shows the user's activity list in a pull-to-refresh list with auto load-more. onViewInited
 * triggers the first fetch with a loading dialog, and pull-to-refresh and load-more both refetch
 * the whole list without paging. Each successful reply replaces the contents of the activities
 * list, which the adapter wraps, and then notifies the adapter.
 */
package com.zalnolin.yinyuehui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.config.ApiUrls;
import com.zalnolin.yinyuehui.config.AppConfig;
import com.zalnolin.yinyuehui.activity.PlayActivity;
import com.zalnolin.yinyuehui.adapter.ActivityAdapter;
import com.zalnolin.yinyuehui.base.BaseFragment;
import com.zalnolin.yinyuehui.base.MusicApp;
import com.zalnolin.yinyuehui.model.ActivityBean;
import com.zalnolin.yinyuehui.model.BaseResBody;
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
 * 活动
 * 
 */
public class ActivityFragmnet extends BaseFragment {
	private PtrClassicFrameLayout refreshLayout;
	private LoadMoreListViewContainer loadMoreContainer;
	private ListView listView;
	private TextView emptyView;
	private ActivityAdapter adapter;
	private ImageView playButton;

	/**
	 * Backing list handed to the adapter; it is cleared and refilled in place and never
	 * reassigned, so the adapter keeps seeing the current data.
	 */
	private List<ActivityBean> activities = new ArrayList<ActivityBean>();

	@Override
	public int getLayoutId() {
		return R.layout.fragment_activity;
	}

	@Override
	public void initViews() {
		setTitleBarVisible(false);

		// initData and setupListeners rely on the view fields having been set here.
		if (getView() != null) {
			refreshLayout = getView().findViewById(R.id.ptr_activity);
			loadMoreContainer = getView().findViewById(R.id.loadmore_activity);
			listView = getView().findViewById(R.id.lv_activity);
			emptyView = getView().findViewById(R.id.tv_activity_empty);
			playButton = getView().findViewById(R.id.img_me_media);
			playButton.setOnClickListener(this);
			// The empty view shows whenever the adapter has no items, including after a null
			// reply.
			listView.setEmptyView(emptyView);
		}
	}

	@Override
	public void initData() {
		if (getActivity() != null) {
			adapter = new ActivityAdapter(getActivity(), activities);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			adapter.setStatefulLayout(statefulLayout);
		}

		setupListeners();
	}

	private void setupListeners() {
		refreshLayout.setPtrHandler(new PtrDefaultHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				loadActivities(false);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A pull is allowed only when the list is scrolled to its top, so pulling mid-list
				// scrolls the list instead.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
			}
		});

		// Load-more runs the same full reload as a refresh, so reaching the end refetches and
		// replaces the list rather than appending a page.
		loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
			@Override
			public void onLoadMore(LoadMoreContainer loadMoreContainer) {
				loadActivities(false);
			}
		});
		loadMoreContainer.setAutoLoadMore(true);
	}

	@Override
	public void onViewInited() {
		// The first load shows the loading dialog; later loads from refresh and load-more pass
		// false.
		loadActivities(true);
	}

	private void finishRefresh(PtrClassicFrameLayout refreshLayout) {
		if (refreshLayout != null) {
			refreshLayout.refreshComplete();
		}
	}

	@Override
	public void initListeners() {

	}

	private void loadActivities(boolean showLoadingDialog) {
		Map<String, Object> map = new HashMap<String, Object>();
		// The only request parameter is the stored user id.
		map.put("userId", MusicApp.getPreferences().getString(AppConfig.userIdKey));
		// An anonymous TypeToken subclass keeps the generic List<ActivityBean> type, which erasure
		// would otherwise lose, so the reply can be parsed into that list.
		Type listType = new TypeToken<List<ActivityBean>>() {
		}.getType();
		new NetClient<List<ActivityBean>>(ApiUrls.activityApiUrl).sendReq("getActList", listType, map, new NetCallBack<List<ActivityBean>>() {
			@Override
			public void onSuccess(List<ActivityBean> result, String msg) {
				handleResult(result, msg);
			}

			public void handleResult(List<ActivityBean> activityList, String message) {
				statefulLayout.showContent();
				// Clearing before adding makes each reply replace the list; a null result leaves
				// it empty, which brings up the empty view.
				activities.clear();

				if (activityList != null) {
					activities.addAll(activityList);
				}

				adapter.notifyDataSetChanged();
				finishRefresh(refreshLayout);
			}

			@Override
			public void onFailure(BaseResBody baseResBody) {
				// The previous items are kept; only the loading state and the refresh header are
				// closed before the server message is shown.
				statefulLayout.showContent();
				finishRefresh(refreshLayout);
				ToastUtils.show(StringUtil.getValue(baseResBody.getMsg()));
			}

		}, statefulLayout, showLoadingDialog);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.img_me_media:
			Intent intent = new Intent(getActivity(), PlayActivity.class);
			intent.putExtra("autoPlay", false);
			startActivity(intent);
			break;
			
		default:
			break;
		}
	}

}

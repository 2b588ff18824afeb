/*
 * Shows the user's collected items of one type as a paged list from the my/collect/list endpoint.
 * Page 1 is fetched with a loading dialog once the view is ready; pull-to-refresh goes back to
 * page 1 and load-more requests the next page. Replies update dataList in place and notify the
 * adapter, and the callbacks share pageNum with the listeners, ignoring replies for a page that is
 * no longer current.
 */
package com.zalnolin.yinyuehui.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.config.ApiUrls;
import com.zalnolin.yinyuehui.config.AppConfig;
import com.zalnolin.yinyuehui.adapter.CollectAdapter;
import com.zalnolin.yinyuehui.base.BaseFragment;
import com.zalnolin.yinyuehui.base.MusicApp;
import com.zalnolin.yinyuehui.model.BaseResBody;
import com.zalnolin.yinyuehui.model.CollectModel;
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
 * 我的收藏
 */
public class CollectFrament extends BaseFragment {

	private PtrClassicFrameLayout refreshLayout;
	private LoadMoreListViewContainer loadMoreContainer;
	private ListView listView;
	private TextView emptyView;
	private CollectAdapter adapter;
	/**
	 * Collection type from the arguments, 1 when the key is missing; it is sent with each request
	 * and given to the adapter.
	 */
	private int type;
	
	private int pageSize = AppConfig.pageSize;
	/**
	 * One-based page: set to 1 on refresh, raised before each load-more, lowered when that page
	 * fails.
	 */
	private int pageNum = 1;
	private List<CollectModel> dataList = new ArrayList<CollectModel>();

	public CollectFrament() {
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
			emptyView.setText("没有相关收藏");
		}
	}

	@Override
	public void initData() {
		if (getArguments() != null) {
			type = getArguments().getInt("type", 1);
		}

		setupListeners();
		if (getActivity() != null) {
			// Built once around dataList, so in-place changes plus notifyDataSetChanged are enough
			// to update the list.
			adapter = new CollectAdapter(getActivity(), dataList, type);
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
		
		loadCollects(true);
	}

	private void finishRefresh(PtrClassicFrameLayout refreshLayout) {
		if (refreshLayout != null) {
			refreshLayout.refreshComplete();
		}
	}

	private void loadCollects(boolean showLoadingDialog) {
		// The requested page, compared with pageNum when the reply arrives.
		final int page = pageNum;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", MusicApp.getPreferences().getString(AppConfig.userIdKey));
		map.put("pageNum", pageNum);
		map.put("pageSize", pageSize);
		map.put("type", type);
		
		Type listType = new TypeToken<List<CollectModel>>() {
		}.getType();
		new NetClient<List<CollectModel>>(ApiUrls.userApiUrl).sendReq("my/collect/list", listType, map, new NetCallBack<List<CollectModel>>() {
			@Override
			public void onSuccess(List<CollectModel> result, String msg) {
				handleResult(result, msg);
			}
			
			public void handleResult(List<CollectModel> dataList, String message) {
				// E.g. load-more asks for page 2, a refresh resets pageNum to 1, and the late page
				// 2 reply is then discarded.
				if (page != pageNum) {
					return; // a refresh has gone back to page 1 since this page was asked for
				}
				statefulLayout.showContent();
				// Only page 1 clears; later pages append.
				if (1 == pageNum) {
					CollectFrament.this.dataList.clear();
				}
				if (dataList != null) {
					CollectFrament.this.dataList.addAll(dataList);
					// Load-more stays open only when the page came back full, e.g. 20 items with a
					// page size of 20, and closes on a shorter page.
					loadMoreContainer.loadMoreFinish(CollectFrament.this.dataList.size() == 0, dataList.size() == pageSize);
				} else {
					// A null page closes load-more.
					loadMoreContainer.loadMoreFinish(CollectFrament.this.dataList.size() == 0, false);
				}
				
				adapter.notifyDataSetChanged();
				finishRefresh(refreshLayout);
			}
			
			@Override
			public void onFailure(BaseResBody baseResBody) {
				// On failure the current items stay; the loading state and the refresh spinner
				// are closed.
				statefulLayout.showContent();
				finishRefresh(refreshLayout);
				// A page 1 failure keeps pageNum at 1; a later page is undone only while pageNum
				// still points at it, e.g. a failed page 3 sets pageNum back to 2.
				if (page > 1 && page == pageNum) {
					// the failed page is asked for again at the next load-more
					pageNum--;
					// Here dataList is the fragment's list, since onFailure has no parameter of
					// that name; true keeps load-more open for the retry.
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
				pageNum = 1;
				loadCollects(false);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
			}
		});

		loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
			@Override
			public void onLoadMore(LoadMoreContainer loadMoreContainer) {
				pageNum += 1;
				loadCollects(false);
			}
		});
		loadMoreContainer.setAutoLoadMore(true);
	}

}

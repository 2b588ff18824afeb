/*
 * Lists recommended musicians from getRecommendMusicUser in pages, with pull-to-refresh and
 * automatic load-more, into userList behind MusicerListAdapter. afterInit asks for page 1, and
 * initData sets the title and installs the two handlers. Each request remembers the page it asked
 * for, and its success is dropped if pageNum has since changed, so a late answer cannot append to
 * a list that a refresh has restarted.
 */
package com.zalnolin.yinyuehui.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.config.ApiUrls;
import com.zalnolin.yinyuehui.config.AppConfig;
import com.zalnolin.yinyuehui.adapter.MusicerListAdapter;
import com.zalnolin.yinyuehui.base.BaseActivity;
import com.zalnolin.yinyuehui.base.MusicApp;
import com.zalnolin.yinyuehui.model.BaseResBody;
import com.zalnolin.yinyuehui.model.MusicUser;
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
 *  推荐音乐人列表
 * 
 */
public class MusicerListActivity extends BaseActivity {

	private PtrClassicFrameLayout ptrLayout;
	private LoadMoreListViewContainer loadMoreContainer;
	private ListView listView;
	private TextView emptyView;
	/**
	 * The adapter is built over this same list instance, which is cleared and filled in place.
	 */
	private List<MusicUser> userList = new ArrayList<MusicUser>();
	private MusicerListAdapter adapter;
	private int pageSize = AppConfig.pageSize;
	/**
	 * Refresh goes back to page 1, whose answer clears the list first; load-more asks for the next
	 * page.
	 */
	private int pageNum = 1;

	@Override
	public int getLayoutId() {
		return R.layout.activity_musicer_list;
	}

	@Override
	public void afterInit() {
		super.afterInit();
		loadRecommendUsers(true);
	}

	@Override
	public void initViews() {
		ptrLayout = findViewById(R.id.ptr_musicerlist);
		loadMoreContainer = findViewById(R.id.loadmore_musicerlist);
		listView = findViewById(R.id.lv_musicerlist);
		emptyView = findViewById(R.id.tv_musicerlist_empty);
		listView.setEmptyView(emptyView);
		adapter = new MusicerListAdapter(this, userList);
		listView.setAdapter(adapter);
		adapter.setStatefulLayout(statefulLayout);
	}

	@Override
	public void initData() {
		setTitleText("推荐音乐人");
		initPtrAndLoadMore();
	}

	private void loadRecommendUsers(boolean mask) {
		// Captured at send time: if load-more asked for page 3 and a refresh then set pageNum to
		// 1, the page-3 answer finds 3 != 1 and is ignored.
		final int page = pageNum;
		Map<String,Object> params = new HashMap<String,Object>();
		// The viewer's own id goes out with each page request.
		params.put("userId", MusicApp.getPreferences().getString(AppConfig.userIdKey));
		params.put("pageNum", pageNum);
		params.put("pageSize", pageSize);
		Type successType = new TypeToken<List<MusicUser>>() {}.getType();
		new NetClient<List<MusicUser>>(ApiUrls.homeApiUrl).sendReq("getRecommendMusicUser", successType, params, new NetCallBack<List<MusicUser>>() {
			@Override
			public void onSuccess(List<MusicUser> list, String msg) {
				if (page != pageNum) {
					return; // a refresh has gone back to page 1 since this page was asked for
				}
				statefulLayout.showContent();
				if (1 == pageNum) {
					userList.clear();
				}
				// A null body ends paging, and the adapter is still told to redraw.
				if (list != null) {
					userList.addAll(list);
					// With pageSize 10, a page of 10 keeps load-more open and a page of 4 ends it;
					// an empty list with no rows also reports empty.
					loadMoreContainer.loadMoreFinish(userList.size() == 0, list.size() == pageSize);
				} else {
					loadMoreContainer.loadMoreFinish(userList.size() == 0, false);
				}
				adapter.notifyDataSetChanged();
				finishRefresh(ptrLayout);
			}

			@Override
			public void onFailure(BaseResBody respBody) {
				statefulLayout.showContent();
				finishRefresh(ptrLayout);
				// Only the page still awaited is rolled back; a failure for a page already
				// replaced by a refresh keeps the current pageNum.
				if (page > 1 && page == pageNum) {
					// the failed page is asked for again at the next load-more
					pageNum--;
					loadMoreContainer.loadMoreFinish(userList.size() == 0, true);
				}
				ToastUtils.show(StringUtil.getValue(respBody.getMsg()));
			}
		}, statefulLayout, mask);
	}

	/**
	 * 刷新完成
	 *
	 * @param ptrLayout
	 */
	private void finishRefresh(PtrClassicFrameLayout ptrLayout) {
		if (ptrLayout != null) {
			ptrLayout.refreshComplete();
		}
	}

	private void initPtrAndLoadMore() {
		ptrLayout.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				pageNum = 1;
				loadRecommendUsers(false);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
					View header) {
				// A refresh may start only when the list is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
			}
		});

		loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
			@Override
			public void onLoadMore(LoadMoreContainer loadMoreContainer) {
				// pageNum is raised before the request, and the success check compares against
				// this new value.
				pageNum++;
				loadRecommendUsers(false);
			}
		});
		// Load-more runs by itself once the list reaches its end.
		loadMoreContainer.setAutoLoadMore(true);
	}
}

/*
 * Shows one musician's profile: name, a sharp and a blurred copy of the avatar, follow/song/fan
 * counts, a follow toggle and a paged list of that musician's dynamics held in dynamicList behind
 * DynamicAdapter. The musician's id and name come from the launching intent, while the viewer's
 * own id is read from preferences for user/info and the follow calls. initData asks for page 1 of
 * user/dynamic/list and afterInit asks user/info, which also carries a dynamics list, so both
 * write the same dynamicList. Pull-to-refresh resets pageNum to 1 and repeats both calls;
 * load-more only fetches further pages of user/dynamic/list.
 */
package com.zalnolin.yinyuehui.activity;

import jp.wasabeef.glide.transformations.BlurTransformation;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.config.ApiUrls;
import com.zalnolin.yinyuehui.config.AppConfig;
import com.zalnolin.yinyuehui.adapter.DynamicAdapter;
import com.zalnolin.yinyuehui.base.BaseActivity;
import com.zalnolin.yinyuehui.base.MusicApp;
import com.zalnolin.yinyuehui.model.BaseResBody;
import com.zalnolin.yinyuehui.model.Dynamicinfo;
import com.zalnolin.yinyuehui.model.MusicerInfo;
import com.zalnolin.yinyuehui.util.StatusBarUtils;
import com.zalnolin.yinyuehui.util.StringUtil;
import com.zalnolin.yinyuehui.util.ToastUtils;
import com.zalnolin.yinyuehui.util.netreq.NetCallBack;
import com.zalnolin.yinyuehui.util.netreq.NetClient;
import com.zalnolin.yinyuehui.widget.CircleImageView;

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
 *  音乐人个人主页
 * 
 */
public class MusicerInfoActivity extends BaseActivity {

	private TextView userNameView;
	private ImageView headBgImage;
	private CircleImageView headImage;
	private PtrClassicFrameLayout ptrLayout;
	private LoadMoreListViewContainer loadMoreContainer;
	private ListView listView;
	private TextView emptyView;
	/**
	 * The adapter is built over this same list instance, so every load changes it in place and
	 * then calls notifyDataSetChanged; assigning a new list here would leave the adapter showing
	 * the old one.
	 */
	private List<Dynamicinfo> dynamicList = new ArrayList<Dynamicinfo>();
	private DynamicAdapter adapter;
	private TextView followButton;
	/**
	 * A page that comes back with exactly pageSize entries keeps load-more open; a shorter one
	 * ends it.
	 */
	private int pageSize = AppConfig.pageSize;
	/**
	 * One-based page of user/dynamic/list: refresh sets it to 1, load-more raises it before the
	 * request, and a failed later page lowers it again.
	 */
	private int pageNum = 1;
	/**
	 * The profile owner's id: sent as otherUserId to user/info and the follow calls, as userId to
	 * user/dynamic/list, and passed to every screen this page opens.
	 */
	private String userId;
	private String userName;

	@Override
	public int getLayoutId() {
		return R.layout.activity_musicer_info;
	}

	@Override
	public void afterInit() {
		super.afterInit();
		loadUserInfo(true);
		// The follow button is wired here rather than in initTitleBarListener; its clicks reach
		// onClick, which picks follow or cancel from the tag.
		followButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent;
		// The back button, the four count tiles and the follow button all land in this one
		// handler.
		switch (v.getId()) {
			case R.id.img_back:
				finish();
				break;
			case R.id.tv_gz:
				// The tag is 1 when the viewer follows this musician and 0 when not; loadUserInfo,
				// follow and cancelFollow set it together with the button text. Before user/info
				// has answered there is no tag and a tap does nothing.
				if (Integer.valueOf(1).equals(v.getTag())) {
					cancelFollow(true);
				} else if (Integer.valueOf(0).equals(v.getTag())) {
					follow(true);
				}
				break;
			// The following tile and the fan tile open the same screen with the same extras except
			// type, 1 here and 2 for fans.
			case R.id.layout_gz://关注
				intent = new Intent(this, MyFsActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("userId", userId);
				intent.putExtra("userName", userName);
				startActivity(intent);
				break;
			// The works and songs tiles pass the name under the key "name", while the MyFsActivity
			// launches use "userName".
			case R.id.layout_zp:
				intent = new Intent(this, MyProductListActivity.class);
				intent.putExtra("type", 2);
				intent.putExtra("name", userName);
				intent.putExtra("userId",userId);
				startActivity(intent);
				break;
			case R.id.layout_gq:
				intent = new Intent(this, MySongListActivity.class);
				intent.putExtra("type", 2);
				intent.putExtra("name", userName);
				intent.putExtra("userId",userId);
				startActivity(intent);
				break;
			case R.id.layout_fs://粉丝
				intent = new Intent(this, MyFsActivity.class);
				intent.putExtra("type", 2);
				intent.putExtra("userId", userId);
				intent.putExtra("userName", userName);
				startActivity(intent);
				break;

		}
	}
	@Override
	public void initViews() {
		StatusBarUtils.setStatusColor(this,getResources().getColor(R.color.transparent),true);
		userNameView = findViewById(R.id.tv_misicuser_name);
		headBgImage = findViewById(R.id.ivUserHeadBg);
		headImage = findViewById(R.id.ivUserHead);
		ptrLayout = findViewById(R.id.ptr_musicerlist);
		loadMoreContainer = findViewById(R.id.loadmore_musicerlist);
		listView = findViewById(R.id.lv_musicerlist);
		emptyView = findViewById(R.id.tv_musicerlist_empty);
		followButton = findViewById(R.id.tv_gz);
		// With no rows in the adapter the list shows emptyView instead.
		listView.setEmptyView(emptyView);
		adapter = new DynamicAdapter(this, dynamicList);
		listView.setAdapter(adapter);
		adapter.setStatefulLayout(statefulLayout);
	}

	@Override
	public void initTitleBarListener() {
		super.initTitleBarListener();
		// These four tiles and the back button all go to onClick; the follow button is wired in
		// afterInit.
		findViewById(R.id.layout_fs).setOnClickListener(this);//粉丝
		findViewById(R.id.layout_gz).setOnClickListener(this);
		findViewById(R.id.layout_zp).setOnClickListener(this);
		findViewById(R.id.layout_gq).setOnClickListener(this);
		findViewById(R.id.img_back).setOnClickListener(this);
	}

	@Override
	public void initData() {
		// The intent name is shown right away and is overwritten once user/info answers with its
		// own user name.
		userId = getIntent().getStringExtra("musicUserId");
		userName = getIntent().getStringExtra("musicUserName");
		setTitleBarVisible(false);
		// Handlers are installed before the first load, so the refresh and load-more callbacks can
		// only come after this point.
		initPtrAndLoadMore();
		loadDynamicList(true);
		userNameView.setText(StringUtil.getValue(userName));
	}

	/**
	 * Sends the viewer and the musician to user/follow with no payload expected; only a success
	 * sets the button to the followed text and tag 1, and a failure leaves both as they were and
	 * shows the server message. mask is passed on to sendReq with statefulLayout; onClick passes
	 * true.
	 */
	private void follow(boolean mask) {
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("userId", MusicApp.getPreferences().getString(AppConfig.userIdKey));
		params.put("otherUserId", userId);
		Type successType = new TypeToken<Void>() {}.getType();
		new NetClient<Void>(ApiUrls.otherApiUrl).sendReq("user/follow", successType, params, new NetCallBack<Void>() {
			@Override
			public void onSuccess(Void bean, String msg) {
				statefulLayout.showContent();
				ToastUtils.show(StringUtil.getValue(msg));
				followButton.setText("取消关注");
				followButton.setTag(1);
			}

			@Override
			public void onFailure(BaseResBody respBody) {
				statefulLayout.showContent();
				ToastUtils.show(StringUtil.getValue(respBody.getMsg()));
			}
		}, statefulLayout, mask);
	}

	/**
	 * Mirror of follow against user/follow/cancel; a success sets the button to the unfollowed
	 * text and tag 0.
	 */
	private void cancelFollow(boolean mask) {
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("userId", MusicApp.getPreferences().getString(AppConfig.userIdKey));
		params.put("otherUserId", userId);
		Type successType = new TypeToken<Void>() {}.getType();
		new NetClient<Void>(ApiUrls.otherApiUrl).sendReq("user/follow/cancel", successType, params, new NetCallBack<Void>() {
			@Override
			public void onSuccess(Void bean, String msg) {
				statefulLayout.showContent();
				ToastUtils.show(StringUtil.getValue(msg));
				followButton.setText("关注");
				followButton.setTag(0);
			}

			@Override
			public void onFailure(BaseResBody respBody) {
				statefulLayout.showContent();
				ToastUtils.show(StringUtil.getValue(respBody.getMsg()));
			}
		}, statefulLayout, mask);
	}

	/**
	 * Fills the header, the three counts and the follow state from one MusicerInfo, then replaces
	 * dynamicList with the dynamics it carries.
	 */
	private void loadUserInfo(boolean mask) {
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("userId", MusicApp.getPreferences().getString(AppConfig.userIdKey));
		params.put("otherUserId", userId);
		Type successType = new TypeToken<MusicerInfo>() {}.getType();
		new NetClient<MusicerInfo>(ApiUrls.otherApiUrl).sendReq("user/info", successType, params, new NetCallBack<MusicerInfo>() {
			@Override
			public void onSuccess(MusicerInfo bean, String msg) {
				statefulLayout.showContent();
				if (bean != null) {
					userNameView.setText(StringUtil.getValue(bean.getUserName()));
					// The avatar is loaded twice: as-is into the round head view with a
					// placeholder, and again blurred (radius 25, sampling 10) and centre-cropped
					// as the header background.
					Glide.with(MusicApp.getInstance()).load(bean.getHeadImg()).placeholder(R.mipmap.btn_gf_home).into(headImage);
					Glide.with(MusicApp.getInstance()).load(bean.getHeadImg())
							.bitmapTransform(new com.bumptech.glide.load.Transformation[]{new BlurTransformation(MusicerInfoActivity.this, 25,10),
									new com.bumptech.glide.load.resource.bitmap.CenterCrop(MusicerInfoActivity.this)})
							.into(headBgImage);
					((TextView)findViewById(R.id.tvGZ)).setText(StringUtil.getValue(bean.getFollowNum()));
					((TextView)findViewById(R.id.tvGQ)).setText(StringUtil.getValue(bean.getMusicNum()));
					((TextView)findViewById(R.id.tvFS)).setText(StringUtil.getValue(bean.getBeFollowNum()));
					// isFollow is an Integer: null or any value other than 1 counts as not
					// following, and the button gets tag 0.
					if (bean.getIsFollow() != null && bean.getIsFollow() == 1) {
						followButton.setText("取消关注");
						followButton.setTag(1);
					} else {
						followButton.setText("关注");
						followButton.setTag(0);
					}

					// This replaces whatever user/dynamic/list put in the shared list; on a
					// refresh, whichever of the two answers arrives last decides what the list
					// shows.
					dynamicList.clear();
					if (bean != null && bean.getDynamicList() != null) {
						dynamicList.addAll(bean.getDynamicList());
					}
					adapter.notifyDataSetChanged();
					finishRefresh(ptrLayout);
				}
			}

			@Override
			public void onFailure(BaseResBody respBody) {
				statefulLayout.showContent();
				finishRefresh(ptrLayout);
				ToastUtils.show(StringUtil.getValue(respBody.getMsg()));
			}
		}, statefulLayout, mask);
	}

	/**
	 * Pull-to-refresh restarts from page 1 with both requests; load-more only advances the
	 * dynamics list.
	 */
	private void initPtrAndLoadMore() {
		ptrLayout.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				pageNum = 1;
				loadUserInfo(false);
				loadDynamicList(false);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
					View header) {
				// A pull starts a refresh only when the list is already scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
			}
		});

		loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
			@Override
			public void onLoadMore(LoadMoreContainer loadMoreContainer) {
				pageNum ++;
				loadDynamicList(false);
			}
		});
		// Load-more fires by itself when the list is scrolled to its end.
		loadMoreContainer.setAutoLoadMore(true);
	}

	/**
	 * Asks user/dynamic/list for the musician's dynamics at the current pageNum and pageSize; page
	 * 1 replaces the list, later pages append to it.
	 */
	private void loadDynamicList(boolean mask) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("pageNum", pageNum);
		params.put("pageSize", pageSize);
		Type successType = new TypeToken<List<Dynamicinfo>>() {}.getType();
		new NetClient<List<Dynamicinfo>>(ApiUrls.otherApiUrl).sendReq("user/dynamic/list", successType, params, new NetCallBack<List<Dynamicinfo>>() {
			@Override
			public void onSuccess(List<Dynamicinfo> list, String msg) {
				statefulLayout.showContent();
				if (list != null) {
					// Clearing only on page 1 turns a refresh into a replace, while load-more
					// pages add to what is shown.
					if (1 == pageNum) {
						dynamicList.clear();
					}
					if (list != null) {
						dynamicList.addAll(list);
						// The second argument says whether more may follow: with pageSize 10, a
						// page of 10 keeps load-more open and a page of 7 closes it.
						loadMoreContainer.loadMoreFinish(dynamicList.size() == 0, list.size() == pageSize);
					} else {
						loadMoreContainer.loadMoreFinish(dynamicList.size() == 0, false);
					}
					adapter.notifyDataSetChanged();
					finishRefresh(ptrLayout);
				} else {
					// A null body ends paging without changing the list.
					loadMoreContainer.loadMoreFinish(dynamicList.size() == 0, false);
					finishRefresh(ptrLayout);
				}
			}

			@Override
			public void onFailure(BaseResBody respBody) {
				statefulLayout.showContent();
				finishRefresh(ptrLayout);
				// A failure on page 1 leaves pageNum at 1 and only toasts the message.
				if (pageNum > 1) {
					// the failed page is asked for again at the next load-more
					pageNum--;
					loadMoreContainer.loadMoreFinish(dynamicList.size() == 0, true);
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
		// Ends the pull-to-refresh animation; refresh and load-more answers both call it.
		if (ptrLayout != null) {
			ptrLayout.refreshComplete();
		}
	}
}

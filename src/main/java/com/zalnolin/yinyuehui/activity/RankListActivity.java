/*
 * Shows one ranking list, picked by the "type" intent extra, loaded page by page from
 * getTypeRankingList with pull-to-refresh and automatic load-more. initViews reads the type and
 * wires the views, initData loads the cover images and registers the refresh and load-more
 * handlers, and afterInit sends the first request with the loading state shown. Every request
 * shares pageNum and recordList: a refresh sets pageNum to 1 so the next success clears the list,
 * a load-more raises it so the next success appends. The play-all button saves each loaded record
 * as a Music row and opens PlayActivity on the first one.
 */
package com.zalnolin.yinyuehui.activity;

import jp.wasabeef.glide.transformations.BlurTransformation;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.google.gson.reflect.TypeToken;
import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.adapter.RecordRankAdapter;
import com.zalnolin.yinyuehui.base.BaseActivity;
import com.zalnolin.yinyuehui.base.MusicApp;
import com.zalnolin.yinyuehui.config.ApiUrls;
import com.zalnolin.yinyuehui.config.AppConfig;
import com.zalnolin.yinyuehui.dao.MusicDao;
import com.zalnolin.yinyuehui.model.BaseResBody;
import com.zalnolin.yinyuehui.model.Music;
import com.zalnolin.yinyuehui.model.RecordModel;
import com.zalnolin.yinyuehui.service.MusicService;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Title: 排行榜
 * @Package com.zalnolin.yinyuehui.activity
 */
public class RankListActivity extends BaseActivity {

	private PtrClassicFrameLayout refreshLayout;
	private LoadMoreListViewContainer loadMoreContainer;
	private ListView listView;
	private TextView emptyView;
	private TextView userNameText;
	private TextView songCountText;
	private TextView titleText;

	private RecordRankAdapter adapter;
	/**
	 * pageNum is 1-based and is sent unchanged in each request, so the refresh and load-more
	 * handlers must set it before calling requestRankList.
	 */
	private int pageSize=AppConfig.pageSize,pageNum=1;
	
	private List<RecordModel> recordList=new ArrayList<>();
	
	private int rankType; //1原创 2节目 3视频 4翻唱
	/**
	 * Read from the "coverUrl" extra and used for both the header picture and its blurred
	 * background.
	 */
	private String coverUrl;
	private MusicDao musicDao;

	@Override
	public int getLayoutId() {
		return R.layout.activity_rank_list;
	}

	@Override
	public void afterInit() {
		super.afterInit();
		// The only call with showLoading true, so only the first page shows the loading state.
		requestRankList(true);
	}

	private String getTypeTitle(){
		// Any value other than 1, 2 or 3, for example 0 or 5, falls through to the fourth title.
		return 1==rankType? "原创榜" : (2==rankType? "节目榜" : (3==rankType? "视频播放榜" : "翻唱榜"));		
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId()==R.id.img_back){
			finish();
		}else if (v.getId()==R.id.layout_paly_all){
			// Stays null when recordList is empty, which is what the early return below checks.
			RecordModel playRecord=null;
			for (RecordModel recordModel : recordList) {
				// Only the element at index 0 is kept as the record to open; every element is
				// still saved below.
				if (recordList.indexOf(recordModel)==0){
					playRecord=recordModel;
				}
				
				Music music = new Music();
				music.setTitle(recordModel.getrName());
				music.setMusicId(recordModel.getrId());
				music.setCoverPath(recordModel.getMusicCover());
				music.setPath(recordModel.getMusicPath());
				// Each saved row starts uncollected, whatever the record's own collect flag is.
				music.setIsCollect(0);
				music.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
						.format(new Date()));
				// One row per record in list order, each stamped with the current local time.
				musicDao.save(music);
				// sendPrepared runs once per saved record, and is skipped when getPlayService()
				// returns null.
				if (getPlayService() != null) {
					getPlayService().sendPrepared();
				}
			}

			// 列表为空时没有可播放的曲目
			if (playRecord == null) {
				return;
			}
			
			Intent intent = new Intent(this, PlayActivity.class);
			intent.putExtra("name",playRecord.getrName());
			// Only the audio path goes through getVideoRealUrl; the cover is passed as the record
			// holds it.
			intent.putExtra("musicUrl", StringUtil.getVideoRealUrl(playRecord.getMusicPath()));
			intent.putExtra("imgUrl", playRecord.getMusicCover());
			intent.putExtra("musicId", playRecord.getrId());
			intent.putExtra("isCollect", playRecord.getIsCollect());
			// autoPlay is true here, while the media button in RecommendProgramListActivity passes
			// false.
			intent.putExtra("autoPlay", true);
			intent.putExtra("artist", playRecord.getCreator());

			startActivity(intent);
			
		}
	}

	
	private boolean isPlaying;
	private void startMusicPlayback() {
		isPlaying = MusicApp.getPreferences().getBoolean(
				"music_play_pause", false);
		
		List<Music> musicList = musicDao.findAll();
		String musicId=recordList.get(0).getrId();
		String musicPath=recordList.get(0).getMusicPath();
		
		if (musicList != null && musicList.size() > 0) {
			for (int i = 0; i < musicList.size(); i++) {
				if (musicList.get(i)!=null && !TextUtils.isEmpty(musicId)){
					if (musicList.get(i).getMusicId().equals(musicId)) {
						MusicApp.getPreferences().putInt("music_current_position", i);
					}
				}
			}
		}

		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), MusicService.class);
		intent.putParcelableArrayListExtra("music_list",
				(ArrayList<? extends Parcelable>) musicList);
		intent.putExtra("messenger", new Messenger(messageHandler));
		intent.putExtra("musicUrl", musicPath);
		intent.putExtra("musicId", musicId);
		startService(intent);
		if (isPlaying) {
			sendPlayerBroadcast("com.example.musicplayer.pause");
		} else {
			sendPlayerBroadcast("com.example.musicplayer.play");
		}
	}

	private void sendPlayerBroadcast(String action) {
		Intent intent = new Intent();
		intent.setAction(action);
		sendBroadcast(intent);
	}
	
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
			}
			if (msg.what == 2) {
			}
			if (msg.what == 3) {
			}
			if (msg.what == 4) {
			}
		}
	};
	

	@Override
	public void initViews() {
		// Created first because onClick saves through it.
		musicDao=new MusicDao(this);
		// Without a "type" extra the screen shows ranking type 1.
		rankType = getIntent().getIntExtra("type", 1);
		setTitleBarVisible(false);
		findViewById(R.id.img_back).setOnClickListener(this);
		songCountText=findViewById(R.id.tv_song_counts);
		userNameText=findViewById(R.id.tv_misicuser_name);
		titleText=findViewById(R.id.tv_rank_title);
		userNameText.setText(getTypeTitle());
		titleText.setText(getTypeTitle());
		
		refreshLayout = findViewById(R.id.ptr_ranklist);
		loadMoreContainer = findViewById(R.id.loadmore_ranklist);
		listView = findViewById(R.id.lv_ranklist);
		emptyView = findViewById(R.id.tv_ranklist_empty);
		// The empty view appears whenever the adapter has no rows, including before the first
		// reply.
		listView.setEmptyView(emptyView);
		adapter = new RecordRankAdapter(this,recordList);
		listView.setAdapter(adapter);
		adapter.setStateLayout(statefulLayout);
		
		// Type 3 hides the play-all row; the listener below is set in every case, but a GONE view
		// gets no clicks.
		if (3==rankType){
			findViewById(R.id.layout_paly_all).setVisibility(View.GONE);
		}else{
			findViewById(R.id.layout_paly_all).setVisibility(View.VISIBLE);
		}
		
		findViewById(R.id.layout_paly_all).setOnClickListener(this);

	}

	@Override
	public void initData() {
		coverUrl = getIntent().getStringExtra("coverUrl");
		setupLoadListeners();
		
		// Both the front cover and the blurred background resolve the path through getPicRealUrl.
		Glide.with(MusicApp.getInstance()).load(StringUtil.getPicRealUrl(coverUrl))
				.placeholder(R.color.gray_e7)
				.into((ImageView)findViewById(R.id.ivPic));

		// BlurTransformation gets 25 and 10, then CenterCrop fills the background view.
		Glide.with(MusicApp.getInstance()).load(StringUtil.getPicRealUrl(coverUrl))
		        .bitmapTransform(new BlurTransformation(this,25,10),new CenterCrop(this))
				.into((ImageView)findViewById(R.id.ivUserHeadBg));
		// Alpha 0.3 dims the blurred copy behind the header.
		findViewById(R.id.ivUserHeadBg).setAlpha(.3f);

	}

	/**
	 * showLoading is true only for the first load from afterInit. Refresh and load-more pass false.
	 */
	private void requestRankList(final boolean showLoading) {

		Map<String, Object> param = new HashMap<>();
		param.put("userId", MusicApp.getPreferences().getString(AppConfig.userIdKey));
		param.put("pageNum", pageNum);
		param.put("pageSize", pageSize);
		param.put("type", rankType);


		NetClient<List<RecordModel>> netClient=new NetClient<>(ApiUrls.homeApiUrl);
		netClient.sendReq("getTypeRankingList", new TypeToken<List<RecordModel>>(){}.getType(), param, new NetCallBack<List<RecordModel>>() {
			@Override
			public void onSuccess(List<RecordModel> data, String message) {
				statefulLayout.showContent();
				// pageNum 1 means a first load or a refresh, so earlier rows are dropped before
				// the new page is added.
				if (1==pageNum) recordList.clear();
				if(data != null) {
					recordList.addAll(data);
					// Second argument is whether more pages may exist: true only for a full page,
					// e.g. with a page size of 20, 20 rows keep load-more on and 13 rows stop it.
					loadMoreContainer.loadMoreFinish(recordList.size() == 0, data.size() == pageSize);
				} else {
					loadMoreContainer.loadMoreFinish(recordList.size() == 0, false);
				}

				// Tags every row, earlier pages included, with the current rankType for the
				// adapter.
				for (RecordModel record:recordList ) record.setType(rankType);
				adapter.notifyDataSetChanged();
				// Counts rows loaded so far, not the total on the server.
				if (recordList!=null) songCountText.setText("（共"+recordList.size()+"首）");

				// Runs after both refresh and load-more replies so the pull header always closes.
				finishRefresh(refreshLayout);
			}

			@Override
			public void onFailure(BaseResBody err) {
				statefulLayout.showContent();
				finishRefresh(refreshLayout);
				// A failed first page keeps pageNum at 1 and leaves the load-more state as it was.
				if (pageNum > 1) {
					// the failed page is asked for again at the next load-more
					pageNum--;
					loadMoreContainer.loadMoreFinish(recordList.size() == 0, true);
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
				// Reset before the request so onSuccess sees page 1 and clears the old rows.
				pageNum = 1;
				requestRankList(false);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Refresh may start only when listView can't scroll further up.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
			}
		});

		loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
			@Override
			public void onLoadMore(LoadMoreContainer loadMoreContainer) {
				// Raised before the request so the next page is the one asked for.
				pageNum++;
				requestRankList(false);
			}
		});
		// Load-more fires by itself when the list is scrolled to its end.
		loadMoreContainer.setAutoLoadMore(true);
	}
}

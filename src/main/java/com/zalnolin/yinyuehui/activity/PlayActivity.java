/*
 * Shows the player screen for one track and turns its controls into calls on the play service. The
 * screen has a blurred background, a round cover that can be swapped for a lyric view, progress
 * and volume bars, and buttons for share, collect, download and add-to-sheet. In afterInit,
 * initPlayData reads the intent extras, records a history row and either rebinds the track already
 * playing or asks the service to play the new one. After setupPlayerViews registers this activity
 * as the service's PlayerCallback, the service drives the UI through onChange, onProgressUpdate,
 * onDurationUpdate, onPlayerStart and onPlayerPause. An EventBus message and a volume broadcast
 * receiver keep the screen in step with list picks and hardware keys. initViews must run before
 * initTitleBarListener, because volumeSeekBar is only created inside initPagerViews.
 */
package com.zalnolin.yinyuehui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.callback.TextCallback;
import com.zalnolin.yinyuehui.config.AppConfig;
import com.zalnolin.yinyuehui.config.ApiUrls;
import com.zalnolin.yinyuehui.adapter.PlayPagerAdapter;
import com.zalnolin.yinyuehui.base.BaseActivity;
import com.zalnolin.yinyuehui.base.MusicApp;
import com.zalnolin.yinyuehui.enums.PlayMode;
import com.zalnolin.yinyuehui.dao.MusicDao;
import com.zalnolin.yinyuehui.model.BaseResBody;
import com.zalnolin.yinyuehui.model.EventBusMsg;
import com.zalnolin.yinyuehui.model.Music;
import com.zalnolin.yinyuehui.model.MusicSheet;
import com.zalnolin.yinyuehui.service.PlayerCallback;
import com.zalnolin.yinyuehui.util.EventBusFatory;
import com.zalnolin.yinyuehui.util.FileDownLoadUtil;
import com.zalnolin.yinyuehui.util.FileUtils;
import com.zalnolin.yinyuehui.util.ImageUtils;
import com.zalnolin.yinyuehui.util.InterfaceUtil;
import com.zalnolin.yinyuehui.util.Preferences;
import com.zalnolin.yinyuehui.util.ScreenUtils;
import com.zalnolin.yinyuehui.util.StringUtil;
import com.zalnolin.yinyuehui.util.SystemUtils;
import com.zalnolin.yinyuehui.util.ToastUtils;
import com.zalnolin.yinyuehui.util.netreq.NetCallBack;
import com.zalnolin.yinyuehui.util.netreq.NetClient;
import com.zalnolin.yinyuehui.widget.AlbumCoverView;
import com.zalnolin.yinyuehui.widget.IndicatorLayout;
import com.zalnolin.yinyuehui.widget.MusicSheetSelectDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.wcy.lrcview.LrcView;

/**
 * 播放展示页
 */

public class PlayActivity extends BaseActivity implements ViewPager.OnPageChangeListener, SeekBar.OnSeekBarChangeListener ,PlayerCallback{



    /**
     * lrcViewSingle is taken from the cover page and lrcViewFull from the lyric layout; every time
     * or file update goes to both so they stay in step.
     */
    private LrcView lrcViewSingle;
    private LrcView lrcViewFull;
    private SeekBar volumeSeekBar;

    private AudioManager audioManager;
    private List<View> pageViews;

    /**
     * Playback position in ms at which the elapsed-time label was last rewritten; onProgressUpdate
     * uses it to refresh the label at most once per second.
     */
    private int lastUpdatePosition;
    /**
     * Track handed to the play service; it is built from intent extras or from the list-play
     * event, or taken from the service's list.
     */
    private Music currentMusic;

    /* 播放列表篮框按钮 */
    private ImageView shareView;//分享
    private ImageView likeView;//点赞
    private ImageView addSongView;//添加至歌单
    private ImageView downloadView;//下载
    private ImageView backView;//返回
    private TextView titleView;//标题
    private ImageView menuView;//菜单
    private LinearLayout contentLayout;

    /*播放页面显示*/
    private ImageView bgView;
    private ImageView backButton;
    private TextView songTitleView;
    private TextView artistView;
    private ViewPager viewPager;
    private IndicatorLayout indicator;
    private SeekBar progressBar;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private ImageView modeView;
    private ImageView playView;
    private ImageView nextView;
    private ImageView prevView;
    private AlbumCoverView albumCover;

    /**
     * Posts to the main looper; used to re-enable the back button after a delay.
     */
    protected Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Copy of the shown track's path, id, title and cover, kept current by onChange and loadCover;
     * share, download and collect read these fields at click time.
     */
    private String musicUrl;
    private String artist;
    private String title;
    private String coverUrl;
    private String musicId;
    /**
     * Collect flag from the "isCollect" extra (default 0); updateLoveState maps 1 to the red heart
     * and tag 1, and any other value to tag 0.
     */
    private int collectState;
    /**
     * From the "autoPlay" extra, default true; when false and no id is passed, the first track of
     * the service list is shown instead of starting playback.
     */
    private boolean autoPlay;
    private MusicDao musicDao;
    /**
     * Rebuilt each time a share platform is picked, so it always carries the musicId, title and
     * artist current at that moment.
     */
    private UMWeb shareWeb;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_play;
    }

    @Override
    public void initViews() {
        // The share button is bound to the id ivLove, and onClick handles that id as share.
        this.shareView = findViewById(R.id.ivLove);
        this.likeView = findViewById(R.id.img_dz);
        this.addSongView = findViewById(R.id.ivAddSong);
        this.downloadView = findViewById(R.id.ivDownload);
        this.backView = findViewById(R.id.ivBack);
        this.menuView = findViewById(R.id.ivMenu);
        this.titleView = findViewById(R.id.tvTitle);
        this.contentLayout = findViewById(R.id.ll_content);
        this.bgView = findViewById(R.id.iv_play_page_bg);
        this.backButton = findViewById(R.id.iv_back);
        this.songTitleView = findViewById(R.id.tv_title);
        this.artistView = findViewById(R.id.tv_artist);
        this.viewPager = findViewById(R.id.vp_play_page);
        this.indicator = findViewById(R.id.il_indicator);
        this.progressBar = findViewById(R.id.sb_progress);
        this.currentTimeView = findViewById(R.id.tv_current_time);
        this.totalTimeView = findViewById(R.id.tv_total_time);
        this.modeView = findViewById(R.id.iv_mode);
        this.playView = findViewById(R.id.iv_play);
        this.nextView = findViewById(R.id.iv_next);
        this.prevView = findViewById(R.id.iv_prev);
        // Must come after the lookups above, because setupPlayerViews uses the indicator, mode
        // icon and text views.
        setupPlayerViews();
    }

    @Override
    public void initData() {

    }

    @Override
    public void afterInit() {
        super.afterInit();
        // initPlayData sets collectState from the intent, so it has to run before updateLoveState
        // reads it.
        this.initPlayData();
        this.updateLoveState();
    }

    /**
     * initPagerViews must run first, since the indicator is sized from pageViews (one page here).
     * The service is dereferenced without a null check, so it must already be available. onChange
     * shows whatever is already playing before this activity subscribes for callbacks.
     */
    protected void setupPlayerViews() {
        this.initPagerViews();
        this.indicator.create(pageViews.size());
        updatePlayModeIcon();
        onChange(getPlayService().getPlayingMusic());
        getPlayService().setPlayerCallback(this);
    }

    private void initPlayData() {
        // musicDao has to exist before recordHistory saves into it on the next steps.
        musicDao = new MusicDao(this);
        artist = getIntent().getStringExtra("artist");
        title = getIntent().getStringExtra("name");
        musicUrl = getIntent().getStringExtra("musicUrl");
        coverUrl = getIntent().getStringExtra("imgUrl");
        musicId = getIntent().getStringExtra("musicId");
        collectState = getIntent().getIntExtra("isCollect",0);
        autoPlay = getIntent().getBooleanExtra("autoPlay",true);

        // 播放记录
        recordHistory();
        currentMusic = new Music();
        currentMusic.setType(Music.Type.ONLINE);
        currentMusic.setMusicId(musicId);
        currentMusic.setTitle(title);
        currentMusic.setTitle(title);
        currentMusic.setPath(musicUrl);
        currentMusic.setCoverPath(coverUrl);
        currentMusic.setArtist(artist);
        // The base title bar is hidden; this layout carries its own title views.
        setTitleBarVisible(false);
        loadCover(coverUrl,currentMusic.getCoverPath(), StringUtil.getValue(title));
        // With an id: if the service is already playing that id, only the UI is rebound, so the
        // track is not restarted; otherwise currentMusic is played. Example: opening track A while
        // A is paused rebinds A, then autoPlay is true and isPlaying is false, so togglePlay
        // resumes A.
        if(!TextUtils.isEmpty(musicId)){//判断音乐ID 是否为空
            if(getPlayService() != null && getPlayService().getPlayingMusic() != null){
                if (getPlayService().getPlayingMusic().getMusicId().equals(musicId)) {//如果传过来的音乐ID和id一样
                    onChange(getPlayService().getPlayingMusic());
                }else{
                    if(getPlayService() != null)getPlayService().play(currentMusic);
                }
            }else{
                if(getPlayService() != null)getPlayService().play(currentMusic);
            }
            // playPause resumes a paused track; a playing one is left playing.
            if (autoPlay && !getPlayService().isPlaying())togglePlay();
        }else{//音乐ID为空
            if (!autoPlay){//非自动播放时，传入默认值。
                progressBar.setProgress(0);
                progressBar.setSecondaryProgress(0);
                // The first list entry is shown only if the service has a non-empty list; the
                // checks below override it with the playing track if there is one.
                if(getPlayService() != null && getPlayService().getMusicList()!=null && getPlayService().getMusicList().size()>0){
                    currentMusic = getPlayService().getMusicList().get(0);
                    musicId = currentMusic.getMusicId();
                    loadCover(currentMusic.getCoverPath(), currentMusic.getCoverPath(), StringUtil.getValue(currentMusic.getTitle()));
                }
            }
            if(getPlayService() != null)onChange(getPlayService().getPlayingMusic());
            if(getPlayService() != null && getPlayService().getPlayingMusic() != null){
                // The playing track's id becomes musicId, so collect, share and download act on
                // what is actually playing.
                musicId = getPlayService().getPlayingMusic().getMusicId();
                loadCover(getPlayService().getPlayingMusic().getCoverPath(), getPlayService().getPlayingMusic().getCoverPath(), StringUtil.getValue(getPlayService().getPlayingMusic().getTitle()));
            }
        }
    }

    @Override
    public void initTitleBarListener() {
        super.initTitleBarListener();
        // Every button routes to onClick, and both seek bars route to onStopTrackingTouch, which
        // tells them apart by identity.
        this.downloadView.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        this.backView.setOnClickListener(this);
        this.menuView.setOnClickListener(this);
        this.modeView.setOnClickListener(this);
        this.playView.setOnClickListener(this);
        this.prevView.setOnClickListener(this);
        this.nextView.setOnClickListener(this);
        this.progressBar.setOnSeekBarChangeListener(this);
        // volumeSeekBar comes from initPagerViews, so initViews must already have run.
        this.volumeSeekBar.setOnSeekBarChangeListener(this);
        this.viewPager.setOnPageChangeListener(this);
        this.shareView.setOnClickListener(this);
        this.likeView.setOnClickListener(this);
        this.addSongView.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The system volume-change broadcast keeps the volume bar in line with hardware keys;
        // onDestroy unregisters the receiver.
        IntentFilter intentFilter = new IntentFilter("android.media.VOLUME_CHANGED_ACTION");
        registerReceiver(volumeReceiver, intentFilter);
    }

    private void initPagerViews() {

        // Both page layouts are inflated, but only the cover page is added to the pager; its lyric
        // view is toggled in place by the click listeners below.
        View coverView = LayoutInflater.from(this).inflate(R.layout.fragment_play_page_cover, null);
        View lrcView = LayoutInflater.from(this).inflate(R.layout.fragment_play_page_lrc, null);

        albumCover = coverView.findViewById(R.id.album_cover_view);
        lrcViewSingle = coverView.findViewById(R.id.lrc_view_single);
        lrcViewFull = lrcView.findViewById(R.id.lrc_view_full);
        volumeSeekBar = lrcView.findViewById(R.id.sb_volume);

        // The cover view starts in the service's current playing state, so it matches a track that
        // is already running.
        albumCover.initState(getPlayService().isPlaying());
        initVolume();

        pageViews = new ArrayList<>(1);
        pageViews.add(coverView);

        viewPager.setAdapter(new PlayPagerAdapter(pageViews));
        // Tapping the cover hides it and shows the single lyric view; tapping the lyrics swaps
        // back, so exactly one of the two is visible.
        albumCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lrcViewSingle.setVisibility(View.VISIBLE);
                albumCover.setVisibility(View.GONE);
            }
        });
        lrcViewSingle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lrcViewSingle.setVisibility(View.GONE);
                albumCover.setVisibility(View.VISIBLE);
            }
        });
    }

    private void initVolume() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The bar range matches the music stream's volume steps, so a progress value can be passed
        // straight to setStreamVolume.
        volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    private void updatePlayModeIcon() {
        // The stored play-mode code is used as the drawable level, so the icon picks its state by
        // that code.
        modeView.setImageLevel(Preferences.getPlayMode());
    }

    @Override
    public void onProgressUpdate(int progress) {
        progressBar.setProgress(progress);
        // Both lyric views are advanced only when the single view has lyrics loaded.
        if (lrcViewSingle.hasLrc()) {
            lrcViewSingle.updateTime(progress);
            lrcViewFull.updateTime(progress);
        }

        // Throttles the time label: with last = 0, progress 950 skips the update and 1000 writes
        // "00:01" and sets last = 1000. bindMusic resets last to 0 and a seek sets it to the new
        // position, so a jump backwards still updates.
        if (progress - lastUpdatePosition >= 1000) {
            currentTimeView.setText(formatElapsed(progress));
            lastUpdatePosition = progress;
        }
    }

    @Override
    public void onBufferingUpdate(int percent) {
        // The buffer percent is scaled to the bar range: with max 200000 and 40 %, secondary
        // progress becomes 80000. A report of 0 is ignored and leaves the last value in place.
        if (percent != 0) {
            progressBar.setSecondaryProgress(progressBar.getMax() * percent / 100);
        }
    }

    @Override
    public void onTimer(long duration) {
    }

    @Override
    public void onDurationUpdate(int duration) {
        // Every report sets the bar range and total time, so a new track shows its own length.
        progressBar.setMax(duration);
        totalTimeView.setText(formatDuration(duration));
    }

    public static String formatDuration(int duration) {
        // The duration is in ms and is rounded to whole seconds before minutes are split off. For
        // example, 125400 rounds to 125 s, so the result is "02:05"; 59600 gives "01:00".
        long seconds = Math.round(duration / 1000f);
        // Minutes are not wrapped into hours: 3725000 ms rounds to 3725 s and gives "62:05".
        long minute = seconds / 60;
        long second = seconds % 60;
        String minuteStr = minute < 10 ? "0" + minute : minute + "";
        String secondStr = second < 10 ? "0" + second : second + "";
        return minuteStr + ":" + secondStr;
    }

    @Override
    public void onChange(Music music) {
        // A null track is ignored and the screen keeps showing the previous one. Otherwise the
        // fields used by share, download and collect are refreshed along with the views.
        if (music != null) {
            bindMusic(music);
            musicId = music.getMusicId();
            title = music.getTitle();
            coverUrl = music.getCoverPath();
            musicUrl = music.getPath();
            loadCover(music.getCoverPath(), music.getCoverPath(), StringUtil.getValue(music.getTitle()));
        }
    }

    @Override
    public void onPlayerPause() {
        // The play button's selected state shows playing versus paused; the cover view is paused
        // with it.
        playView.setSelected(false);
        albumCover.pause();

    }

    @Override
    public void onMusicListUpdate() {
    }

    @Override
    public void onPlayerStart() {
        playView.setSelected(true);
        albumCover.start();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the page indicator on the page the pager has settled on.
        indicator.setCurrent(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Seeking happens only when the thumb is released, because onProgressChanged does nothing. If
     * the service is neither playing nor pausing, the bar snaps back to 0. Otherwise the service,
     * both lyric views and the time label all jump to the new position.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar == progressBar) {
            if (getPlayService().isPlaying() || getPlayService().isPausing()) {
                int progress = seekBar.getProgress();
                getPlayService().seekTo(progress);
                lrcViewSingle.onDrag(progress);
                lrcViewFull.onDrag(progress);
                currentTimeView.setText(formatElapsed(progress));
                lastUpdatePosition = progress;
            } else {
                seekBar.setProgress(0);
            }
        } else if (seekBar == volumeSeekBar) {
            // FLAG_REMOVE_SOUND_AND_VIBRATE sets the volume without the change sound or vibration.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, seekBar.getProgress(),
                    AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.ivLove://分享
                new ShareAction(PlayActivity.this)
                        .withText("分享平台")
                        .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,  SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,  SHARE_MEDIA.SINA)
                        .setShareboardclickCallback(new ShareBoardlistener() {
                            @Override
                            public void onclick(SnsPlatform snsPlatform, final SHARE_MEDIA share_media) {
                                // The share link is the prefix plus the music type and "&id="
                                // followed by the current musicId.
                                shareWeb = new UMWeb(ApiUrls.shareUrlPrefix+ApiUrls.shareTypeMusic+"&id="+musicId);
                                shareWeb.setTitle(title);
                                shareWeb.setDescription(artist);
                                // The share is only sent once the cover bitmap has loaded, because
                                // the thumbnail must be set on shareWeb before ShareAction.share
                                // runs.
                                Glide.with(MusicApp.getInstance()).load(coverUrl).asBitmap().into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                                        onBitmapReady(resource,glideAnimation);
                                    }

                                    public void onBitmapReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                                        UMImage image = new UMImage(PlayActivity.this, resource);
                                        shareWeb.setThumb(image);
                                        new ShareAction(PlayActivity.this).withMedia(shareWeb)
                                                .setPlatform(share_media)
                                                .setCallback(shareListener)
                                                .share();
                                    }
                                });
                            }
                        }).open();
                break;
            case R.id.img_dz://点赞
                // The tag set by updateLoveState decides the call: 1 cancels the collect and 0
                // creates it; any other tag value does nothing.
                if((Integer) likeView.getTag() == 1){//取消收藏
                    InterfaceUtil.collectCancle(statefulLayout, musicId, -1, likeView,false);
                }else if((Integer) likeView.getTag() == 0){//收藏
                    InterfaceUtil.collectCreate(statefulLayout, musicId, -1, likeView,false);
                }
                break;
            case R.id.ivDownload://下载
                // Uses the fields as they are now, so the download follows the latest onChange or
                // initPlayData values.
                FileDownLoadUtil.download(musicUrl,musicId,title,musicId,coverUrl,collectState);
                break;
            case R.id.ivAddSong://添加至歌单
                showSongSheetDialog(false,v);
                break;
            case R.id.ivMenu://显示全部播放列表
                Intent intent = new Intent(PlayActivity.this, PlayListActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_mode:
                switchPlayMode();
                break;
            case R.id.iv_prev:
                playPrev();
                break;
            case R.id.iv_play:
                togglePlay();
                break;
            case R.id.iv_next:
                playNext();
                break;
            default:
                break;
        }
    }

    private void updateLoveState() {
        if (collectState == 1){
            likeView.setImageResource(R.mipmap.icon_heart_red_active);
            likeView.setTag(1);
        }else{
            likeView.setImageResource(R.mipmap.icon_heart_active);
            likeView.setTag(0);
        }
    }

    /**
     * Fetches page 1 of the user's type-1 music sheets and shows a picker for adding musicId. The
     * anchor button stays disabled from the request until the dialog is dismissed or the request
     * fails, so a second tap cannot open a second request or dialog.
     */
    private void showSongSheetDialog(final boolean showLoading, final View anchor){
        Map<String,Object> params = new HashMap<>();
        params.put("userId", MusicApp.getPreferences().getString(AppConfig.userIdKey));
        params.put("pageNum",1);
        params.put("pageSize",AppConfig.pageSize);
        params.put("type",1);
        anchor.setClickable(false);
        anchor.setEnabled(false);
        // showLoading is passed through to NetClient along with statefulLayout; both callbacks
        // call showContent to return the layout to its content.
        new NetClient<List<MusicSheet>>(ApiUrls.userApiUrl).sendReq("my/musicsheet"
                , new TypeToken<List<MusicSheet>>(){}.getType()
                , params
                , new NetCallBack() {
                    @Override
                    public void onSuccess(Object result, String msg) {
                        showSheets((List<MusicSheet>)result,msg);
                    }

                    public void showSheets(List<MusicSheet> result, String msg) {
                        statefulLayout.showContent();
                        MusicSheetSelectDialog dialog = new MusicSheetSelectDialog(PlayActivity.this,result,statefulLayout,musicId);
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                anchor.setClickable(true);
                                anchor.setEnabled(true);
                            }
                        });
                        dialog.show();
                    }

                    @Override
                    public void onFailure(BaseResBody resError) {
                        statefulLayout.showContent();
                        anchor.setClickable(true);
                        anchor.setEnabled(true);
                        ToastUtils.show(StringUtil.getValue(resError.getMsg()));
                    }
                }
                , statefulLayout
                , showLoading);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * With no threadMode given, EventBus delivers on the posting thread.
     */
    @Subscribe
    public void onEventMainThread(EventBusMsg eventBusMsg) {
        switch (eventBusMsg.getMsgCode()){
            case EventBusFatory.EVENTBUSMSG_PLAY_MUSIC_LIST:
                // The picked track arrives as the "item" parcelable. It is copied into a new
                // online Music, shown, and handed to the service to play.
                Music music = eventBusMsg.getBd().getParcelable("item");
                musicId = music.getMusicId();
                title = music.getTitle();
                coverUrl = music.getCoverPath();
                currentMusic = new Music();
                currentMusic.setType(Music.Type.ONLINE);
                currentMusic.setMusicId(musicId);
                currentMusic.setTitle(title);
                currentMusic.setPath(music.getPath());
                currentMusic.setCoverPath(music.getCoverPath());
                setTitleBarVisible(false);
                loadCover(coverUrl,currentMusic.getCoverPath(), title);
                if(getPlayService() != null)getPlayService().play(currentMusic);
                break;
        }
    }

    /**
     * Sets the title and makes coverUrl the background URL, so a later share uses this image.
     */
    private void loadCover(String bgUrl,String roundCoverUrl, String title) {//加载背景和封面
        titleView.setText(StringUtil.getValue(title));
        coverUrl = bgUrl;
        // The background goes through getPicRealUrl, while the round cover below loads roundCoverUrl
        // exactly as given.
        Glide.with(MusicApp.getInstance()).load(StringUtil.getPicRealUrl(bgUrl))
                .bitmapTransform(new jp.wasabeef.glide.transformations.BlurTransformation(this, 25), new com.bumptech.glide.load.resource.bitmap.CenterCrop(this)).into(bgView);

        Glide.with(MusicApp.getInstance()).load(roundCoverUrl)
             .asBitmap()
             .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                onCoverReady(resource,glideAnimation);
            }

            public void onCoverReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                // The bitmap is scaled to a square half the screen width and then cut to a circle
                // before it goes to the cover view.
                Bitmap cover = ImageUtils.createCircleImage(
                        ImageUtils.resizeImage(resource, ScreenUtils.getScreenWidth() / 2, ScreenUtils.getScreenWidth() / 2)
                );
                albumCover.setCoverBitmap(cover);
            }
        });
    }

    /**
     * Resets the bar, the time label and the throttle marker for the new track, then loads its
     * lyrics. A preparing track counts as playing, so the button and cover switch at once rather
     * than waiting for onPlayerStart.
     */
    private void bindMusic(Music music) {
        if (music != null) {
            songTitleView.setText(music.getTitle());
            artistView.setText(music.getArtist());
            progressBar.setProgress(0);
            lastUpdatePosition = 0;
            currentTimeView.setText(R.string.play_time_start);
            loadLyric(music);
            if (getPlayService().isPlaying() || getPlayService().isPreparing()) {
                playView.setSelected(true);
                albumCover.start();
            } else {
                playView.setSelected(false);
                albumCover.pause();
            }
        }
    }

    private void togglePlay() {
        getPlayService().playPause();
    }

    private void playNext() {
        getPlayService().next();
    }

    private void playPrev() {
        getPlayService().prev();
    }

    /**
     * Cycles LOOP to SHUFFLE to SINGLE and back to LOOP, with a toast for the new mode. The result
     * is saved to Preferences before the icon is redrawn from it.
     */
    private void switchPlayMode() {
        int mode = Preferences.getPlayMode();
        switch (PlayMode.fromCode(mode)) {
            case LOOP:
                mode = PlayMode.SHUFFLE.getCode();
                ToastUtils.show(R.string.mode_shuffle);
                break;
            case SHUFFLE:
                mode = PlayMode.SINGLE.getCode();
                ToastUtils.show(R.string.mode_one);
                break;
            case SINGLE:
                mode = PlayMode.LOOP.getCode();
                ToastUtils.show(R.string.mode_loop);
                break;
        }
        Preferences.savePlayMode(mode);
        updatePlayModeIcon();
    }

    private void loadLyric(final Music music) {
        // Local tracks use FileUtils' lyric path when it exists; online tracks build a path from
        // the lyric dir and a name made from artist and title.
        if (music.getType() == Music.Type.LOCAL) {
            String lrcPath = FileUtils.getLrcFilePath(music);
            if (!TextUtils.isEmpty(lrcPath)) {
                loadLrcFile(lrcPath);
            } else {
                // The pager tag works as a token: onStart stores this music, and the result
                // handlers act only if the tag is still the same object, so a result for a track
                // that has since changed is dropped.
                new TextCallback(music.getArtist(), music.getTitle()) {
                    @Override
                    public void onStart() {
                        viewPager.setTag(music);
                        loadLrcFile("");
                        setLyricLabel("正在搜索歌词");
                    }

                    @Override
                    public void onSuccess(@NonNull String body) {
                        if (viewPager.getTag() == music) {
                            viewPager.setTag(null);
                            loadLrcFile(body);
                            setLyricLabel("暂无歌词");
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (viewPager.getTag() == music) {
                            viewPager.setTag(null);
                            setLyricLabel("暂无歌词");
                        }
                    }
                }.onFinish();
            }
        } else {
            loadLrcFile(FileUtils.getLrcDir() + FileUtils.getLrcFileName(music.getArtist(), music.getTitle()));
        }
    }

    private void loadLrcFile(String lrcPath) {
        // Both lyric views load the same File, so they always show the same lyrics.
        File lrcFile = new File(lrcPath);
        lrcViewSingle.loadLrc(lrcFile);
        lrcViewFull.loadLrc(lrcFile);
    }

    private void setLyricLabel(String label) {
        lrcViewSingle.setLabel(label);
        lrcViewFull.setLabel(label);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Disables the back button for 300 ms after a press so repeated taps are ignored.
        backButton.setEnabled(false);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                backButton.setEnabled(true);
            }
        }, 300);
    }

    @Override
    public void onDestroy() {
        // EventBus and the receiver are released before super.onDestroy.
        EventBus.getDefault().unregister(this);
        unregisterReceiver(volumeReceiver);
        super.onDestroy();
    }

    private String formatElapsed(long elapsed) {
        // Elapsed ms is formatted with the "mm:ss" pattern, unlike formatDuration, which rounds to
        // whole seconds first.
        return SystemUtils.formatTime("mm:ss", elapsed);
    }

    private BroadcastReceiver volumeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Whichever stream changed, the bar is reset to the current music-stream volume.
            volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        }
    };

    /**
     * Reports the share result with a toast on the application context; failures also log the
     * throwable's message when there is one.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            com.orhanobut.logger.Logger.d("plat", "platform" + platform);
            Toast.makeText(MusicApp.getInstance(), platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(MusicApp.getInstance(), platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            if (t != null) {
                com.orhanobut.logger.Logger.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(MusicApp.getInstance(), platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Saves a history row only when a music URL is present, stamped with the current time and
     * music type 1, then asks the service to refresh its list. It reads the fields set by
     * initPlayData, so it must follow the extras being read.
     */
    private void recordHistory(){//播放历史
        if (!TextUtils.isEmpty(musicUrl)) {
            Music music = new Music();
            music.setTitle(title);
            music.setMusicId(musicId);
            music.setCoverPath(coverUrl);
            music.setPath(musicUrl);
            music.setIsCollect(collectState);
            music.setArtist(artist);
            music.setMusicType(1);
            music.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            musicDao.save(music);
            if(getPlayService()!=null)getPlayService().updateMusicList();
        }
    }

}

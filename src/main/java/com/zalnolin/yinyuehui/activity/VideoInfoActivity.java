/*
 * Shows one video's player, its comments and collect and share buttons, all filled from a single
 * "video/info" request keyed by the videoId and imgUrl intent extras. initViews reads the extras
 * and finds the views, initData wires pull-to-refresh, load-more and the comment adapter around
 * the shared comments list, and afterInit sends the first request, which also sets up the player.
 * Later reloads come from a pull, a load-more or a posted comment; they show no progress, leave
 * the player alone and rebuild comments from the response. The collect button's tag carries its
 * state from bindVideoInfo to onClick.
 */
package com.zalnolin.yinyuehui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.orhanobut.logger.Logger;
import com.google.gson.reflect.TypeToken;
import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.config.AppConfig;
import com.zalnolin.yinyuehui.config.ApiUrls;
import com.zalnolin.yinyuehui.adapter.CommentListAdapter;
import com.zalnolin.yinyuehui.base.BaseActivity;
import com.zalnolin.yinyuehui.base.MusicApp;
import com.zalnolin.yinyuehui.model.BaseResBody;
import com.zalnolin.yinyuehui.model.MusicComment;
import com.zalnolin.yinyuehui.model.VideoResultModel;
import com.zalnolin.yinyuehui.util.InterfaceUtil;
import com.zalnolin.yinyuehui.util.StringUtil;
import com.zalnolin.yinyuehui.util.ToastUtils;
import com.zalnolin.yinyuehui.util.netreq.NetCallBack;
import com.zalnolin.yinyuehui.util.netreq.NetClient;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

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

public class VideoInfoActivity extends BaseActivity {


    private PtrClassicFrameLayout refreshLayout;
    private LoadMoreListViewContainer loadMoreContainer;
    private ListView listView;
    private TextView emptyView;

    private EditText commentInput;
    private TextView sendCommentView;
    /**
     * Read from the intent and sent with every info, comment and collect request on this screen.
     */
    private String videoId;
    private CommentListAdapter commentAdapter;
    private JCVideoPlayerStandard videoPlayer;
    private ImageView collectButton;
    /**
     * Null until a load succeeds and set to null again by a null result; the share button does
     * nothing while it is null.
     */
    private VideoResultModel videoModel;
    private String coverUrl;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to the share library, which needs them for platforms that
        // report back through an activity result.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_info;
    }

    @Override
    public void initViews() {
        // getStringExtra returns null when the extra is absent, and null is then passed on to the
        // cover and info requests.
        coverUrl = getIntent().getStringExtra("imgUrl");
        videoId = getIntent().getStringExtra("videoId");
        refreshLayout = findViewById(R.id.ptr_musicinfo);
        loadMoreContainer = findViewById(R.id.loadmore_musicinfo);
        listView = findViewById(R.id.lv_musicinfo);
        emptyView = findViewById(R.id.tv_musicinfo_empty);
        commentInput = findViewById(R.id.et_comment);
        sendCommentView = findViewById(R.id.tv_send_comment);
        collectButton= findViewById(R.id.img_sc);
        // The header is added here, before initData sets the adapter, which older ListView
        // versions require.
        listView.addHeaderView(ListView.inflate(VideoInfoActivity.this, R.layout.activity_music_info_header, null));

        videoPlayer = findViewById(R.id.video_view);
        // Load the cover image into the player's thumbnail view
        Glide.with(MusicApp.getInstance()).load(StringUtil.getPicRealUrl(coverUrl)).into(videoPlayer.thumbImageView);
    }

    @Override
    public void initTitleBarListener() {
        super.initTitleBarListener();
        findViewById(R.id.tv_send_comment).setOnClickListener(this);
        findViewById(R.id.img_sc).setOnClickListener(this);
        findViewById(R.id.img_share).setOnClickListener(this);
        findViewById(R.id.img_play).setOnClickListener(this);
    }

    /**
     * Prepares the player with the resolved URL and the name as its title; only the first load
     * calls it, so reloads don't reset the player.
     */
    private void playVideo(String url, String videoName){
        videoPlayer.setUp(url
                , 0, videoName);
    }


    @Override
    public void initData() {
        // Relies on refreshLayout and listView, so initViews must already have run.
        setupRefreshAndLoadMore();
        // The adapter gets the same list instance that bindVideoInfo clears and refills, so
        // notifyDataSetChanged is enough to show changes; assigning a new list to comments would
        // detach it from the adapter.
        commentAdapter = new CommentListAdapter(this, comments);
        listView.setAdapter(commentAdapter);
        commentAdapter.notifyDataSetChanged();
        commentAdapter.setStatefulLayout(statefulLayout);
        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the colour changes here: grey when empty, theme colour otherwise; onClick
                // still checks for empty text itself.
                if(TextUtils.isEmpty(s.toString()))
                    sendCommentView.setBackgroundColor(getResources().getColor(R.color.gray_85));
                else
                    sendCommentView.setBackgroundColor(getResources().getColor(R.color.theme));
            }
        });
    }

    @Override
    public void afterInit() {
        super.afterInit();
        // The first load shows progress and passes isPlay true, so the player is set up once.
        loadVideoInfo(true,true);
    }


    @Override
    public void onBackPressed() {
        // When JCVideoPlayer.backPress() returns true, the back press is consumed and the activity stays open.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JCVideoPlayer.releaseAllVideos();
    }

    /**
     * showProgress goes to the net client together with statefulLayout; isPlay is final so the
     * callback can read it.
     */
    private void loadVideoInfo(boolean showProgress,final boolean isPlay) {
        Map<String, Object> params = new HashMap<>();
        // The user id comes from preferences and is sent whatever it holds.
        params.put("userId", MusicApp.getPreferences().getString(AppConfig.userIdKey));
        params.put("videoId", videoId);
        NetClient<VideoResultModel> client = new NetClient<>(ApiUrls.otherApiUrl);
        // The anonymous TypeToken subclass keeps the generic type so the response can be parsed
        // into VideoResultModel.
        Type type = new TypeToken<VideoResultModel>() {
        }.getType();
        client.sendReq("video/info", type, params, new NetCallBack<VideoResultModel>() {
            @Override
            public void onSuccess(VideoResultModel result, String message) {
                bindVideoInfo(result, message);
            }

            public void bindVideoInfo(VideoResultModel result, String message) {
                // Runs for a null result too: content is shown and refresh stops, but comments and
                // the collect tag keep their old state while videoModel becomes null.
                statefulLayout.showContent();
                videoModel=result;
                finishRefresh(refreshLayout);
                if (result != null) {
                    if(isPlay) {
                        playVideo(StringUtil.getVideoRealUrl(result.getVideoUrl()), StringUtil.getValue(result.getVideoName()));
                    }

                    Logger.d(result.getCoverImg());

                    // Only isCollect equal to 1 counts as collected; null, 0 or any other value
                    // shows the plain star.
                    if (result.getIsCollect() != null&&result.getIsCollect()==1) {
                        collectButton.setImageResource(R.mipmap.icon_sc_active);
                        // The tag mirrors the icon so onClick can tell which collect action to
                        // send.
                        collectButton.setTag(R.mipmap.icon_sc_active);
                    }else {
                        collectButton.setImageResource(R.mipmap.icon_star_list);
                        collectButton.setTag(R.mipmap.icon_star_list);
                    }
                    // Clear then addAll replaces the whole list; a response with a null comment
                    // list leaves it empty.
                    comments.clear();

                    setTitleText(result.getVideoName());
                    ((TextView) findViewById(R.id.tv_play_num)).setText("播放次数:" + StringUtil.getValue(result.getPlayNum()));
                    if (result != null && result.getCommentList() != null) {
                        comments.addAll(result.getCommentList());
                    }
                    commentAdapter.notifyDataSetChanged();
                }
                // the answer holds every comment: there is no further page to load
                loadMoreContainer.loadMoreFinish(comments.size() == 0, false);
            }

            @Override
            public void onFailure(BaseResBody baseResBody) {
                // A failure keeps the previous comments and videoModel, and only stops the refresh
                // and shows the server message.
                statefulLayout.showContent();
                finishRefresh(refreshLayout);
                ToastUtils.show(StringUtil.getValue(baseResBody.getMsg()));
            }

        }, statefulLayout, showProgress);

    }

    /**
     * Null-checked so the method does nothing if refreshLayout has not been assigned.
     */
    private void finishRefresh(PtrClassicFrameLayout refreshLayout) {
        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
        }
    }

    private void setupRefreshAndLoadMore() {
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadVideoInfo(false,false);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Checks the ListView itself, not the passed content view, so a pull starts a
                // refresh only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }
        });
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Load-more sends the same info request with no page parameter and replaces the
                // list instead of adding to it.
                loadVideoInfo(false,false);
            }
        });
        // Fires onLoadMore by itself when the list reaches its end.
        loadMoreContainer.setAutoLoadMore(true);
    }

    /**
     * The content is sent as typed, with no trimming.
     */
    private void sendComment(String videoId, String content) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", MusicApp.getPreferences().getString(AppConfig.userIdKey));
        params.put("content", content);
        params.put("videoId", videoId);
        NetClient<Integer> client = new NetClient<>(ApiUrls.otherApiUrl);
        // Integer.class is enough here because the result type is not generic.
        client.sendReq("video/comment", Integer.class, params, new NetCallBack<Integer>() {

            @Override
            public void onSuccess(Integer result, String message) {
                bindComment(result, message);
            }

            public void bindComment(Integer result, String message) {
                statefulLayout.showContent();
                // Clearing the input also fires afterTextChanged, which turns the button grey; the
                // reload then brings in the new comment.
                commentInput.setText("");
                loadVideoInfo(false,false);
            }

            @Override
            public void onFailure(BaseResBody baseResBody) {
                statefulLayout.showContent();
                ToastUtils.show(StringUtil.getValue(baseResBody.getMsg()));
            }

        }, statefulLayout, true);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_send_comment:
                // Only an empty string is refused; any other text, spaces included, is sent.
                if (TextUtils.isEmpty(commentInput.getText().toString())) {
                    ToastUtils.show("评论内容不能为空");
                } else {
                    sendComment(videoId, commentInput.getText().toString());
                }
                break;
            case R.id.img_share:
                // Share opens only once the video info has loaded: its URL and name are shared.
                if (videoModel == null) {
                    break;
                }
                new ShareAction(VideoInfoActivity.this).withText("分享平台")
                        .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA)
                        .setShareboardclickCallback(new ShareBoardlistener() {
                            @Override
                            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA shareMedia) {
                                // Shares the raw videoUrl from the model, whereas playback passes
                                // it through getVideoRealUrl first.
                                UMWeb web =new UMWeb(videoModel.getVideoUrl());
                                web.setTitle(videoModel.getVideoName());
                                web.setDescription(videoModel.getVideoName());
                                // The thumbnail is the app logo from resources, not the video
                                // cover.
                                web.setThumb(new com.umeng.socialize.media.UMImage(VideoInfoActivity.this, R.mipmap.logo));
                                new ShareAction(VideoInfoActivity.this).withMedia(web)
                                        .setPlatform(shareMedia)
                                        .setCallback(shareListener).share();
                            }
                        }).open();
                break;
            case R.id.img_sc://收藏
                // The branch depends on the drawable id stored as the tag in bindVideoInfo. No tag
                // (info not loaded), or a tag holding any other id, does nothing.
                if (Integer.valueOf(R.mipmap.icon_sc_active).equals(collectButton.getTag())) {
                    InterfaceUtil.collectCancle(statefulLayout, videoId, 3, collectButton, true);
                }else if(Integer.valueOf(R.mipmap.icon_star_list).equals(collectButton.getTag())){
                    InterfaceUtil.collectCreate(statefulLayout, videoId, 3, collectButton, true);
                }
                break;
            default:
                break;
        }
    }
    /**
     * Each share outcome is shown as a toast that names the platform; errors also log the
     * throwable's message.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Logger.d("plat","platform" + platform);
            Toast.makeText(VideoInfoActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(VideoInfoActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Logger.d("throw","throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(VideoInfoActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();

        }
    };


    /**
     * Declared last but set at construction, before any lifecycle method runs; the adapter and
     * bindVideoInfo share this one instance.
     */
    private List<MusicComment> comments = new ArrayList<>();
}

/*
 * Shows one music item's details and comments, fetched by id from the server, and lets the user
 * comment on it, favorite it, share it and play it. The id and a cover path arrive as intent
 * extras. loadMusicInfo fetches the info and replaces the whole comment list, and the adapter
 * reads that same list object. Pull-to-refresh, load-more and a successful comment post all call
 * that same load, so each of them ends in a full reload. The loaded info sits in a field that
 * gates share and play, and the favorite icon's tag records the favorite state for the click
 * handler.
 */
package com.zalnolin.yinyuehui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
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
import com.zalnolin.yinyuehui.model.MusicInfoResult;
import com.zalnolin.yinyuehui.util.InterfaceUtil;
import com.zalnolin.yinyuehui.util.StringUtil;
import com.zalnolin.yinyuehui.util.ToastUtils;
import com.zalnolin.yinyuehui.util.netreq.NetCallBack;
import com.zalnolin.yinyuehui.util.netreq.NetClient;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 音乐详情界面
 */
public class MusicInfoActivity extends BaseActivity {
    /**
     * Cover path from the launching intent, shown before the info arrives and then replaced by the
     * loaded cover.
     */
    private String imgUrl;
    /**
     * Id read from the intent; every request, the share link and the login redirect use it.
     */
    private String musicId;
    /**
     * Stays null until the first successful load, so share and play do nothing before then.
     */
    private MusicInfoResult musicInfo;
    /**
     * The adapter holds this same instance, so it is only cleared and refilled, never reassigned;
     * refilling it and notifying the adapter updates the list.
     */
    private List<MusicComment> comments = new ArrayList<>();
    private PtrClassicFrameLayout pullRefreshLayout;
    private LoadMoreListViewContainer loadMoreContainer;
    private CommentListAdapter commentAdapter;

    private ListView musicListView;
    private TextView emptyView;
    private EditText commentInput;
    private TextView sendCommentView;
    /**
     * The same view as R.id.img_dz, whose tag onClick reads to choose between favoriting and
     * unfavoriting.
     */
    private ImageView collectImage;

    @Override
    public int getLayoutId() {
        return R.layout.activity_music_info;
    }

    @Override
    public void initViews() {
        // Both extras may be absent; a missing imgUrl only skips the early cover load below.
        musicId = getIntent().getStringExtra("musicId");
        imgUrl = getIntent().getStringExtra("imgUrl");

        collectImage = findViewById(R.id.img_dz);
        pullRefreshLayout = findViewById(R.id.ptr_musicinfo);
        loadMoreContainer = findViewById(R.id.loadmore_musicinfo);
        musicListView = findViewById(R.id.lv_musicinfo);
        emptyView = findViewById(R.id.tv_musicinfo_empty);
        commentInput = findViewById(R.id.et_comment);
        sendCommentView = findViewById(R.id.tv_send_comment);
        // The details header is part of the list, so it scrolls with the comments and counts when
        // the list decides whether it can be pulled down.
        musicListView.addHeaderView(ListView.inflate(this, R.layout.activity_music_info_header, null));
        if (!TextUtils.isEmpty(imgUrl)) {
            Glide.with(MusicApp.getInstance()).load(StringUtil.getPicRealUrl(imgUrl)).into((ImageView) findViewById(R.id.img_song_top));
        }
    }

    @Override
    public void initTitleBarListener() {
        super.initTitleBarListener();
        // All four buttons share this activity's onClick, which tells them apart by view id.
        findViewById(R.id.tv_send_comment).setOnClickListener(this);
        findViewById(R.id.img_dz).setOnClickListener(this);
        findViewById(R.id.img_share).setOnClickListener(this);
        findViewById(R.id.img_play).setOnClickListener(this);
    }

    @Override
    public void initData() {
        setupRefreshAndLoadMore();
        // The adapter wraps the comments field itself, so later clear and addAll calls on that
        // list are what it displays.
        commentAdapter = new CommentListAdapter(this, comments);
        musicListView.setAdapter(commentAdapter);
        commentAdapter.notifyDataSetChanged();
        commentAdapter.setStatefulLayout(statefulLayout);
        // Only the send button's color changes here; onClick still checks for empty text, so a
        // gray button can be tapped and shows a toast.
        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text, including text cleared after a comment is sent, sets the gray color;
                // any character sets the theme color.
                if (TextUtils.isEmpty(editable.toString())) {
                    sendCommentView.setBackgroundColor(getResources().getColor(R.color.gray_85));
                } else {
                    sendCommentView.setBackgroundColor(getResources().getColor(R.color.theme));
                }
            }
        });
    }

    @Override
    public void afterInit() {
        super.afterInit();
        // The only call with true; refresh, load-more and post-comment reloads pass false.
        loadMusicInfo(true);
    }

    /**
     * The user id comes from preferences and is sent even when the user is not logged in, so the
     * server decides what to return for the favorite state.
     */
    private void loadMusicInfo(boolean isFirstLoad) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", MusicApp.getPreferences().getString(AppConfig.userIdKey));
        params.put("musicId", musicId);
        NetClient<MusicInfoResult> netClient = new NetClient<>(ApiUrls.otherApiUrl);
        // The TypeToken gives the NetClient the target type for the response, which onSuccess then
        // casts back to MusicInfoResult.
        netClient.sendReq("music/info", new TypeToken<MusicInfoResult>() {
        }.getType(), params, new NetCallBack() {
            @Override
            public void onSuccess(Object data, String msg) {
                handleResult((MusicInfoResult) data, msg);
            }

            public void handleResult(MusicInfoResult result, String msg) {
                // The spinner is stopped on both success and failure, so a pull-to-refresh never
                // stays open after a request ends.
                statefulLayout.showContent();
                musicInfo = result;
                // The activity's id is written into the result because the play intent later reads
                // the id from musicInfo.
                if (musicInfo != null) {
                    musicInfo.setMusicId(musicId);
                }
                finishRefresh(pullRefreshLayout);
                if (result != null) {
                    // A null or any value other than 1 counts as not favorited, so a result
                    // without the field shows the plain star.
                    if (result.getIsCollect() != null && (result.getIsCollect() == 1)) {
                        collectImage.setImageResource(R.mipmap.icon_sc_active);
                        // The tag stores the same resource id as the icon, which keeps the onClick
                        // check matched to the icon on screen.
                        collectImage.setTag(R.mipmap.icon_sc_active);
                    } else {
                        collectImage.setImageResource(R.mipmap.icon_star_list);
                        collectImage.setTag(R.mipmap.icon_star_list);
                    }
                    // Clearing first makes every load a full replacement: a load-more brings the
                    // same comments again rather than adding to them. A null result skips this
                    // block and leaves the old list on screen.
                    comments.clear();
                    // The loaded cover replaces the one taken from the intent extra.
                    Glide.with(MusicApp.getInstance()).load(StringUtil.getPicRealUrl(result.getCoverImg())).into((ImageView) findViewById(R.id.img_song_top));
                    setTitleText(result.getMusicName());
                    ((TextView) findViewById(R.id.tv_play_num)).setText("播放次数:" + StringUtil.getValue(result.getPlayNum()));
                    // With no comment list the cleared list stays empty, for example 0 comments,
                    // so loadMoreFinish below reports an empty result.
                    if (result != null && result.getCommentList() != null) {
                        comments.addAll(result.getCommentList());
                    }
                    commentAdapter.notifyDataSetChanged();
                }
                // the answer holds every comment: there is no further page to load
                loadMoreContainer.loadMoreFinish(comments.size() == 0, false);
            }

            @Override
            public void onFailure(BaseResBody response) {
                // The old info and comments stay on screen; only the message is shown.
                statefulLayout.showContent();
                finishRefresh(pullRefreshLayout);
                ToastUtils.show(StringUtil.getValue(response.getMsg()));
            }
        }, statefulLayout, isFirstLoad);
    }

    /**
     * The null check lets this be called safely even if the layout was not found.
     */
    private void finishRefresh(PtrClassicFrameLayout pullRefreshLayout) {
        if (pullRefreshLayout != null) {
            pullRefreshLayout.refreshComplete();
        }
    }


    private void setupRefreshAndLoadMore() {
        // Pulling down reloads the whole info, favorite state and comments included.
        pullRefreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadMusicInfo(false);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The list is checked instead of the passed content view, so a pull starts only
                // when the comment list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, musicListView, header);
            }
        });

        // load more container
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Load-more repeats the full request; together with clear() in handleResult the
                // list is replaced, not extended.
                loadMusicInfo(false);
            }
        });
        // Auto load-more fires when the list reaches its end, until loadMoreFinish reports no more
        // pages.
        loadMoreContainer.setAutoLoadMore(true);
    }

    /**
     * The login check happens in onClick before this is called; here the stored user id is simply
     * sent with the text.
     */
    private void sendComment(String musicId, String comment) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", MusicApp.getPreferences().getString(AppConfig.userIdKey));
        params.put("musicId", musicId);
        params.put("content", comment);
        NetClient<Integer> netClient = new NetClient<>(ApiUrls.otherApiUrl);
        // The Integer in the answer is not used; success alone triggers the reload.
        netClient.sendReq("music/comment", Integer.class, params, new NetCallBack() {
            @Override
            public void onSuccess(Object data, String msg) {
                handleSendResult((Integer) data, msg);
            }

            public void handleSendResult(Integer result, String msg) {
                statefulLayout.showContent();
                // Clearing the input also fires the TextWatcher, which turns the send button back
                // to gray.
                commentInput.setText("");
                // Reloading is what makes the new comment appear, since the post response does not
                // return the list.
                loadMusicInfo(false);
            }

            @Override
            public void onFailure(BaseResBody response) {
                statefulLayout.showContent();
                ToastUtils.show(StringUtil.getValue(response.getMsg()));
            }
        }, statefulLayout, true);
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first; the switch below covers only this screen's
        // four buttons.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_send_comment:
                // An empty comment is rejected before the login check, so a user who is not logged
                // in is not sent to login for empty text.
                if (TextUtils.isEmpty(commentInput.getText().toString())) {
                    ToastUtils.show("评论内容不能为空");
                } else if (TextUtils.isEmpty(MusicApp.getPreferences().getString(AppConfig.userIdKey, ""))) {
                    //未登录，跳转登录
                    Intent intent = new Intent(MusicInfoActivity.this, LoginActivity.class);
                    // The extras carry this music's id and a from-detail flag to the login screen.
                    intent.putExtra("index", 3);
                    intent.putExtra("ifFromDetail", true);
                    intent.putExtra("musicId", musicId);
                    startActivity(intent);
                } else {
                    sendComment(musicId, commentInput.getText().toString());
                }
                break;
            case R.id.img_dz:
                // The tag holds the icon resource id set in handleResult, so this branch follows
                // the icon on screen. No tag (info not loaded), or one that matches neither icon,
                // does nothing.
                if (Integer.valueOf(R.mipmap.icon_sc_active).equals(collectImage.getTag())) {
                    InterfaceUtil.collectCancle(statefulLayout, musicId, 1, collectImage, true);
                } else if (Integer.valueOf(R.mipmap.icon_star_list).equals(collectImage.getTag())) {
                    InterfaceUtil.collectCreate(statefulLayout, musicId, 1, collectImage, true);
                }
                break;
            case R.id.img_share:
                // Share opens only once music info has loaded: its name and creator go into the share.
                if (musicInfo == null) {
                    break;
                }
                // The board shows five platforms; picking one runs the callback below with that
                // platform, and nothing is shared until then.
                new ShareAction(this)
                        .withText("分享平台")
                        .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA)
                        .setShareboardclickCallback(new ShareBoardlistener() {
                            @Override
                            public void onclick(SnsPlatform snsPlatform, final SHARE_MEDIA platform) {
                                // The link is built from the share prefix and type plus this
                                // music's id; the title and description come from the loaded info.
                                shareMusic = new UMWeb(ApiUrls.shareUrlPrefix + ApiUrls.shareTypeMusic + "&id=" + musicId);
                                shareMusic.setTitle(musicInfo.getMusicName());
                                shareMusic.setDescription(musicInfo.getCreator());
                                // The share waits for the cover bitmap and is sent only from the
                                // ready callback. The image is the loaded info's cover, the one
                                // shown at the top.
                                Glide.with(MusicApp.getInstance())
                                        .load(StringUtil.getPicRealUrl(musicInfo.getCoverImg()))
                                        .asBitmap()
                                        .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                                            @Override
                                            public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                                                // The thumbnail is the cover bitmap just loaded, and
                                                // the share goes only to the platform picked on the
                                                // board.
                                                UMImage image = new UMImage(MusicInfoActivity.this, bitmap);
                                                shareMusic.setThumb(image);
                                                new ShareAction(MusicInfoActivity.this).withMedia(shareMusic)
                                                        .setPlatform(platform)
                                                        .setCallback(shareListener)
                                                        .share();
                                            }
                                        });
                            }
                        })
                        .open();
                break;
            case R.id.img_play:
                // With no info loaded yet the tap does nothing.
                if (musicInfo != null) {
                    Intent intent = new Intent(MusicInfoActivity.this, PlayActivity.class);
                    intent.putExtra("name", musicInfo.getMusicName());
                    // Only the music URL goes through getVideoRealUrl; the cover path is passed as
                    // the server returned it.
                    intent.putExtra("musicUrl", StringUtil.getVideoRealUrl(musicInfo.getMusicUrl()));
                    intent.putExtra("imgUrl", musicInfo.getCoverImg());
                    intent.putExtra("musicId", musicInfo.getMusicId());
                    // The favorite flag is passed as the loaded Integer, which may be null.
                    intent.putExtra("isCollect", musicInfo.getIsCollect());
                    intent.putExtra("autoPlay", true);
                    intent.putExtra("artist", musicInfo.getCreator());
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Set on each platform pick and read in the bitmap callback that follows, so it always holds
     * the most recently built share.
     */
    private UMWeb shareMusic;
    /**
     * Reports the share outcome with a toast naming the platform; onStart does nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Logger.d("plat", "platform" + platform);
            Toast.makeText(MusicInfoActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(MusicInfoActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            // Errors are logged only when a throwable is given, so a null one still gets the
            // failure toast.
            if (t != null) {
                Logger.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(MusicInfoActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };
}

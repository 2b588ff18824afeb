/*
 * Shows one event, with its image and web page on top and its comment list below, where the user
 * can post new comments. The ActivityBean and the page URL come from the launching intent extras
 * item and url. initViews sets up the views and refresh handlers, initData sets up the adapter and
 * input watcher, and afterInit runs the first load. Pull-to-refresh, load-more and a successful
 * post all call loadComments. It fetches the event's comments and replaces the contents of
 * commentList in place, which is the same list the adapter was built on.
 */
package com.zalnolin.yinyuehui.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.config.ApiUrls;
import com.zalnolin.yinyuehui.config.AppConfig;
import com.zalnolin.yinyuehui.adapter.ActivityCommentAdapter;
import com.zalnolin.yinyuehui.base.BaseActivity;
import com.zalnolin.yinyuehui.base.MusicApp;
import com.zalnolin.yinyuehui.model.ActivityBean;
import com.zalnolin.yinyuehui.model.ActivityComment;
import com.zalnolin.yinyuehui.model.ActivityResult;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityListActivity extends BaseActivity {
    private PtrClassicFrameLayout refreshLayout;
    private LoadMoreListViewContainer loadMoreContainer;
    private ListView commentListView;
    private TextView commentEmptyView;
    private List<ActivityComment> commentList = new ArrayList<>();
    private ActivityCommentAdapter commentAdapter;
    private EditText commentInput;
    private TextView sendButton;//发送评论
    private WebView activityWebView;//活动内容
    private ActivityBean activityBean;
    private String activityUrl;

    @Override
    public int getLayoutId() {
        return R.layout.activity_activity_list;
    }

    @Override
    public void initViews() {
        //获取activity传过来的数据，设置页面标题
        activityBean = getIntent().getExtras().getParcelable("item");
        activityUrl = getIntent().getStringExtra("url");
        // The title falls back to the fixed event-details text both when no bean was passed and
        // when its name is empty.
        if (activityBean != null) {
            if (TextUtils.isEmpty(activityBean.getActName())) {
                setTitleText("活动详情");
            } else {
                setTitleText(StringUtil.getValue(activityBean.getActName()));
            }
        } else {
            setTitleText("活动详情");
        }

        refreshLayout = findViewById(R.id.ptr_commentList);
        loadMoreContainer = findViewById(R.id.loadmore_commentList);
        commentListView = findViewById(R.id.lv_commentList);
        commentEmptyView = findViewById(R.id.tv_commentList_empty);
        commentInput = findViewById(R.id.et_comment);
        sendButton = findViewById(R.id.tv_send_comment);
        activityWebView = findViewById(R.id.tv_activity_info);
        // Must run after the lookups above, since the handlers it installs use refreshLayout,
        // loadMoreContainer and commentListView.
        initRefreshAndLoadMore();

        // The image is loaded with the application instance as Glide's context, and
        // StringUtil.getPicRealUrl turns the stored picture path into the URL that is loaded.
        Glide.with(MusicApp.getInstance()).load(StringUtil.getPicRealUrl(activityBean.getActImg()))
                .into((ImageView) findViewById(R.id.img_activity_icon));
        activityWebView.loadUrl(activityUrl);

        WebSettings webSettings = activityWebView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //设置网页适配屏幕大小
        webSettings.setUseWideViewPort(true);
        // Together with the wide viewport, overview mode starts the page zoomed out so its full
        // width fits the view.
        webSettings.setLoadWithOverviewMode(true);
        //网页的输入
        webSettings.setSaveFormData(true);
        webSettings.setJavaScriptEnabled(true);
        //定位信息的获取
        webSettings.setGeolocationEnabled(true);
        //DOM存储API是否可用
        webSettings.setDomStorageEnabled(true);
        //获取网页的焦点
        activityWebView.requestFocus();
        // A WebChromeClient is installed so that JavaScript alert() calls reach onJsAlert. The
        // override only defers to the default handling, which lets the WebView show its own
        // dialog.
        activityWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });

    }

    private void handleActivityResult(ActivityResult activityResult) {

    }

    @Override
    public void initTitleBarListener() {
        super.initTitleBarListener();
        // Clicks on the send button go to this activity's onClick, which checks the input before
        // posting.
        findViewById(R.id.tv_send_comment).setOnClickListener(this);
    }

    @Override
    public void initData() {
        //设置适配器，加载评论列表
        commentAdapter = new ActivityCommentAdapter(this, commentList);
        // The adapter holds commentList itself, so later clear and addAll calls on that list
        // followed by notifyDataSetChanged are enough to redraw it.
        commentListView.setAdapter(commentAdapter);
        commentAdapter.notifyDataSetChanged();
        //设置状态布局
        commentAdapter.setStatefulLayout(statefulLayout);
        //设置输入框变化背景色改变
        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the button colour changes here: gray while the input is empty and the theme
                // colour once it has any text. onClick repeats the emptiness check on its own.
                if (TextUtils.isEmpty(s.toString())) {
                    sendButton.setBackgroundColor(getResources().getColor(R.color.gray_e7));
                } else {
                    sendButton.setBackgroundColor(getResources().getColor(R.color.theme));
                }
            }
        });
    }

    @Override
    public void afterInit() {
        super.afterInit();
        //加载活动评论列表
        loadComments(true);
    }

    /**
     * Both list gestures trigger the same reload without the loading view. loadComments sends no
     * page parameter, so a load-more fetches and replaces the whole list as well.
     */
    private void initRefreshAndLoadMore() {
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadComments(false);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when commentListView cannot scroll further up, that
                // is, when its first row is fully shown.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, commentListView, header);
            }
        });
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                loadComments(false);
            }
        });
        loadMoreContainer.setAutoLoadMore(true);
    }


    /**
     * Posts the userId from preferences and the event's actId to getTopicAct and expects an
     * ActivityResult. isShow is true only for the first load from afterInit; refresh, load-more
     * and the reload after a post pass false. activityBean must be non-null here, since its actId
     * is read directly.
     */
    private void loadComments(boolean isShow) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", MusicApp.getPreferences().getString(AppConfig.userIdKey));
        params.put("actId", activityBean.getActId());
        NetClient<ActivityResult> client = new NetClient<>(ApiUrls.activityApiUrl);
        client.sendReq("getTopicAct",
                new TypeToken<ActivityResult>() {
                }.getType(), params, new NetCallBack() {
            @Override
            public void onSuccess(Object result, String msg) {
                showComments((ActivityResult) result, msg);
            }

            @Override
            public void onFailure(BaseResBody result) {
                // On failure the refresh header is still closed so the pull animation ends, and
                // the current list is left as it was.
                statefulLayout.showContent();
                finishRefresh(refreshLayout);
                ToastUtils.show(StringUtil.getValue(result.getMsg()));
            }

            public void showComments(ActivityResult activityResult, String msg) {
                statefulLayout.showContent();
                // The list is cleared before the result is checked, so a null result or a null
                // comment list leaves the screen empty rather than showing the old comments.
                commentList.clear();
                if (activityResult != null && activityResult.getCommentList() != null) {
                    commentList.addAll(activityResult.getCommentList());
                }
                commentAdapter.notifyDataSetChanged();
                // the answer holds every comment: there is no further page to load
                loadMoreContainer.loadMoreFinish(commentList.size() == 0, false);
                finishRefresh(refreshLayout);
                //设置整个活动
                handleActivityResult(activityResult);
                // The comments header is hidden when there are no comments. commentList is the
                // field list and is not null here, so only its size decides.
                if (commentList == null || commentList.size() == 0) {
                    findViewById(R.id.tv_comment_tips).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.tv_comment_tips).setVisibility(View.VISIBLE);
                }
            }
        }, statefulLayout, isShow);
    }

    private void finishRefresh(PtrClassicFrameLayout frameLayout) {
        if (frameLayout != null) {
            frameLayout.refreshComplete();
        }
    }

    /**
     * Posts userId, actId, the comment text and type 1 to comment/add. The Integer the server
     * returns goes no further than the callback. isShow is true, and the request is handed to
     * sendReq together with statefulLayout.
     */
    private void sendComment(String actId, String content) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", MusicApp.getPreferences().getString(AppConfig.userIdKey));
        params.put("actId", actId);
        params.put("commentContent", content);
        params.put("type", 1);
        NetClient<Integer> client = new NetClient<>(ApiUrls.activityApiUrl);
        client.sendReq("comment/add", Integer.class, params, new NetCallBack() {
            @Override
            public void onSuccess(Object result, String msg) {
                onCommentSent((Integer) result, msg);
            }

            @Override
            public void onFailure(BaseResBody result) {
                // The typed text is kept on failure, so the user can send it again without
                // retyping.
                statefulLayout.showContent();
                ToastUtils.show(StringUtil.getValue(result.getMsg()));
            }

            public void onCommentSent(Integer result, String msg) {
                statefulLayout.showContent();
                // Clearing the input also fires the TextWatcher, which turns the send button gray
                // again. The list is then fetched again without the loading view.
                commentInput.setText("");
                //刷新评论列表
                loadComments(false);
            }
        }, statefulLayout, true);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_send_comment:
                // Only a zero-length input is refused. TextUtils.isEmpty does not trim, so text
                // made only of spaces is sent as it is.
                if (TextUtils.isEmpty(commentInput.getText().toString())) {
                    com.zalnolin.yinyuehui.util.ToastUtils.show("评论内容不能为空");
                } else {
                    sendComment(activityBean.getActId(), commentInput.getText().toString());

                }
                break;
        }
    }

}

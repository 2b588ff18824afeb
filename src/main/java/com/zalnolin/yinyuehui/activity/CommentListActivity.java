/*
 * Shows one dynamic post, passed in the intent under "item", together with a paged list of its
 * comments, and lets the user add a comment or toggle a like. Comments are fetched page by page
 * from "circle/dynamic/comment/list". The first load runs from afterInit, pull-to-refresh resets
 * pageNum to 1, and load-more raises it by one. Each successful reply replaces the list on page 1
 * and appends otherwise, then tells the load-more container whether more pages may exist. Posting
 * a comment writes the returned comment count into the header and reloads from page 1, and the
 * like button keeps its state in its view tag.
 */
package com.zalnolin.yinyuehui.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.adapter.CommentAdapter;
import com.zalnolin.yinyuehui.base.BaseActivity;
import com.zalnolin.yinyuehui.base.MusicApp;
import com.zalnolin.yinyuehui.config.ApiUrls;
import com.zalnolin.yinyuehui.config.AppConfig;
import com.zalnolin.yinyuehui.model.BaseResBody;
import com.zalnolin.yinyuehui.model.Comment;
import com.zalnolin.yinyuehui.model.Dynamicinfo;
import com.zalnolin.yinyuehui.util.InterfaceUtil;
import com.zalnolin.yinyuehui.util.StringUtil;
import com.zalnolin.yinyuehui.util.ToastUtils;
import com.zalnolin.yinyuehui.util.netreq.NetCallBack;
import com.zalnolin.yinyuehui.util.netreq.NetClient;
import com.zalnolin.yinyuehui.widget.MusicNineGridLayout;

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

public class CommentListActivity extends BaseActivity {

    //传递过来的数据
    private Dynamicinfo dynamicInfo;
    private PtrClassicFrameLayout refreshLayout;
    private LoadMoreListViewContainer loadMoreContainer;
    private ListView commentListView;
    private TextView emptyView;
    private CommentAdapter commentAdapter;
    private EditText commentEdit;
    private TextView sendButton;
    //数据
    private int pageSize = AppConfig.pageSize;
    /**
     * A 1-based page index shared by refresh, load-more and the reload after posting. A reply
     * handled while this is 1 replaces comments; any other page appends.
     */
    private int pageNum = 1;
    /**
     * The same list instance is handed to CommentAdapter, so the callbacks change it in place and
     * then notify the adapter.
     */
    private List<Comment> comments = new ArrayList<>();


    @Override
    public int getLayoutId() {
        return R.layout.activity_comment_list;
    }

    @Override
    public void initViews() {
        setTitleText("评论列表");
        // getExtras() must be non-null here, so the activity has to be started with a Parcelable
        // under "item".
        dynamicInfo = getIntent().getExtras().getParcelable("item");
        refreshLayout = findViewById(R.id.ptr_commentList);
        loadMoreContainer = findViewById(R.id.loadmore_commentList);
        commentListView = findViewById(R.id.lv_commentList);
        emptyView = findViewById(R.id.tv_commentList_empty);
        // The list view switches to emptyView whenever the adapter reports no rows.
        commentListView.setEmptyView(emptyView);
        commentEdit = findViewById(R.id.et_comment);
        sendButton = findViewById(R.id.tv_send_comment);
        setupRefreshAndLoadMore();

    }

    //绑定动态数据
    private void bindDynamicInfo(Dynamicinfo dynamicInfo) {
        // With a null post nothing is bound, and the header views keep their layout defaults.
        if (dynamicInfo != null) {
            //用户头像
            Glide.with(MusicApp.getInstance()).
                    load(StringUtil.getPicRealUrl(dynamicInfo.getHeadImg()))
                    .into((ImageView) findViewById(R.id.img_user_icon));
            //用户名
            ((TextView) findViewById(R.id.tv_user_name)).setText(StringUtil.getValue(dynamicInfo.getUserName()));
            //时间
            ((TextView) findViewById(R.id.tv_quanzi_time)).setText(StringUtil.getValue(dynamicInfo.getPushTime()));
            //评论多少
            ((TextView) findViewById(R.id.tv_talk_num)).setText(StringUtil.getValue(dynamicInfo.getCommentNum()));
            //点赞多少
            ((TextView) findViewById(R.id.tv_hand_num)).setText(StringUtil.getValue(dynamicInfo.getClickAgreeNum()));
            //动态内容
            ((TextView) findViewById(R.id.tv_quanzi_title)).setText(StringUtil.getValue(dynamicInfo.getDyContent()));
            //图片的展示
            MusicNineGridLayout nineGrid = findViewById(R.id.layout_nine_grid);
            // The grid is set to its collapsed mode here, unlike the publish screen, which shows
            // every image.
            nineGrid.setIsShowAll(false);
            nineGrid.setSpacing(5);
            nineGrid.setUrlList(dynamicInfo.getImgList());
            //点赞状态
            if (dynamicInfo.getIsAgree() == 1) {
                // Tag 1 means the current user has liked the post and 0 means not. onClick reads
                // this tag to choose between cancel and clickAgree.
                findViewById(R.id.tv_hand_num).setTag(1);
                InterfaceUtil.setIcon(findViewById(R.id.tv_hand_num), R.mipmap.icon_hand_yeellow);
            } else {
                findViewById(R.id.tv_hand_num).setTag(0);
                InterfaceUtil.setIcon(findViewById(R.id.tv_hand_num), R.mipmap.icon_hand);
            }
        }
    }

    @Override
    public void initTitleBarListener() {
        super.initTitleBarListener();
        //发布评论
        findViewById(R.id.tv_send_comment).setOnClickListener(this);
        //点赞和取消赞
        findViewById(R.id.tv_hand_num).setOnClickListener(this);
    }

    @Override
    public void initData() {
        bindDynamicInfo(dynamicInfo);
        commentAdapter = new CommentAdapter(this, comments);
        commentListView.setAdapter(commentAdapter);
        commentAdapter.notifyDataSetChanged();
        commentAdapter.setStatefulLayout(statefulLayout);
        commentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only the send button's background changes here. An empty box can still be
                // clicked, and onClick then shows a toast instead of sending.
                if (TextUtils.isEmpty(editable.toString())) {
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
        // Only this first load passes true for isShow; refresh and load-more pass false instead.
        loadComments(true);
    }
    //设置刷新和加载更多
    private void setupRefreshAndLoadMore() {
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                pageNum = 1;
                loadComments(false);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh starts only when the list is scrolled to its top, so pulling mid-list
                // scrolls instead.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, commentListView, header);
            }

        });
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer container) {
                // Load-more moves to the next page before requesting it. For example, after pages
                // 1 and 2 are shown, the next trigger asks for page 3.
                pageNum += 1;
                loadComments(false);
            }
        });
        loadMoreContainer.setAutoLoadMore(true);
    }

    //加载评论列表数据
    private void loadComments(boolean isShow) {
        // Request fields are the stored user id, the post id, and the page window given by pageNum
        // and pageSize.
        Map<String, Object> map = new HashMap<>();
        map.put("userId", MusicApp.getPreferences().getString(AppConfig.userIdKey));
        map.put("dyId", dynamicInfo.getDyId());
        map.put("pageNum", pageNum);
        map.put("pageSize", pageSize);
        new NetClient(ApiUrls.findApiUrl).sendReq("circle/dynamic/comment/list", new TypeToken<List<Comment>>() {
        }.getType(), map, new NetCallBack() {
            @Override
            public void onSuccess(Object o, String msg) {
                onCommentsLoaded((List<Comment>) o, msg);
            }

            public void onCommentsLoaded(List<Comment> list, String msg) {
                statefulLayout.showContent();
                // On page 1 the old rows are cleared first, so a refresh replaces them rather than
                // duplicating them.
                if (1 == pageNum ) {
                    comments.clear();
                }
                if (list!= null) {
                    comments.addAll(list);
                    // The first flag tells the container the whole list is empty. The second says
                    // more may follow when the page came back full: with a pageSize of 10, a reply
                    // of 10 keeps auto load-more on, while a reply of 7 ends it.
                    loadMoreContainer.loadMoreFinish(comments.size() == 0, list.size() == pageSize);
                } else {
                    // A null list is treated as the end of the data, and the rows already shown
                    // are kept.
                    loadMoreContainer.loadMoreFinish(comments.size() == 0 ? true : false, false);
                }
                commentAdapter.notifyDataSetChanged();
                // Stops the pull-to-refresh header whether or not this load came from a refresh.
                finishRefresh(refreshLayout);
            }

            @Override
            public void onFailure(BaseResBody body) {
                // A failure restores the content view and stops the refresh header, but leaves
                // comments and pageNum as they were.
                statefulLayout.showContent();
                finishRefresh(refreshLayout);
                ToastUtils.show(StringUtil.getValue(body.getMsg()));
            }
        }, statefulLayout, isShow);
    }

    //刷新完毕
    private void finishRefresh(PtrClassicFrameLayout refreshLayout) {
        // The null check lets this be called for any load, including ones that never involved the
        // refresh frame.
        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
        }
    }

    //发表评论
    private void addComment(String dyId,String content){
        Map<String,Object> parms=new HashMap<>();
        parms.put("userId", MusicApp.getPreferences().getString(AppConfig.userIdKey));
        parms.put("dyId",dyId);
        parms.put("content",content);
        // The reply is decoded as an Integer and used as the post's new comment count.
        new NetClient(ApiUrls.findApiUrl).sendReq("dynamic/comment/add", Integer.class, parms, new NetCallBack() {
            @Override
            public void onSuccess(Object o, String msg) {
                onCommentAdded((Integer)o, msg);
            }

            public void onCommentAdded(Integer num,String msg){
                // The returned count goes straight into the header's comment counter. The input is
                // then cleared and the list reloads from page 1 so the new comment appears.
                statefulLayout.showContent();
                ((TextView) findViewById(R.id.tv_talk_num)).setText(StringUtil.getValue(num));
                commentEdit.setText("");
                pageNum=1;
                loadComments(false);
            }

            @Override
            public void onFailure(BaseResBody body) {
                statefulLayout.showContent();
                ToastUtils.show(StringUtil.getValue(body.getMsg()));
            }
        },statefulLayout,true);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Both branches read state straight from the views: the text box for sending, and the like
        // counter's tag for toggling.
        switch (v.getId()){
            case R.id.tv_send_comment:
                //发表评论
                if (TextUtils.isEmpty(commentEdit.getText().toString())) {
                    ToastUtils.show("评论内容不能为空");
                } else {
                   addComment(dynamicInfo.getDyId(), commentEdit.getText().toString());
                }
                break;
            case R.id.tv_hand_num:
                //点赞和取消赞
                if ((int)v.getTag()==1) {
                    // Tag 1 (liked) cancels the like; otherwise a like is sent. In both cases
                    // InterfaceUtil is given the counter view itself and statefulLayout.
                    InterfaceUtil.cancel(dynamicInfo.getDyId(), (TextView) v, statefulLayout);
                } else {
                    InterfaceUtil.clickAgree(dynamicInfo.getDyId(), (TextView) v, statefulLayout);
                }
                break;
        }
    }
}

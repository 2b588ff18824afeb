/*
 * Lists videos in a grid with pull-to-refresh and automatic load-more, fetching either recommended
 * hot videos or newest videos depending on the type argument. Type 1 calls getHotVideo and type 2
 * calls getNewestVideo; any other value loads nothing. The two loaders share pageNum, the videos
 * list and a single adapter: refresh sets pageNum to 1, load-more increments it, and a response is
 * applied only if pageNum still equals the page it asked for. A successful page 1 replaces the
 * list and later pages append to it, and tapping a video opens VideoInfoActivity with its id and
 * cover URL.
 */
package com.zalnolin.yinyuehui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.config.AppConfig;
import com.zalnolin.yinyuehui.config.ApiUrls;
import com.zalnolin.yinyuehui.activity.VideoInfoActivity;
import com.zalnolin.yinyuehui.base.BaseFragment;
import com.zalnolin.yinyuehui.base.MusicApp;
import com.zalnolin.yinyuehui.model.BaseResBody;
import com.zalnolin.yinyuehui.model.VideoModel;
import com.zalnolin.yinyuehui.util.StringUtil;
import com.zalnolin.yinyuehui.util.ToastUtils;
import com.zalnolin.yinyuehui.util.netreq.NetCallBack;
import com.zalnolin.yinyuehui.util.netreq.NetClient;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import in.srain.cube.views.GridViewWithHeaderAndFooter;
import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreGridViewContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoFrament extends BaseFragment {

    /**
     * Also decides whether more pages are expected: a response with exactly pageSize items tells
     * the load-more container that more may follow.
     */
    private int pageSize = AppConfig.pageSize;
    /**
     * Page for the next request; refresh, load-more and the response checks all read or change it.
     */
    private int pageNum = 1;
    private PtrClassicFrameLayout refreshLayout;
    private LoadMoreGridViewContainer loadMoreContainer;
    private GridViewWithHeaderAndFooter videoGridView;
    private TextView emptyView;

    private List<VideoModel> videos = new ArrayList<>();
    /**
     * Created by the first successful response and reused after that; both loaders assign this
     * field, and it stays bound to videos.
     */
    private CommonAdapter<VideoModel> adapter;
    /**
     * Read from the arguments with a default of 1 when the key is missing; it stays 0 when there
     * are no arguments at all, and then neither loader runs.
     */
    private int type;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_video;
    }

    @Override
    public void initViews() {
        if (getView() != null) {
            refreshLayout = getView().findViewById(R.id.ptr_video);
            loadMoreContainer = getView().findViewById(R.id.loadmore_video);
            videoGridView = getView().findViewById(R.id.lv_video);
            emptyView = getView().findViewById(R.id.tv_video_empty);
            // The grid shows emptyView whenever its adapter has no items.
            videoGridView.setEmptyView(emptyView);
        }
    }

    @Override
    public void initData() {
        if (getArguments() != null) {
            type = getArguments().getInt("type", 1);
        }
        // setupListeners uses refreshLayout, loadMoreContainer and videoGridView, so initViews
        // must have found them first.
        setupListeners();
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void onViewInited() {
        super.onViewInited();
        // The first load shows the loading state; later loads from refresh and load-more do not.
        if (1 == type) {
            loadHotVideos(true);
        } else if (2 == type) {
            loadNewestVideos(true);
        }
    }

    private void finishRefresh(PtrClassicFrameLayout view) {
        if (view != null) {
            view.refreshComplete();
        }
    }

    private void loadNewestVideos(boolean showLoading) {
        // Records which page this request is for. For example, load-more asks for page 3 and a
        // pull then sets pageNum to 1, so page 3's response finds 3 != 1 and is dropped.
        final int page = pageNum;
        Map<String, Object> reqParamsMap = new HashMap<>();
        reqParamsMap.put("userId", MusicApp.getPreferences().getString(AppConfig.userIdKey));
        reqParamsMap.put("pageNum", pageNum);
        reqParamsMap.put("pageSize", pageSize);
        new NetClient<List<VideoModel>>(ApiUrls.homeApiUrl).sendReq("getNewestVideo", new TypeToken<List<VideoModel>>() {
        }.getType(), reqParamsMap, new NetCallBack<List<VideoModel>>() {

            @Override
            public void onSuccess(List<VideoModel> videoModels, String msg) {
                if (page != pageNum) {
                    return; // a refresh has gone back to page 1 since this page was asked for
                }
                statefulLayout.showContent();
                finishRefresh(refreshLayout);
                if (1 == pageNum) {
                    videos.clear();
                }
                if (videoModels != null) {
                    videos.addAll(videoModels);
                    // loadMoreFinish takes (list is empty, more may exist); with pageSize 10, a
                    // reply of 10 items gives true and a reply of 7 gives false.
                    loadMoreContainer.loadMoreFinish(videos.size() == 0, videoModels.size() == pageSize);
                } else {
                    // A null reply ends load-more, and the list is reported empty only if nothing
                    // was loaded before.
                    loadMoreContainer.loadMoreFinish(videos.size() == 0, false);
                }
                // videos is the list the adapter already holds, so notifying it is enough.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                    return;
                }
                // The first page sets the adapter over the shared videos list; later pages notify it.
                videoGridView.setAdapter(adapter = new CommonAdapter<VideoModel>(getActivity(), R.layout.item_sheet_music3, videos) {
                    @Override
                    protected void convert(ViewHolder holder, final VideoModel item, int position) {
                        holder.setText(R.id.tvMusicName, StringUtil.getValue(item.getVideoName()));

                        //加载视频封面图
                        ImageView view = holder.getView(R.id.ivPic);
                        // The cover loads with the logo as placeholder and no resizing or
                        // cropping.
                        Glide.with(MusicApp.getInstance()).load(StringUtil.getPicRealUrl(item.getImgUrl())).placeholder(R.mipmap.logo)
                                .into(view);
                        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // VideoInfoActivity receives the video id and cover URL as extras.
                                Intent intent = new Intent(getActivity(), VideoInfoActivity.class);
                                intent.putExtra("videoId", item.getVideoId());
                                intent.putExtra("imgUrl", item.getImgUrl());
                                startActivity(intent);
                            }
                        });
                    }
                });
            }

            @Override
            public void onFailure(BaseResBody failReason) {
                statefulLayout.showContent();
                finishRefresh(refreshLayout);
                // Only a page above 1 that is still the current page is rolled back. For example,
                // page 3 fails, pageNum goes back to 2 and the footer is told that more remains; a
                // failed page 1 or a stale reply leaves pageNum alone.
                if (page > 1 && page == pageNum) {
                    // the failed page is asked for again at the next load-more
                    pageNum--;
                    loadMoreContainer.loadMoreFinish(videos.size() == 0, true);
                }
                ToastUtils.show(StringUtil.getValue(failReason.getMsg()));
            }
        }, statefulLayout, showLoading);
    }

    /**
     * Same flow as loadNewestVideos except for isRecommend=1 and the getHotVideo endpoint; because
     * both share pageNum, videos and adapter, their page handling has to stay the same.
     */
    private void loadHotVideos(boolean showLoading) {
        final int page = pageNum;
        Map<String, Object> reqParamsMap = new HashMap<>();
        reqParamsMap.put("userId", MusicApp.getPreferences().getString(AppConfig.userIdKey));
        reqParamsMap.put("isRecommend", 1);
        reqParamsMap.put("pageNum", pageNum);
        reqParamsMap.put("pageSize", pageSize);
        new NetClient<List<VideoModel>>(ApiUrls.homeApiUrl).sendReq("getHotVideo", new TypeToken<List<VideoModel>>() {
        }.getType(), reqParamsMap, new NetCallBack<List<VideoModel>>() {

            @Override
            public void onSuccess(List<VideoModel> videoModels, String msg) {
                if (page != pageNum) {
                    return; // a refresh has gone back to page 1 since this page was asked for
                }
                statefulLayout.showContent();
                finishRefresh(refreshLayout);
                if (1 == pageNum) {
                    videos.clear();
                }
                if (videoModels != null) {
                    videos.addAll(videoModels);
                    loadMoreContainer.loadMoreFinish(videos.size() == 0, videoModels.size() == pageSize);
                } else {
                    loadMoreContainer.loadMoreFinish(videos.size() == 0, false);
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                    return;
                }
                // Both loaders build the same adapter, so whichever succeeds first binds it and
                // the other only notifies it.
                videoGridView.setAdapter(adapter = new CommonAdapter<VideoModel>(getActivity(), R.layout.item_sheet_music3, videos) {
                    @Override
                    protected void convert(ViewHolder holder, final VideoModel item, int position) {
                        holder.setText(R.id.tvMusicName, StringUtil.getValue(item.getVideoName()));
                        //加载视频封面图
                        ImageView view = holder.getView(R.id.ivPic);
                        Glide.with(MusicApp.getInstance()).load(StringUtil.getPicRealUrl(item.getImgUrl())).placeholder(R.mipmap.logo)
                                .into(view);
                        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), VideoInfoActivity.class);
                                intent.putExtra("videoId", item.getVideoId());
                                intent.putExtra("imgUrl", item.getImgUrl());
                                startActivity(intent);
                            }
                        });
                    }
                });
            }

            @Override
            public void onFailure(BaseResBody failReason) {
                statefulLayout.showContent();
                finishRefresh(refreshLayout);
                if (page > 1 && page == pageNum) {
                    // the failed page is asked for again at the next load-more
                    pageNum--;
                    loadMoreContainer.loadMoreFinish(videos.size() == 0, true);
                }
                ToastUtils.show(StringUtil.getValue(failReason.getMsg()));
            }
        }, statefulLayout, showLoading);
    }

    private void setupListeners() {
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Setting pageNum to 1 before loading makes the reply clear videos and makes any
                // load-more reply still in flight stale.
                pageNum = 1;
                if (1 == type) {
                    loadHotVideos(false);
                } else if (2 == type) {
                    loadNewestVideos(false);
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts only when the grid is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, videoGridView, header);
            }
        });
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {

            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Incremented before the request, so the loader records the new page number.
                pageNum++;
                if (1 == type) {
                    loadHotVideos(false);
                } else if (2 == type) {
                    loadNewestVideos(false);
                }
            }
        });

        // Load-more fires when the list reaches its end, without a tap.
        loadMoreContainer.setAutoLoadMore(true);
    }
}

/*
 * Builds the recommendation home page: a banner carousel and six grids (styles, original music,
 * music sheets, programs, videos and users), each filled by its own request to the home API. Once
 * the view is ready, onViewInited sends all seven requests with the loading state shown. A pull on
 * the scroll view sends them again without it, and the refresh animation ends after a fixed delay.
 * Each loader sends the stored user id, replaces its grid's adapter on success and shows the
 * server message as a toast on failure. Every cell or banner click opens a detail or list activity
 * with ids passed as extras; banners of type 3 route by object type, and object type 6 makes a
 * further request for a topic link before opening.
 */
package com.zalnolin.yinyuehui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.google.gson.reflect.TypeToken;
import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.config.ApiUrls;
import com.zalnolin.yinyuehui.config.AppConfig;
import com.zalnolin.yinyuehui.activity.ActivityListActivity;
import com.zalnolin.yinyuehui.activity.CatalogListActivity;
import com.zalnolin.yinyuehui.activity.MusicInfoActivity;
import com.zalnolin.yinyuehui.activity.MusicerInfoActivity;
import com.zalnolin.yinyuehui.activity.MusicerListActivity;
import com.zalnolin.yinyuehui.activity.OriginalMusicListActivity;
import com.zalnolin.yinyuehui.activity.RadioInfoActivity;
import com.zalnolin.yinyuehui.activity.RecommendProgramListActivity;
import com.zalnolin.yinyuehui.activity.SongListActivity;
import com.zalnolin.yinyuehui.activity.VideoInfoActivity;
import com.zalnolin.yinyuehui.activity.VideoListActivity;
import com.zalnolin.yinyuehui.activity.WebViewActivity;
import com.zalnolin.yinyuehui.base.BaseFragment;
import com.zalnolin.yinyuehui.base.MusicApp;
import com.zalnolin.yinyuehui.model.ActivityBean;
import com.zalnolin.yinyuehui.model.Banner;
import com.zalnolin.yinyuehui.model.BaseResBody;
import com.zalnolin.yinyuehui.model.MusicModel;
import com.zalnolin.yinyuehui.model.MusicResultModel;
import com.zalnolin.yinyuehui.model.MusicSheet;
import com.zalnolin.yinyuehui.model.MusicUser;
import com.zalnolin.yinyuehui.model.ProgramModel;
import com.zalnolin.yinyuehui.model.ProgramResultModel;
import com.zalnolin.yinyuehui.model.StyleModel;
import com.zalnolin.yinyuehui.model.VideoModel;
import com.zalnolin.yinyuehui.util.StringUtil;
import com.zalnolin.yinyuehui.util.ToastUtils;
import com.zalnolin.yinyuehui.util.netreq.NetCallBack;
import com.zalnolin.yinyuehui.util.netreq.NetClient;
import com.zalnolin.yinyuehui.widget.CircleImageView;
import com.zalnolin.yinyuehui.widget.GlideRoundTransform;
import com.zalnolin.yinyuehui.widget.SVGridView;
import com.zalnolin.yinyuehui.widget.TextViewBackgroundTarget;
import com.recker.flybanner.FlyBanner;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The view fields below are bound only once, in initViews, and the success callbacks of every
 * loader write into them, so those callbacks depend on initViews having found each view.
 */
public class MusicRecommendFragmnet extends BaseFragment {
    private FlyBanner bannerView;
    private SVGridView recommendGrid;
    private SVGridView originalMusicGrid;
    private SVGridView musicSheetGrid;
    private SVGridView programGrid;
    private SVGridView videoGrid;
    private SVGridView musicerGrid;
    /**
     * Read only by checkCanDoRefresh to decide whether a pull may start; the pull gesture itself
     * belongs to refreshLayout.
     */
    private ScrollView scrollView;
    private PtrClassicFrameLayout refreshLayout;
    /**
     * Parent fragment that owns the view pager; only the recommend header click reads it, so
     * setMusicFragment has to be called before that header can be tapped.
     */
    private MusicFragmnet musicFragment;

    public MusicFragmnet getMusicFragment() {
        return musicFragment;
    }

    public void setMusicFragment(MusicFragmnet musicFragment) {
        this.musicFragment = musicFragment;
    }

    /**
     * The layout must hold the pull layout, scroll view, banner, six grids and five header views
     * that initViews and initListeners look up by id.
     */
    @Override
    public int getLayoutId() {
        return R.layout.fragment_music_recommend;
    }

    /**
     * Binds every view field from the inflated layout; when getView() returns null nothing is
     * bound and all fields stay null.
     */
    @Override
    public void initViews() {
        if (getView() != null) {
            scrollView = getView().findViewById(R.id.home_frame_scoll);
            refreshLayout = getView().findViewById(R.id.home_frame);
            bannerView = getView().findViewById(R.id.banner);
            recommendGrid = getView().findViewById(R.id.recommendGv);
            originalMusicGrid = getView().findViewById(R.id.originalMusicGv);
            programGrid = getView().findViewById(R.id.gvProgram);
            musicSheetGrid = getView().findViewById(R.id.gvMusicRecommend);
            videoGrid = getView().findViewById(R.id.gvVideo);
            musicerGrid = getView().findViewById(R.id.gvStar);
            // Keeps a sideways swipe, such as one across the banner carousel, from being taken as
            // the start of a pull-to-refresh.
            refreshLayout.disableWhenHorizontalMove(true);
        }
    }

    /**
     * Only installs the pull handler and sends no request; the first load comes from onViewInited.
     * setupPullToRefresh calls a method on refreshLayout, so initViews must have bound it
     * beforehand.
     */
    @Override
    public void initData() {
        setupPullToRefresh();
    }

    @Override
    public void initListeners() {
        // The five section headers share this fragment as their click listener, and onClick tells
        // them apart by view id.
        if (getView() != null) {
            getView().findViewById(R.id.layout_tv_remend).setOnClickListener(this);
            getView().findViewById(R.id.layout_tv_origal).setOnClickListener(this);
            getView().findViewById(R.id.layout_tv_ytws).setOnClickListener(this);
            getView().findViewById(R.id.layout_tv_sp).setOnClickListener(this);
            getView().findViewById(R.id.layout_tv_musicer).setOnClickListener(this);
        }
    }

    /**
     * The base class handles the click first; then each header id maps to one destination, and any
     * id not listed falls to default and does nothing.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The recommend header starts no activity: it moves the parent's pager to page index 1
            // with no scroll animation, which needs musicFragment to have been set.
            case R.id.layout_tv_remend:
                //音乐推荐
                musicFragment.getViewPager().setCurrentItem(1, false);
                break;
            case R.id.layout_tv_origal:
                //原创音乐
                startActivity(new Intent(getActivity(), OriginalMusicListActivity.class));
                break;
            case R.id.layout_tv_ytws:
                //云听网声
                startActivity(new Intent(getActivity(), RecommendProgramListActivity.class));
                break;
            case R.id.layout_tv_sp:
                //视频推荐
                startActivity(new Intent(getActivity(), VideoListActivity.class));
                break;
            case R.id.layout_tv_musicer:
                //达人推荐
                startActivity(new Intent(getActivity(), MusicerListActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Runs the first load with the loading state on; later reloads come only from the pull
     * handler, with it off.
     */
    @Override
    public void onViewInited() {
        loadAll(true);
    }


    /**
     * Seven independent requests go out together, and none waits on another, so their order here
     * does not decide which grid fills first. showLoading is true for the first display after the view
     * is ready and false for a pull-to-refresh. Every callback calls statefulLayout.showContent() on both
     * success and failure, so any one of them clears the loading state.
     */
    private void loadAll(boolean showLoading) {
        loadBanners(showLoading);
        loadStyles(showLoading);
        loadOriginalMusic(showLoading);
        loadMusicSheets(showLoading);
        loadPrograms(showLoading);
        loadVideos(showLoading);
        loadMusicers(showLoading);
    }

    /**
     * Ends the pull animation; the null check covers a call when initViews bound nothing.
     */
    private void finishRefresh() {
        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
        }
    }

    private void setupPullToRefresh() {
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            // A pull reloads all seven sections without the loading view and ends the animation
            // 1500 ms later through a Handler made here, so the header closes after that fixed
            // delay whether the responses have arrived, failed or are still pending.
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadAll(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finishRefresh();
                    }
                }, 1500);
            }

            // Tests the scroll view rather than the content view the library passes in, so a pull
            // starts only when the scroll view is already at its top; with no scroll view bound,
            // pulling is never allowed.
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                             View content, View header) {
                if (scrollView != null) {
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame,
                            scrollView, header);
                }
                return false;
            }
        });
    }

    /**
     * 加载轮播图
     */
    private void loadBanners(boolean showLoading) {
        // Every loader sends the user id kept in the app preferences under AppConfig.userIdKey;
        // the banner request sends nothing else.
        Map<String, Object> parmas = new HashMap<String, Object>();
        parmas.put("userId", MusicApp.getPreferences().getString(AppConfig.userIdKey));
        // A TypeToken is used because the body is a generic list, which a plain class literal
        // cannot describe; the last two arguments hand the request the inherited statefulLayout
        // and the loading flag.
        new NetClient<List<Banner>>(ApiUrls.homeApiUrl).sendReq("banner/list", new TypeToken<List<Banner>>() {
                }.getType(), parmas,
                new NetCallBack<List<Banner>>() {
                    @Override
                    public void onSuccess(List<Banner> banners, String msg) {
                        // A null list skips the update, so the carousel keeps whatever images and
                        // click listener it had before.
                        statefulLayout.showContent();
                        if (banners != null) {
                            // URLs are built in list order, so a carousel position indexes the
                            // same banner in the captured list; position 2, for example, is
                            // banners.get(2).
                            List<String> listImgs = new ArrayList<String>();
                            for (int i = 0; i < banners.size(); i++) {
                                listImgs.add(StringUtil.getPicRealUrl(banners.get(i).getImgUrl()));
                            }
                            bannerView.setImagesUrl(listImgs);
                            bannerView.setOnItemClickListener(new FlyBanner.OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    Banner banner = banners.get(position);
                                    // Only banners of type 3 open in-app screens, chosen by
                                    // objType 1 to 6 (sheet, music, program, video, user, topic);
                                    // type 3 with any other objType does nothing, and every other
                                    // type opens the banner in WebViewActivity.
                                    if (3 == banner.getType()) {
                                        if (1 == banner.getObjType()) {
                                            // The banner's content text stands in for the sheet
                                            // name and its image for the cover, the same three
                                            // keys the sheet grid sends.
                                            Intent intent = new Intent(getActivity(), SongListActivity.class);
                                            intent.putExtra("musicSheetId", banner.getObjId());
                                            intent.putExtra("musicSheetName", banner.getContent());
                                            intent.putExtra("musicCover", banner.getImgUrl());
                                            startActivity(intent);
                                        } else if (2 == banner.getObjType()) {
                                            Intent intent = new Intent(getActivity(), MusicInfoActivity.class);
                                            intent.putExtra("musicId", banner.getObjId());
                                            intent.putExtra("imgUrl", banner.getImgUrl());
                                            startActivity(intent);
                                        } else if (3 == banner.getObjType()) {
                                            Intent intent = new Intent(getActivity(), RadioInfoActivity.class);
                                            intent.putExtra("pgId", banner.getObjId());
                                            startActivity(intent);
                                        } else if (4 == banner.getObjType()) {
                                            Intent intent = new Intent(getActivity(), VideoInfoActivity.class);
                                            intent.putExtra("videoId", banner.getObjId());
                                            intent.putExtra("imgUrl", banner.getImgUrl());
                                            startActivity(intent);
                                        } else if (5 == banner.getObjType()) {
                                            Intent intent = new Intent(getActivity(), MusicerInfoActivity.class);
                                            intent.putExtra("musicUserId", banner.getObjId());
                                            intent.putExtra("musicUserName", banner.getContent());
                                            startActivity(intent);
                                        } else if (6 == banner.getObjType()) {
                                            // Topic banners do not open directly: a bean is filled
                                            // from the banner's id and content, and
                                            // openTopicActivity fetches the page link with the
                                            // loading state shown before anything opens.
                                            ActivityBean activityBean = new ActivityBean();
                                            activityBean.setActId(banner.getObjId());
                                            activityBean.setActName(banner.getContent());
                                            openTopicActivity(true, banner.getObjId(), activityBean);
                                        }
                                    } else {
                                        //打开webview
                                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                                        // The whole Banner is sent as a Parcelable under the key
                                        // item, so Banner has to stay Parcelable for this route to
                                        // work.
                                        Bundle bundle = new Bundle();
                                        bundle.putParcelable("item", banner);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    }


                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(BaseResBody resBody) {
                        // Failure also clears the loading state, then shows the server message as
                        // a toast through StringUtil.getValue; every loader below handles failure
                        // the same way.
                        statefulLayout.showContent();
                        ToastUtils.show(StringUtil.getValue(resBody.getMsg()));
                    }
                }, statefulLayout, showLoading);
    }

    /**
     * 加载歌曲风格列表
     */
    private void loadStyles(boolean showLoading) {
        Map<String, Object> parmas = new HashMap<String, Object>();
        // Styles are requested without paging or isRecommend, so the grid shows every style the
        // server returns.
        parmas.put("userId", MusicApp.getPreferences().getString(AppConfig.userIdKey));
        new NetClient<List<StyleModel>>(ApiUrls.homeApiUrl).sendReq("musicStyle", new
                TypeToken<List<StyleModel>>() {
                }.getType(),
                parmas,
                new NetCallBack<List<StyleModel>>() {
                    @Override
                    public void onSuccess(List<StyleModel> styles, String msg) {
                        statefulLayout.showContent();
                        // Each success builds a new adapter, so a refresh replaces the grid's
                        // cells instead of adding to them.
                        recommendGrid.setAdapter(new CommonAdapter<StyleModel>
                                (getActivity(), R.layout.item_recommend, styles) {
                            @Override
                            protected void convert(ViewHolder viewHolder, final StyleModel item, int position) {
                                TextView tvTypeRecommend = viewHolder.getView(R.id.tvTypeRecommend);
                                tvTypeRecommend.setText(StringUtil.getValue(item.getStyleName()));
                                // The cover is drawn as the label's background through
                                // TextViewBackgroundTarget, cropped by GlideRoundTransform with
                                // radius argument 5, with gray_de shown until it loads.
                                Glide.with(MusicApp.getContext()).load(StringUtil
                                        .getPicRealUrl(item.getImgUrl())).placeholder(R.color
                                        .gray_de).transform(new BitmapTransformation[]{new GlideRoundTransform(MusicApp.getContext(), 5)})
                                        .into(new TextViewBackgroundTarget(tvTypeRecommend));
                                viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The full StyleModel goes to CatalogListActivity as a
                                        // Parcelable under item, with no separate id extra.
                                        Intent intent = new Intent(getActivity(), CatalogListActivity
                                                .class);
                                        Bundle bundle = new Bundle();
                                        bundle.putParcelable("item", item);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void onFailure(BaseResBody resBody) {
                        statefulLayout.showContent();
                        ToastUtils.show(StringUtil.getValue(resBody.getMsg()));
                    }
                }, statefulLayout, showLoading);
    }


    /**
     * 加载原创音乐
     */
    private void loadOriginalMusic(boolean showLoading) {
        Map<String, Object> parmas = new HashMap<String, Object>();
        parmas.put("userId", MusicApp.getPreferences().getString(AppConfig.userIdKey));
        // isRecommend 1, pageNum 1 and pageSize 6 ask for the first page of six recommended
        // tracks; the other sections ask the same way, with six for sheets and four for programs,
        // videos and users.
        parmas.put("isRecommend", 1);
        parmas.put("pageNum", 1);
        parmas.put("pageSize", 6);
        // This response is a wrapper object, so a plain class literal is enough for it, and the
        // grid is fed from its music list.
        new NetClient<MusicResultModel>(ApiUrls.homeApiUrl)
                .sendReq("getOriginalMusic", MusicResultModel.class,
                        parmas,
                        new NetCallBack<MusicResultModel>() {
                            @Override
                            public void onSuccess(MusicResultModel musicResultModel, String msg) {
                                statefulLayout.showContent();
                                originalMusicGrid.setAdapter(new CommonAdapter<MusicModel>(getActivity(),
                                        R.layout.item_sheet_music, musicResultModel.getMusicList()) {
                                    @Override
                                    protected void convert(ViewHolder viewHolder, final MusicModel item, int position) {
                                        viewHolder.setText(R.id.tvMusicName, StringUtil.getValue(item
                                                .getMusicName()));
                                        ImageView imageView = viewHolder.getView(R.id.ivPic);
                                        Glide.with(MusicApp.getContext()).load(StringUtil
                                                .getPicRealUrl(item.getImgUrl())).placeholder(R.color
                                                .gray_de).transform(new BitmapTransformation[]{new GlideRoundTransform(MusicApp.getContext(), 5)})
                                                .into(imageView);
                                        viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // mContext is the context held by the adapter, here
                                                // the fragment's activity, so this opens the same
                                                // screen the banner's objType 2 route opens, with
                                                // the same keys.
                                                Intent intent = new Intent(mContext, MusicInfoActivity
                                                        .class);
                                                intent.putExtra("musicId", item.getMusicId());
                                                intent.putExtra("imgUrl", item.getImgUrl());
                                                mContext.startActivity(intent);
                                            }
                                        });
                                    }
                                });
                            }

                            @Override
                            public void onFailure(BaseResBody resBody) {
                                statefulLayout.showContent();
                                ToastUtils.show(StringUtil.getValue(resBody.getMsg()));
                            }
                        }, statefulLayout, showLoading);
    }


    /**
     * 加载歌单推荐
     */
    private void loadMusicSheets(boolean showLoading) {
        Map<String, Object> parmas = new HashMap<String, Object>();
        parmas.put("userId", MusicApp.getPreferences().getString(AppConfig.userIdKey));
        parmas.put("isRecommend", 1);
        parmas.put("pageNum", 1);
        parmas.put("pageSize", 6);
        new NetClient<List<MusicSheet>>(ApiUrls.homeApiUrl).sendReq("music/sheet/list", new
                TypeToken<List<MusicSheet>>() {
                }.getType(),
                parmas,
                new NetCallBack<List<MusicSheet>>() {
                    @Override
                    public void onSuccess(List<MusicSheet> listMusicSheets, String msg) {
                        statefulLayout.showContent();
                        // Sheets reuse the music cell layout; their picture comes from
                        // getMusicCover rather than an image URL field.
                        musicSheetGrid.setAdapter(new CommonAdapter<MusicSheet>(getActivity(), R.layout
                                .item_sheet_music, listMusicSheets) {
                            @Override
                            protected void convert(ViewHolder viewHolder, final MusicSheet item, int position) {
                                viewHolder.setText(R.id.tvMusicName, StringUtil.getValue(item
                                        .getMusicSheetName()));
                                ImageView imageView = viewHolder.getView(R.id.ivPic);
                                Glide.with(MusicApp.getContext()).load(StringUtil.getPicRealUrl(item
                                        .getMusicCover
                                                ())).placeholder(R.color.gray_de)
                                        .transform(new BitmapTransformation[]{new GlideRoundTransform(MusicApp.getContext(), 5)})
                                        .into(imageView);
                                viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Id, name and cover are passed under the same keys as the
                                        // objType 1 banner route, so both routes feed
                                        // SongListActivity alike.
                                        Intent intent = new Intent(getActivity(), SongListActivity
                                                .class);
                                        intent.putExtra("musicSheetId", item.getMusicSheetId());
                                        intent.putExtra("musicSheetName", item.getMusicSheetName());
                                        intent.putExtra("musicCover", item.getMusicCover());
                                        startActivity(intent);
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void onFailure(BaseResBody resBody) {
                        statefulLayout.showContent();
                        ToastUtils.show(StringUtil.getValue(resBody.getMsg()));
                    }
                }, statefulLayout, showLoading);
    }


    /**
     * 加载电台推荐
     */
    private void loadPrograms(boolean showLoading) {
        Map<String, Object> parmas = new HashMap<String, Object>();
        parmas.put("userId", MusicApp.getPreferences().getString(AppConfig.userIdKey));
        parmas.put("isRecommend", 1);
        parmas.put("pageNum", 1);
        parmas.put("pageSize", 4);
        // Like original music, programs arrive wrapped, here in ProgramResultModel, and the grid
        // uses its pgList.
        new NetClient<ProgramResultModel>(ApiUrls.homeApiUrl).sendReq("getRecommendProgram",
                ProgramResultModel.class,
                parmas,
                new NetCallBack<ProgramResultModel>() {
                    @Override
                    public void onSuccess(ProgramResultModel programResultModel, String msg) {
                        statefulLayout.showContent();
                        programGrid.setAdapter(new CommonAdapter<ProgramModel>(getActivity(), R.layout
                                .item_sheet_music2, programResultModel.getPgList
                                ()) {
                            @Override
                            protected void convert(ViewHolder viewHolder, final ProgramModel item, int position) {
                                viewHolder.setText(R.id.tvMusicName, StringUtil.getValue(item
                                        .getPgName()));
                                ImageView imageView = viewHolder.getView(R.id.ivPic);
                                Glide.with(MusicApp.getContext()).load(StringUtil.getPicRealUrl(item
                                        .getImgUrl
                                                ())).placeholder(R.color.gray_de)
                                        .transform(new BitmapTransformation[]{new GlideRoundTransform(MusicApp.getContext(), 5)})
                                        .into(imageView);
                                viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Sends pgId and the image under the key imagUrl, whereas
                                        // the objType 3 banner route sends only pgId.
                                        Intent intent = new Intent(getActivity(), RadioInfoActivity
                                                .class);
                                        intent.putExtra("pgId", item.getPgId());
                                        intent.putExtra("imagUrl", item.getImgUrl());
                                        startActivity(intent);
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void onFailure(BaseResBody resBody) {
                        statefulLayout.showContent();
                        ToastUtils.show(StringUtil.getValue(resBody.getMsg()));
                    }
                }, statefulLayout, showLoading);
    }


    /**
     * 加载视频推荐
     */
    private void loadVideos(boolean showLoading) {
        Map<String, Object> parmas = new HashMap<String, Object>();
        parmas.put("userId", MusicApp.getPreferences().getString(AppConfig.userIdKey));
        parmas.put("isRecommend", 1);
        parmas.put("pageNum", 1);
        parmas.put("pageSize", 4);
        new NetClient<List<VideoModel>>(ApiUrls.homeApiUrl).sendReq("getRecommendVideo", new
                TypeToken<List<VideoModel>>() {
                }.getType(),
                parmas,
                new NetCallBack<List<VideoModel>>() {
                    @Override
                    public void onSuccess(List<VideoModel> listVideos, String msg) {
                        statefulLayout.showContent();
                        // Videos share the item_sheet_music2 cell layout with programs, with the
                        // same rounded cover.
                        videoGrid.setAdapter(new CommonAdapter<VideoModel>(getActivity(), R.layout
                                .item_sheet_music2, listVideos) {
                            @Override
                            protected void convert(ViewHolder viewHolder, final VideoModel item, int position) {
                                viewHolder.setText(R.id.tvMusicName, StringUtil.getValue(item
                                        .getVideoName()));
                                ImageView imageView = viewHolder.getView(R.id.ivPic);
                                Glide.with(MusicApp.getContext()).load(StringUtil.getPicRealUrl(item
                                        .getImgUrl
                                                ())).placeholder(R.color.gray_de)
                                        .transform(new BitmapTransformation[]{new GlideRoundTransform(MusicApp.getContext(), 5)})
                                        .into(imageView);
                                viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Sends videoId and imgUrl, the same extras as the objType
                                        // 4 banner route.
                                        Intent intent = new Intent(getActivity(), VideoInfoActivity
                                                .class);
                                        intent.putExtra("videoId", item.getVideoId());
                                        intent.putExtra("imgUrl", item.getImgUrl());
                                        startActivity(intent);
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void onFailure(BaseResBody resBody) {
                        statefulLayout.showContent();
                        ToastUtils.show(StringUtil.getValue(resBody.getMsg()));
                    }
                }, statefulLayout, showLoading);
    }

    /**
     * 加载达人推荐
     */
    private void loadMusicers(boolean showLoading) {
        Map<String, Object> parmas = new HashMap<String, Object>();
        parmas.put("userId", MusicApp.getPreferences().getString(AppConfig.userIdKey));
        parmas.put("isRecommend", 1);
        parmas.put("pageNum", 1);
        parmas.put("pageSize", 4);
        new NetClient<List<MusicUser>>(ApiUrls.homeApiUrl).sendReq("getRecommendMusicUser", new
                TypeToken<List<MusicUser>>() {
                }.getType(),
                parmas,
                new NetCallBack<List<MusicUser>>() {
                    @Override
                    public void onSuccess(List<MusicUser> listMusicUsers, String msg) {
                        statefulLayout.showContent();
                        musicerGrid.setAdapter(new CommonAdapter<MusicUser>(getActivity(), R.layout
                                .item_sheet_musicer, listMusicUsers) {
                            @Override
                            protected void convert(ViewHolder viewHolder, final MusicUser item, int position) {
                                // User heads go into a CircleImageView with no round transform and
                                // the gray_e7 placeholder instead of gray_de.
                                CircleImageView imageView = viewHolder.getView(R.id.ivUserHead);
                                viewHolder.setText(R.id.tv_musicer_name, StringUtil.getValue(item.getMusicUserName()));
                                Glide.with(MusicApp.getContext()).load(StringUtil.getPicRealUrl(item.getImgUrl())).placeholder(R.color.gray_e7).into(imageView);
                                viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Sends musicUserId and musicUserName, the same extras as
                                        // the objType 5 banner route, with the name taken from the
                                        // model.
                                        Intent intent = new Intent(mContext, MusicerInfoActivity.class);
                                        intent.putExtra("musicUserId", item.getMusicUserId());
                                        intent.putExtra("musicUserName", item.getMusicUserName());
                                        startActivity(intent);
                                    }
                                });

                            }
                        });
                    }

                    @Override
                    public void onFailure(BaseResBody resBody) {
                        statefulLayout.showContent();
                        ToastUtils.show(StringUtil.getValue(resBody.getMsg()));
                    }
                }, statefulLayout, showLoading);

    }

    /**
     * Looks up the topic's page link and opens ActivityListActivity with both the bean and the
     * built URL. The showLoading argument is passed straight through to the request.
     */
    private void openTopicActivity(boolean showLoading, String activityId, ActivityBean activityBean) {
        // Only the topic id is sent, and to the activity API rather than the home API; the user id
        // is added to the page link instead.
        Map<String, Object> parmas = new HashMap<String, Object>();
        parmas.put("actId", activityId);
        new NetClient<Map<String, Object>>(ApiUrls.activityApiUrl).sendReq("getTopicAct", new
                        TypeToken<Map<String, Object>>() {
                        }
                                .getType(), parmas,
                new NetCallBack<Map<String, Object>>() {
                    @Override
                    public void onSuccess(Map<String, Object> mapData, String msg) {
                        statefulLayout.showContent();
                        // The returned linkUrl gets the topic and user ids appended as a query;
                        // linkUrl L, id 7 and user U give L?activityId=7&userId=U. A missing
                        // linkUrl becomes the text null, since string concatenation prints null
                        // values that way.
                        String urlLink = mapData.get("linkUrl") + "?activityId=" + activityId + "&" +
                                "userId=" + MusicApp.getPreferences().getString(AppConfig.userIdKey);

                        Intent intent = new Intent(getActivity(), ActivityListActivity.class);
                        Bundle bundle = new Bundle();
                        // The screen receives the bean built from the banner under item and the
                        // link built above under url.
                        bundle.putParcelable("item", activityBean);
                        intent.putExtras(bundle);
                        intent.putExtra("url", urlLink);
                        startActivity(intent);

                    }

                    @Override
                    public void onFailure(BaseResBody resBody) {
                        statefulLayout.showContent();
                        ToastUtils.show(StringUtil.getValue(resBody.getMsg()));
                    }
                }, statefulLayout, showLoading);
    }
}

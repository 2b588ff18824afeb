/*
 * Shows recommended music sheets in a pull-to-refresh grid, with a hidden block of classification
 * tags that filters that grid. On first display and on each pull, two requests run side by side:
 * one fetches sheets for the current classificId and pageNum, and the other fetches the tag list,
 * to which a local all-classes entry with an empty id is prepended. Tapping a tag stores its id in
 * classificId, resets pageNum to 1 and reloads the sheets, so the sheet request and the tag
 * highlighting read the same field. The two choose icons only show or hide the tag block, and
 * tapping a sheet opens SongListActivity with its id, name and cover.
 */
package com.zalnolin.yinyuehui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.config.AppConfig;
import com.zalnolin.yinyuehui.config.ApiUrls;
import com.zalnolin.yinyuehui.activity.SongListActivity;
import com.zalnolin.yinyuehui.base.BaseFragment;
import com.zalnolin.yinyuehui.base.MusicApp;
import com.zalnolin.yinyuehui.model.BaseResBody;
import com.zalnolin.yinyuehui.model.MusicSheet;
import com.zalnolin.yinyuehui.model.MusicSheetClassificModel;
import com.zalnolin.yinyuehui.util.StringUtil;
import com.zalnolin.yinyuehui.util.ToastUtils;
import com.zalnolin.yinyuehui.util.netreq.NetCallBack;
import com.zalnolin.yinyuehui.util.netreq.NetClient;
import com.zalnolin.yinyuehui.widget.SVGridView;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
    推荐歌单界面
 */

public class MusicSongFragmnet extends BaseFragment implements View.OnClickListener {

    /**
     * Page sent with the sheet request; while it is 1 the success handler replaces the list
     * instead of appending to it.
     */
    private int pageNum = 1;
    private int pageSize = AppConfig.pageSize;
    /**
     * Id of the chosen tag, sent as classificId; it starts equal to the prepended all-classes
     * entry's id, so that entry is the one drawn as selected at first.
     */
    private String classificId ="";

    /**
     * View tested by checkCanDoRefresh; while it is null no pull can begin.
     */
    private View contentFrame;
    private PtrClassicFrameLayout refreshLayout;
    private SVGridView sheetGridView;
    private GridView typeGridView;
    private View chooseIcon, chooseOpenIcon;
    private View typeBlock;
    private TextView typeNameText;

    /**
     * Backing list for the sheet grid, kept between responses; it is cleared only when a response
     * arrives while pageNum is 1.
     */
    private List<MusicSheet> sheets = new ArrayList<>();
    private View contentInfoLayout;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_music_song;
    }

    /**
     * Closes the pull header; every success and failure handler calls it, so the header closes
     * whichever request ends, and the null check covers an early return from initViews.
     */
    private void finishRefresh() {
        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
        }
    }

    /**
     * Uses refreshLayout from initViews, so initViews must have bound it before initData calls
     * this, or the call throws a NullPointerException.
     */
    private void setRefreshHandler() {
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull reloads both the sheets and the tags without the loading state, keeping
                // the current classificId and pageNum.
                loadSheets(false);
                loadSheetClassifies(false);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Tests contentFrame rather than the content view passed in, so a pull starts only
                // when that frame is scrolled to its top.
                return contentFrame != null ? PtrDefaultHandler.checkContentCanBePulledDown(frame, contentFrame, header) : false;
            }
        });
    }

    @Override
    public void initViews() {
        if (getView() == null)
            return;
        contentFrame = getView().findViewById(R.id.home_frame_content);
        refreshLayout = getView().findViewById(R.id.home_frame2);
        sheetGridView = getView().findViewById(R.id.musicListGv);
        typeGridView = getView().findViewById(R.id.musicTypeGv);
        chooseIcon = getView().findViewById(R.id.ivChoose);
        chooseOpenIcon = getView().findViewById(R.id.ivChooseOpen);
        typeBlock = getView().findViewById(R.id.rlTypeBlock);
        typeNameText = getView().findViewById(R.id.tvTypeName);
        contentInfoLayout = getView().findViewById(R.id.layout_content_info);
        // The info layout starts visible and the tag block hidden until ivChoose is tapped.
        contentInfoLayout.setVisibility(View.VISIBLE);
        typeBlock.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        setRefreshHandler();
    }

    @Override
    public void initListeners() {
        chooseIcon.setOnClickListener(this);
        chooseOpenIcon.setOnClickListener(this);
    }

    @Override
    public void onViewInited() {
        // The first load shows the loading state for both requests.
        loadSheets(true);
        loadSheetClassifies(true);
    }

    private void loadSheetClassifies(boolean showLoading) {
        Map<String, Object> reqParamsMap = new HashMap<>();
        // The user id is read from preferences on each call, not cached in a field.
        reqParamsMap.put("userId", MusicApp.getPreferences().getString(AppConfig.userIdKey));
        new NetClient<ArrayList<MusicSheetClassificModel>>(ApiUrls.homeApiUrl).sendReq("music/sheet/classific/list"
                , new TypeToken<ArrayList<MusicSheetClassificModel>>() {
                }.getType(), reqParamsMap, new NetCallBack<ArrayList<MusicSheetClassificModel>>() {

            @Override
            public void onSuccess(ArrayList<MusicSheetClassificModel> classificModels, String msg) {
                statefulLayout.showContent();
                finishRefresh();
                // Adds the all-classes entry at index 0 of the list returned by the request, e.g.
                // tags [A, B] are shown as [all-classes, A, B].
                MusicSheetClassificModel model = new MusicSheetClassificModel();
                model.setClassificId("");
                model.setClassificName("全部分类");
                classificModels.add(0,model);
                // A new adapter is built on every success and replaces the previous one.
                typeGridView.setAdapter(new CommonAdapter<MusicSheetClassificModel>(getActivity(), R.layout.item_music_sheet_classific, classificModels) {
                    @Override
                    protected void convert(ViewHolder holder, final MusicSheetClassificModel item, int position) {
                        holder.setText(R.id.tvTypeRecommend, StringUtil.getValue(item.getClassificName()));
                        // Recycled item views are set selected or unselected explicitly, so only
                        // the tag matching classificId keeps the highlight.
                        if (classificId.equals(item.getClassificId())) {
                            holder.getView(R.id.tvTypeRecommend).setSelected(true);
                        } else {
                            holder.getView(R.id.tvTypeRecommend).setSelected(false);
                        }
                        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // classificId and pageNum are set before loadSheets copies them
                                // into the request, and notifyDataSetChanged then redraws the tags
                                // so the new choice shows as selected.
                                typeNameText.setText(StringUtil.getValue(item.getClassificName()));
                                classificId=item.getClassificId();
                                typeBlock.setVisibility(View.GONE);
                                pageNum=1;
                                loadSheets(true);
                                notifyDataSetChanged();
                            }
                        });
                    }
                });
            }

            @Override
            public void onFailure(BaseResBody failReason) {
                statefulLayout.showContent();
                finishRefresh();
                ToastUtils.show(StringUtil.getValue(failReason.getMsg()));
            }
        }, statefulLayout, showLoading);
    }

    /**
     * 查询所有推荐歌单
     */
    private void loadSheets(boolean showLoading) {
        Map<String, Object> reqParamsMap = new HashMap<>();
        // isRecommend is fixed at 1; classificId, pageNum and pageSize are read from the fields
        // when the request is built.
        reqParamsMap.put("userId", MusicApp.getPreferences().getString(AppConfig.userIdKey));
        reqParamsMap.put("isRecommend", 1);
        reqParamsMap.put("classificId", classificId);
        reqParamsMap.put("pageNum", pageNum);
        reqParamsMap.put("pageSize", pageSize);
        new NetClient<List<MusicSheet>>(ApiUrls.homeApiUrl).sendReq("music/sheet/list"
                , new TypeToken<List<MusicSheet>>() {
                }.getType(), reqParamsMap, new NetCallBack<List<MusicSheet>>() {

            @Override
            public void onSuccess(List<MusicSheet> musicSheets, String msg) {
                statefulLayout.showContent();
                finishRefresh();
                // With pageNum 1 the old sheets are dropped first; a null response then leaves the
                // list empty on page 1 and unchanged on any other page.
                if (pageNum == 1) {
                    sheets.clear();
                }
                if (musicSheets != null) {
                    sheets.addAll(musicSheets);
                }

                // A new adapter wraps the same sheets list on every success.
                sheetGridView.setAdapter(new CommonAdapter<MusicSheet>(getActivity(), R.layout.item_view_order_gv, sheets) {
                    @Override
                    protected void convert(ViewHolder holder, final MusicSheet item, int position) {
                        holder.setText(R.id.tvOrderName, StringUtil.getValue(item.getMusicSheetName()));
                        holder.setText(R.id.tvMusicNum, StringUtil.getValue(item.getMusicCount()) + "首");
                        ImageView view = holder.getView(R.id.ivPic);
                        // The cover is scaled to 500 by 500 and centre-cropped, with a grey
                        // placeholder shown while it loads.
                        Glide.with(MusicApp.getInstance()).load(StringUtil.getPicRealUrl(item.getMusicCover()))
                                .placeholder(R.color.gray_e7).override(500, 500).centerCrop().into(view);

                        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // SongListActivity receives the sheet's id, name and cover as
                                // extras.
                                Intent intent = new Intent(getActivity(), SongListActivity.class);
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
            public void onFailure(BaseResBody failReason) {
                statefulLayout.showContent();
                finishRefresh();
                ToastUtils.show(StringUtil.getValue(failReason.getMsg()));
            }
        }, statefulLayout, showLoading);
    }

    @Override
    public void onClick(View v) {
        // ivChoose shows the tag block and ivChooseOpen hides it; any other id is ignored.
        switch (v.getId()) {
            case R.id.ivChoose:
                typeBlock.setVisibility(View.VISIBLE);
                break;
            case R.id.ivChooseOpen:
                typeBlock.setVisibility(View.GONE);
                break;
        }
    }
}

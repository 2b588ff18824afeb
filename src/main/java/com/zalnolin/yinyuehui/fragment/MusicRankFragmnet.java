/*
 * Shows the recommended rankings as a list; each row has a cover image and the names of the first
 * three entries. The list is fetched when the view is first ready and again on each pull-down.
 * Each successful load builds a new adapter from the response, and tapping a row opens
 * RankListActivity for that ranking.
 */
package com.zalnolin.yinyuehui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.config.ApiUrls;
import com.zalnolin.yinyuehui.config.AppConfig;
import com.zalnolin.yinyuehui.activity.RankListActivity;
import com.zalnolin.yinyuehui.base.BaseFragment;
import com.zalnolin.yinyuehui.base.MusicApp;
import com.zalnolin.yinyuehui.model.BaseResBody;
import com.zalnolin.yinyuehui.model.RankMainClientModel;
import com.zalnolin.yinyuehui.model.RankModel;
import com.zalnolin.yinyuehui.util.StringUtil;
import com.zalnolin.yinyuehui.util.ToastUtils;
import com.zalnolin.yinyuehui.util.netreq.NetCallBack;
import com.zalnolin.yinyuehui.util.netreq.NetClient;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 排行
 */
public class MusicRankFragmnet extends BaseFragment {

    /**
     * Pull-to-refresh wrapper around listView; each pull reloads the rankings.
     */
    private PtrFrameLayout ptrLayout;
    private ListView listView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_music_rank;
    }

    @Override
    public void initViews() {
        if(getView()!=null){
            listView = getView().findViewById(R.id.lvRank);
            ptrLayout = getView().findViewById(R.id.ptr_home3);
            PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(getActivity());
            ptrLayout.addPtrUIHandler(header);
            ptrLayout.setPtrHandler(new PtrHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    // A pull refresh passes show as false, while the first load in onViewInited
                    // passes true; the flag is forwarded to sendReq along with statefulLayout.
                    loadRankList(false);
                }

                @Override
                public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                    // A pull is allowed only when the list is scrolled to its top; with no view or
                    // no list it is refused.
                    if(getView()!=null){
                        if(listView!=null){
                            return PtrDefaultHandler.checkContentCanBePulledDown(frame,listView,header);
                        }else {
                            return false;
                        }
                    }else {
                        return false;
                    }
                }
            });
            // Horizontal drags are not taken as pulls.
            ptrLayout.disableWhenHorizontalMove(true);
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListeners() {

    }

    @Override
    public void onViewInited() {
        loadRankList(true);
    }

    private void loadRankList(boolean show){
        // Asks for the first page of recommended rankings (isRecommend 1, pageNum 1) with pageSize
        // 4, on behalf of the stored user id.
        Map<String, Object> params = new HashMap<>();
        params.put("userId", MusicApp.getPreferences().getString(AppConfig.userIdKey));
        params.put("isRecommend", 1);
        params.put("pageNum", 1);
        params.put("pageSize", 4);
        new NetClient<RankModel>(ApiUrls.homeApiUrl).sendReq("getRankingList", RankModel.class, params, new NetCallBack<RankModel>() {
            @Override
            public void onSuccess(RankModel result, String msg) {
                handleRankList(result, msg);

            }

            @Override
            public void onFailure(BaseResBody result) {
                // On failure the content is shown again, the refresh ends and the server message
                // is shown as a toast; the previous adapter stays in place.
                statefulLayout.showContent();
                ptrLayout.refreshComplete();
                ToastUtils.show(StringUtil.getValue(result.getMsg()));
            }
        }, statefulLayout, show);
    }

    private void handleRankList(RankModel model, String msg) {
        // Each success sets a new adapter, so the rows from the previous load are dropped and the
        // list shows only this response.
        statefulLayout.showContent();
        ptrLayout.refreshComplete();
        listView.setAdapter(new CommonAdapter<RankMainClientModel>(getActivity(),R.layout.item_view_rank_list,model.getResult()){

            @Override
            protected void convert(ViewHolder viewHolder, final RankMainClientModel item, int position) {
                ImageView picView = viewHolder.getView(R.id.ivPic);
                // A gray placeholder shows while the cover loads. The cover URL goes through
                // getPicRealUrl for display but is passed unchanged to the detail screen.
                Glide.with(MusicApp.getInstance()).load(StringUtil.getPicRealUrl(item.getCoverUrl())).placeholder(R.color.gray_e7).into(picView);
                // Up to three entries are shown; the lines of missing entries stay empty.
                viewHolder.setText(R.id.tvMusic1,item.getRankList().size()<1?"":"1."+ StringUtil.getValue(item.getRankList().get(0).getRName()));
                viewHolder.setText(R.id.tvMusic2,item.getRankList().size()<2?"":"2."+StringUtil.getValue(item.getRankList().get(1).getRName()));
                viewHolder.setText(R.id.tvMusic3,item.getRankList().size()<3?"":"3."+StringUtil.getValue(item.getRankList().get(2).getRName()));
                // A tap anywhere on the row opens the ranking. It uses the type of the first entry
                // (or, for an empty ranking, the type of its row: 1 original to 4 cover) and the
                // ranking's cover URL.
                viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(),RankListActivity.class);
                        intent.putExtra("type",item.getRankList().isEmpty()?position+1:item.getRankList().get(0).getType());
                        intent.putExtra("coverUrl",item.getCoverUrl());
                        startActivity(intent);
                    }
                });
            }
        });
    }
}

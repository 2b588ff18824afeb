/*
 * Shows a paged list of songs fetched with the "getOriginalMusic" request and sets a header image
 * from the response's cover. Pull-to-refresh sets the shared pageNum back to 1 and scrolling to
 * the end raises it, and both then call loadData. loadData keeps a copy of the page it asked for,
 * so that a response for a page that is no longer current is ignored. Responses go into musicList,
 * which the adapter reads, and tell the load-more container whether another page may exist.
 */
package com.zalnolin.yinyuehui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.config.AppConfig;
import com.zalnolin.yinyuehui.config.ApiUrls;
import com.zalnolin.yinyuehui.adapter.SongListAdapter2;
import com.zalnolin.yinyuehui.base.BaseActivity;
import com.zalnolin.yinyuehui.base.MusicApp;
import com.zalnolin.yinyuehui.model.BaseResBody;
import com.zalnolin.yinyuehui.model.MusicModel;
import com.zalnolin.yinyuehui.model.MusicResultModel;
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

public class OriginalMusicListActivity extends BaseActivity {

  @Override public int getLayoutId(){
    return R.layout.activity_song_list;
  }

  /**
   * The first load passes true for isFirstLoad to sendReq along with statefulLayout; refresh and
   * load-more both pass false.
   */
  @Override public void afterInit(){
    super.afterInit();
    loadData(true);
  }

  @Override public void initViews(){
    refreshLayout = findViewById(R.id.ptr_songlist);
    loadMoreContainer = findViewById(R.id.loadmore_songlist);

    listView = findViewById(R.id.lv_songlist);
    emptyView = findViewById(R.id.tv_songlist_empty);
    listView.setEmptyView(emptyView);

    // The adapter is given this same musicList object, so clearing it or adding to it and then
    // calling notifyDataSetChanged updates the list; assigning a new list to the field would break
    // this.
    adapter = new SongListAdapter2(this,musicList);
    listView.setAdapter(adapter);
    adapter.setStatefulLayout(statefulLayout);
  }

  @Override public void initData(){
    setTitleText("原创音乐");
    setupListeners();
  }

  private void loadData(boolean isFirstLoad){
    // The response callbacks compare this copy with the current pageNum to tell whether the
    // response is still wanted.
    final int page = pageNum;

    Map<String, Object> params = new HashMap<>();
    params.put("userId", MusicApp.getPreferences().getString(AppConfig.userIdKey));
    params.put("pageNum", pageNum);
    params.put("pageSize",pageSize);
    params.put("isRecommend",0);

    NetClient<MusicResultModel> client = new NetClient<>(ApiUrls.homeApiUrl);
    client.sendReq("getOriginalMusic", new TypeToken<MusicResultModel>(){
    }.getType(), params, new NetCallBack<MusicResultModel>() {
      @Override
      public void onSuccess(MusicResultModel result, String msg) {
        if (page != pageNum) {
          return; // a refresh has gone back to page 1 since this page was asked for
        }

        if (result != null) {
          Glide.with(MusicApp.getInstance()).load(StringUtil.getPicRealUrl(result.getMusicCover())).
                  into((ImageView) findViewById(R.id.img_song_top));
        }

        statefulLayout.showContent();
        // Only page 1 clears the old rows, so a refresh replaces the list and later pages add to
        // the end of it.
        if (1 == pageNum) {
          musicList.clear();
        }
        if (result != null && result.getMusicList() != null){
          musicList.addAll(result.getMusicList());
          // a full page means more pages may follow
          loadMoreContainer.loadMoreFinish(musicList.size() == 0,
                  result.getMusicList().size() == pageSize);
        }else{
          // A null result or a null song list means no more pages, and the list counts as empty if
          // nothing has loaded yet.
          loadMoreContainer.loadMoreFinish(musicList.size() == 0, false);
        }

        adapter.notifyDataSetChanged();
        stopRefresh(refreshLayout);
      }

      @Override
      public void onFailure(BaseResBody resBody){
        statefulLayout.showContent();
        stopRefresh(refreshLayout);
        // For example, load-more raises pageNum from 2 to 3 and that request fails; page equals
        // pageNum at 3, so pageNum goes back to 2 and hasMore stays true. A failure on page 1
        // leaves pageNum unchanged.
        if (page > 1 && page == pageNum) {
          // the failed page is asked for again at the next load-more
          pageNum--;
          loadMoreContainer.loadMoreFinish(musicList.size() == 0, true);
        }
        ToastUtils.show(StringUtil.getValue(resBody.getMsg()));
      }
    }, statefulLayout, isFirstLoad);
  }


  private void stopRefresh(final PtrClassicFrameLayout refreshLayout) {
    if (refreshLayout != null) {
      refreshLayout.refreshComplete();
    }
  }

  private void setupListeners() {
    refreshLayout.setPtrHandler(new PtrDefaultHandler() {

      @Override
      public void onRefreshBegin(PtrFrameLayout frame) {
        pageNum = 1;
        loadData(false);
      }

      @Override
      public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Checks listView instead of the content argument, so a pull starts a refresh only when
        // the list is scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
      }
    });

    loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
      @Override
      public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        pageNum++;
        loadData(false);
      }
    });
    // The next page is requested on its own when the list reaches its end, without a tap.
    loadMoreContainer.setAutoLoadMore(true);
  }


  private PtrClassicFrameLayout refreshLayout;
  private LoadMoreListViewContainer loadMoreContainer;
  private ListView listView;
  private TextView emptyView;

  private SongListAdapter2 adapter;
  private String title;
  private String subtitle;

  private List<MusicModel> musicList = new ArrayList<>();
  /**
   * A response with exactly this many songs counts as possibly having more pages, so a last page
   * of exactly pageSize songs leads to one more request.
   */
  private int pageSize = AppConfig.pageSize;
  /**
   * Pages start at 1. The refresh and load-more listeners change this value before each request.
   */
  private int pageNum = 1;
}

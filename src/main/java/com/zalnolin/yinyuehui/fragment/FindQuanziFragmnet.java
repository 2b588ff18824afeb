/*
 * Shows a paged list of circle posts for the logged-in user, driven by pull-to-refresh and
 * automatic load-more. A not-logged-in layout takes the list's place when no user id is stored in
 * preferences. pageNum is shared by the refresh handler, which sets it to 1, the load-more
 * handler, which adds one, and the event handler. Each reply is checked against the page it was
 * requested for before it touches the list. The list is also the adapter's data, so replies change
 * it in place and then notify the adapter.
 */
package com.zalnolin.yinyuehui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.config.AppConfig;
import com.zalnolin.yinyuehui.config.ApiUrls;
import com.zalnolin.yinyuehui.activity.LoginActivity;
import com.zalnolin.yinyuehui.activity.RegisterActivity;
import com.zalnolin.yinyuehui.adapter.DynamicAdapter;
import com.zalnolin.yinyuehui.base.BaseFragment;
import com.zalnolin.yinyuehui.base.MusicApp;
import com.zalnolin.yinyuehui.model.BaseResBody;
import com.zalnolin.yinyuehui.model.Dynamicinfo;
import com.zalnolin.yinyuehui.model.EventBusMsg;
import com.zalnolin.yinyuehui.util.EventBusFatory;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FindQuanziFragmnet extends BaseFragment  implements View.OnClickListener {

    private  PtrClassicFrameLayout ptrFrame;
    private LoadMoreListViewContainer loadMoreContainer;
    private  ListView listView;
    private TextView emptyView;
    private   DynamicAdapter adapter ;
    private   View noLoginLayout;
    private View loginLayout;
    /**
     * Page length sent with each request. A reply of exactly this length keeps load-more enabled.
     */
    private int pageSize =AppConfig.pageSize;

    /**
     * Pages are counted from 1. A result for page 1 replaces the list instead of being appended.
     */
    private int pageNum =1;
    /**
     * The same list object the adapter renders. Replacing it instead of editing it would leave the
     * adapter showing the old list.
     */
    private  List<Dynamicinfo> dynamicList = new ArrayList<>();
    @Override
    public void onResume() {
        super.onResume();
        updateLoginState();
    }

    /**
     * A login message reloads page 1 only when getBd() is non-null, and also refreshes which
     * layout shows. A post message reloads page 1 in every case. Neither reload shows the loading
     * view.
     */
    @Subscribe
    public void onEventMainThread(EventBusMsg event){
        //登录成功了
        if (event.getMsgCode() == EventBusFatory.EventBusMsg_LOGIN) {

            if(event.getBd()!=null){
                updateLoginState();
                pageNum =1;
                loadData(false);

            }
        }

        if (event.getMsgCode() == EventBusFatory.EventBusMsg_DONGTAI) {

            pageNum =1;
            loadData(false);

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        updateLoginState();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so no events reach this fragment after it is
        // destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_find_quanzi_all;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateLoginState();
    }

    public void updateLoginState(){
        // Reads the stored user id on every call, so a login or logout done on another screen
        // shows up at the next lifecycle callback. Both layouts must already have been found for
        // anything to change.
        if(noLoginLayout!=null && loginLayout!=null){
           final boolean isLogin = !TextUtils.isEmpty(MusicApp.getPreferences().getString(AppConfig.userIdKey, ""));
            if(!isLogin){
                noLoginLayout.setVisibility(View.VISIBLE);
                loginLayout.setVisibility(View.GONE);

            }else{
                noLoginLayout.setVisibility(View.GONE);
                loginLayout.setVisibility(View.VISIBLE);

            }

        }
    }

    @Override
    public void initViews() {
        if (getView() != null) {
            noLoginLayout =getView().findViewById(R.id.layout_no_login);
            loginLayout =getView().findViewById(R.id.layout_login);
             ptrFrame= getView().findViewById(R.id.ptr_quanzi);
             loadMoreContainer = getView().findViewById(R.id.loadmore_quanzi);
             listView = getView().findViewById(R.id.lv_quanzi);
             emptyView= getView().findViewById(R.id.tv_quanzi_empty);
             listView.setEmptyView(emptyView);
        }
        checkLoginState();
    }

    @Override
    public void initData() {
        // The adapter wraps dynamicList and is created only while an activity is attached.
        if (getActivity() != null) {
            adapter = new DynamicAdapter(getActivity(), dynamicList);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            adapter.setStatefulLayout(statefulLayout);

        }
        initPtr();
    }

    private void checkLoginState(){
        // Runs after initViews has looked up the layouts, so the right one shows before any data
        // arrives.
        if(loginLayout!=null && noLoginLayout!=null){
            updateLoginState();
        }
    }
    @Override
    public void initListeners() {
        if (getView() != null) {
            // The login and register buttons are wired here, and both go to onClick.
            getView().findViewById(R.id.tvToLogin).setOnClickListener(this);
            getView().findViewById(R.id.tvToRegister).setOnClickListener(this);

        }
    }

    @Override
    public void onViewInited() {
        // Only the first load passes true for isShowLoading.
        loadData(true);
    }

    private void loadData( boolean isShowLoading){
        // A snapshot of the page number. The callbacks compare it with pageNum to tell whether a
        // reply is still current.
        final int page = pageNum;

        // A logged-out user sends no request, so neither callback runs.
        if(!TextUtils.isEmpty(MusicApp.getPreferences().getString(AppConfig.userIdKey))){
            Map<String, Object> params = new HashMap<>();
            params.put("userId",MusicApp.getPreferences().getString(AppConfig.userIdKey));
            params.put("pageNum", pageNum);
            params.put("pageSize", pageSize);
            new NetClient<>(ApiUrls.findApiUrl).sendReq("circle/dynamic/list",new TypeToken<List<Dynamicinfo>>(){}.getType(), params,new NetCallBack() {
                @Override
                public void onSuccess(Object bean, String msg) {
                    handleResult((List<Dynamicinfo>) bean, msg);
                }

                public void handleResult(List<Dynamicinfo> dynamicinfo, String msg){
                    if (page != pageNum) {
                        return; // a refresh has gone back to page 1 since this page was asked for
                    }
                    statefulLayout.showContent();

                    if(1 ==pageNum){
                        dynamicList.clear();
                    }
                    if(dynamicinfo !=null){
                        dynamicList.addAll(dynamicinfo);
                        // hasMore is true only when the reply fills a whole page. With pageSize
                        // 10, 10 rows leave load-more on, and 4 rows end it.
                        loadMoreContainer.loadMoreFinish( dynamicList.size()==0,dynamicinfo.size() !=pageSize ?false:true);
                    }else{
                        // A null reply ends paging. It reports an empty list only if nothing was
                        // loaded before.
                        loadMoreContainer.loadMoreFinish(dynamicList.size()==0?true:false,false);
                    }
                    adapter.notifyDataSetChanged();
                    completeRefresh(ptrFrame);
                }
                @Override
                public void onFailure(BaseResBody errorResBody) {

                    statefulLayout.showContent();
                    completeRefresh(ptrFrame);
                    // Example: if page 4 fails, pageNum returns to 3, so the next load-more asks
                    // for page 4 again. A failed page 1 leaves pageNum at 1.
                    if (page > 1 && page == pageNum) {
                        // the failed page is asked for again at the next load-more
                        pageNum--;
                        loadMoreContainer.loadMoreFinish(dynamicList.size() == 0, true);
                    }
                    // Whatever happened to the page counter, the failure message is shown.
                    ToastUtils.show(StringUtil.getValue(errorResBody.getMsg()));
                }


            }, statefulLayout,isShowLoading);
        }
    }

    private  void  completeRefresh(  PtrClassicFrameLayout ptrFrame){
        // Ends the pull-to-refresh animation. Both callbacks call this so the header never stays
        // stuck open after a reply.
        if(ptrFrame !=null){
            ptrFrame.refreshComplete();
        }
    }
    private void initPtr() {
        // Unlike the square page, this list shows the load-more container's default footer view.
        loadMoreContainer.useDefaultHeader();
        // Refresh is allowed only when listView is already at its top. It restarts paging from
        // page 1.
        ptrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                pageNum=1;
                loadData(false);
            }
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }
        });

        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Raised before loadData, so the request carries the next page number.
                pageNum +=1;
                loadData(false);
            }
        });

        // Load-more triggers itself when the user scrolls to the end of the list.
        loadMoreContainer.setAutoLoadMore(true);
    }

    @Override
    public void onClick(View v) {
        // Each button starts its screen with index 3 as an extra.
        switch (v.getId()) {

            case R.id.tvToLogin:
              final  Intent intent = new Intent(getActivity(), LoginActivity.class);
                intent.putExtra("index", 3);
                startActivity(intent);
                break;
            case R.id.tvToRegister:
                final Intent registerIntent = new Intent(getActivity(), RegisterActivity.class);
                registerIntent.putExtra("index", 3);
                startActivity(registerIntent);
                break;
        }
    }
}

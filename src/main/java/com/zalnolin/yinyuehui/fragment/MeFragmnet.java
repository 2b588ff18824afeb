/*
 * Shows the user's profile page. With no user id stored in preferences it shows a login and
 * register layout. Otherwise it fetches the profile from the user API and fills in the name, sex
 * icon, city, intro, avatar, blurred background, counters and sign-in state. Loading starts from
 * view setup, visibility changes, pull-to-refresh, a login message on EventBus and the return from
 * the profile editor, and each path reads the same stored user id. Clicks open the related list
 * screens, several of them passing that id; logging out clears the id, posts a message and asks
 * the linked find fragment to refresh.
 */
package com.zalnolin.yinyuehui.fragment;

import jp.wasabeef.glide.transformations.BlurTransformation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.config.ApiUrls;
import com.zalnolin.yinyuehui.config.AppConfig;
import com.zalnolin.yinyuehui.activity.CollectListActivity;
import com.zalnolin.yinyuehui.activity.GiftListActivity;
import com.zalnolin.yinyuehui.activity.LoginActivity;
import com.zalnolin.yinyuehui.activity.MsgListActivity;
import com.zalnolin.yinyuehui.activity.MyBzListActivity;
import com.zalnolin.yinyuehui.activity.MyDownLoadActivity;
import com.zalnolin.yinyuehui.activity.MyDynamicListActivity;
import com.zalnolin.yinyuehui.activity.MyFsActivity;
import com.zalnolin.yinyuehui.activity.MyProductListActivity;
import com.zalnolin.yinyuehui.activity.MySongListActivity;
import com.zalnolin.yinyuehui.activity.PlayActivity;
import com.zalnolin.yinyuehui.activity.RegisterActivity;
import com.zalnolin.yinyuehui.activity.SettingActivity;
import com.zalnolin.yinyuehui.activity.UserInfoEditActivity;
import com.zalnolin.yinyuehui.base.BaseFragment;
import com.zalnolin.yinyuehui.base.MusicApp;
import com.zalnolin.yinyuehui.model.BaseResBody;
import com.zalnolin.yinyuehui.model.EventBusMsg;
import com.zalnolin.yinyuehui.model.User;
import com.zalnolin.yinyuehui.util.EventBusFatory;
import com.zalnolin.yinyuehui.util.InterfaceUtil;
import com.zalnolin.yinyuehui.util.StringUtil;
import com.zalnolin.yinyuehui.util.ToastUtils;
import com.zalnolin.yinyuehui.util.netreq.NetCallBack;
import com.zalnolin.yinyuehui.util.netreq.NetClient;
import com.zalnolin.yinyuehui.widget.CircleImageView;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 我的
 */
public class MeFragmnet extends BaseFragment implements View.OnClickListener {

    /**
     * Pull-to-refresh container around the scroll view; each refresh reloads the profile.
     */
    private PtrFrameLayout ptrLayout;
    private TextView followView;
    private TextView fansView;
    /**
     * This counter is also handed to InterfaceUtil.signIn together with signView, so sign-in can
     * update both.
     */
    private TextView yueDouView;
    private TextView dynamicView;
    /**
     * Scroll content that is checked to decide whether a downward pull may start a refresh.
     */
    private View scrollView;
    /**
     * Only one of loginLayout and noLoginLayout is visible at a time, and which one depends on
     * whether a user id is stored; see updateLoginVisibility.
     */
    private View loginLayout;
    private View noLoginLayout;
    private View userInfoLayout;
    private TextView userNameView;
    private TextView cityView;
    /**
     * tipView holds the short intro and tipAllView the full one; tipMoreView switches which of the
     * two is visible.
     */
    private TextView tipView;
    private TextView tipAllView;
    private ImageView tipMoreView;
    private CircleImageView headView;
    private ImageView backgroundView;
    private TextView signView;
    private ImageView mediaView;
    /**
     * Host activity saved in onAttach and used as the context for most Intents in onClick.
     */
    private Activity activity;
    /**
     * Set from outside through setFindFragment; logout calls refreshChildren on it, so it must be
     * set before the exit button is tapped.
     */
    private FindFragmnet findFragment;

    public FindFragmnet getFindFragment() {
        return findFragment;
    }

    public void setFindFragment(FindFragmnet findFragment) {
        this.findFragment = findFragment;
    }

    /**
     * Reloads the profile for every message with the login code. loadUserInfo already updates the
     * layouts itself; the extra update here runs only when the message carries a non-null getBd().
     */
    @Subscribe
    public void onEventMainThread(EventBusMsg msg){
        if(msg.getMsgCode() == EventBusFatory.EventBusMsg_LOGIN){
            loadUserInfo();
            if(msg.getBd()!=null){
                updateLoginVisibility();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so messages reach the fragment for its
        // whole life, including while it has no view.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_me;
    }

    @Override
    public void initViews() {
        // Views are looked up only once the layout is inflated. Without it every field stays null,
        // which the null checks in updateLoginVisibility tolerate.
        if(getView()!=null){
            ptrLayout = getView().findViewById(R.id.ptr_me);
            followView = getView().findViewById(R.id.tvGZ);
            fansView = getView().findViewById(R.id.tvFS);
            yueDouView = getView().findViewById(R.id.tvLD);
            dynamicView = getView().findViewById(R.id.tvDT);
            scrollView = getView().findViewById(R.id.scoll_me);
            mediaView = getView().findViewById(R.id.img_me_media);
            backgroundView = getView().findViewById(R.id.ivBackground);
            userInfoLayout = getView().findViewById(R.id.rlUserInfo);
            noLoginLayout = getView().findViewById(R.id.layout_no_login);
            loginLayout = getView().findViewById(R.id.layout_login);
            userNameView = getView().findViewById(R.id.tvUserName);
            cityView = getView().findViewById(R.id.tvUserCity);
            tipView = getView().findViewById(R.id.tvUserTip);
            tipAllView = getView().findViewById(R.id.tvUserTipAll);
            tipMoreView = getView().findViewById(R.id.ivUserTipMore);
            headView = getView().findViewById(R.id.ivUserHead);
            signView = getView().findViewById(R.id.ivSign);
            PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(getActivity());
            ptrLayout.addPtrUIHandler(header);
            ptrLayout.setPtrHandler(new PtrHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    // loadUserInfo calls refreshComplete on success, on failure and when no user
                    // is stored, so the refresh header always closes.
                    loadUserInfo();
                }

                @Override
                public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                    // A pull starts a refresh only when the scroll content is at its top; with no
                    // view or no scroll view the gesture is refused.
                    if(getView()!=null){
                        if(scrollView!=null){
                            return PtrDefaultHandler.checkContentCanBePulledDown(frame,scrollView,header);
                        }else {
                            return false;
                        }
                    }else {
                        return false;
                    }
                }
            });
            // Horizontal drags are not taken as pulls, so sideways swipes do not open the refresh
            // header.
            ptrLayout.disableWhenHorizontalMove(true);
        }
        // Sets the first layout from the stored user id before any network load.
        refreshLoginLayout();
    }

    private void updateLoginVisibility(){
        // An empty or missing user id means logged out, so the login prompt is shown and the
        // profile hidden. Both layouts must exist, because this also runs from callbacks that can
        // come before initViews.
        if(TextUtils.isEmpty(MusicApp.getPreferences().getString(AppConfig.userIdKey,""))){
            if(noLoginLayout!=null&&loginLayout!=null){
                noLoginLayout.setVisibility(View.VISIBLE);
                loginLayout.setVisibility(View.GONE);
            }
        }else {
            if(noLoginLayout!=null&&loginLayout!=null){
                noLoginLayout.setVisibility(View.GONE);
                loginLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Same effect as updateLoginVisibility, behind the same null check.
     */
    private void refreshLoginLayout() {
        if(loginLayout!=null&&noLoginLayout!=null){
            updateLoginVisibility();
        }
    }

    @Override
    public void initData() {
        // Hides the base class title bar for this page.
        setTitleBarVisible(false);
    }

    @Override
    public void initListeners() {
        // tipMoreView, headView and mediaView are filled only by initViews, so initViews must run
        // before this.
        if(getView()!=null){
            getView().findViewById(R.id.rlGift).setOnClickListener(this);
            getView().findViewById(R.id.tvToLogin).setOnClickListener(this);
            getView().findViewById(R.id.tvToRegister).setOnClickListener(this);
            getView().findViewById(R.id.ivSign).setOnClickListener(this);
            getView().findViewById(R.id.tvExit).setOnClickListener(this);
            getView().findViewById(R.id.rlCollect).setOnClickListener(this);
            getView().findViewById(R.id.img_me_msg).setOnClickListener(this);
            getView().findViewById(R.id.rlOrder).setOnClickListener(this);
            getView().findViewById(R.id.rlAccompaniment).setOnClickListener(this);
            getView().findViewById(R.id.rlWorks).setOnClickListener(this);
            getView().findViewById(R.id.rlSetting).setOnClickListener(this);
            getView().findViewById(R.id.layout_fs).setOnClickListener(this);
            getView().findViewById(R.id.layout_gz).setOnClickListener(this);
            getView().findViewById(R.id.layout_dt).setOnClickListener(this);
            getView().findViewById(R.id.rlDownload).setOnClickListener(this);
            tipMoreView.setOnClickListener(this);
            headView.setOnClickListener(this);
            mediaView.setOnClickListener(this);
        }
    }

    @Override
    public void onViewInited() {
        // First load, once the view is ready.
        loadUserInfo();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads on every visibility change, whether the page is being shown or hidden; with no
        // user id this only updates the layouts.
        loadUserInfo();
    }

    @Override
    public void onResume(){
        super.onResume();
        // The stored id is read again on resume and on pause, so a login or logout done on another
        // screen shows up without a network call.
        updateLoginVisibility();
    }

    @Override
    public void onPause(){
        super.onPause();
        updateLoginVisibility();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivUserHead://个人信息头像
                // Request code 666 is matched in onActivityResult, which reloads the profile after
                // editing.
                startActivityForResult(new Intent(activity, UserInfoEditActivity.class),666);
                break;
            case R.id.layout_gz://关注
                // The follow and fans entries share MyFsActivity: type 1 for follows, type 2 for
                // fans, both for the stored user id.
                Intent followsIntent = new Intent(activity,MyFsActivity.class);
                followsIntent.putExtra("type",1);
                followsIntent.putExtra("userId",MusicApp.getPreferences().getString(AppConfig.userIdKey));
                startActivity(followsIntent);
                break;
            case R.id.layout_fs://粉丝
                Intent fansIntent = new Intent(activity,MyFsActivity.class);
                fansIntent.putExtra("type",2);
                fansIntent.putExtra("userId",MusicApp.getPreferences().getString(AppConfig.userIdKey));
                startActivity(fansIntent);
                break;
            case R.id.img_me_media:
                Intent playIntent = new Intent(getActivity(), PlayActivity.class);
                // Opens the player without starting playback.
                playIntent.putExtra("autoPlay",false);
                startActivity(playIntent);
                break;
            case R.id.img_me_msg:
                // Messages need a logged-in user; without a stored id only a toast is shown.
                if(TextUtils.isEmpty(MusicApp.getPreferences().getString(AppConfig.userIdKey,""))){
                    ToastUtils.show("请登录后在查看消息");
                }else {
                    Intent intent = new Intent(activity,MsgListActivity.class);
                    intent.putExtra("type",1);
                    startActivity(intent);
                }
                break;
            case R.id.ivSign://签到
                // Sign-in is handed to a helper, which gets the base class statefulLayout plus the
                // bean counter and sign label so it can update them.
                InterfaceUtil.signIn(statefulLayout,yueDouView,signView);
                break;
            case R.id.ivUserTipMore://简介更多
                // Switches between the short and full intro and changes the arrow icon to match.
                if(tipView.getVisibility()==View.VISIBLE){
                    tipView.setVisibility(View.GONE);
                    tipAllView.setVisibility(View.VISIBLE);
                    tipMoreView.setImageResource(R.mipmap.icon_home_bootom);
                }else {
                    tipView.setVisibility(View.VISIBLE);
                    tipAllView.setVisibility(View.GONE);
                    tipMoreView.setImageResource(R.mipmap.icon_home_top);
                }
                break;
            case R.id.layout_dt://动态
                Intent intent = new Intent(activity,MyDynamicListActivity.class);
                startActivity(intent);
                break;
            case R.id.rlGift://礼物
                Intent giftIntent = new Intent(activity,GiftListActivity.class);
                // Index 4 is passed to the gift, login and register screens alike.
                giftIntent.putExtra("index",4);
                startActivity(giftIntent);
                break;
            case R.id.rlAccompaniment:
                startActivity(new Intent(activity, MyBzListActivity.class));
                break;
            case R.id.rlWorks://作品
                Intent worksIntent = new Intent(activity,MyProductListActivity.class);
                worksIntent.putExtra("type",1);
                worksIntent.putExtra("userId",MusicApp.getPreferences().getString(AppConfig.userIdKey));
                startActivity(worksIntent);
                break;
            case R.id.rlOrder://订单
                Intent songListIntent = new Intent(activity,MySongListActivity.class);
                songListIntent.putExtra("type",1);
                songListIntent.putExtra("userId",MusicApp.getPreferences().getString(AppConfig.userIdKey));
                startActivity(songListIntent);
                break;
            case R.id.rlCollect://收藏
                startActivity(new Intent(activity, CollectListActivity.class));
                break;
            case R.id.rlDownload:
                startActivity(new Intent(activity, MyDownLoadActivity.class));
                break;
            case R.id.rlSetting:
                startActivity(new Intent(activity,SettingActivity.class));
                break;
            case R.id.tvExit:
                // Logout stores an empty id rather than removing the key, and the isEmpty checks
                // treat that as logged out. It then posts the logout message, switches to the
                // login prompt and refreshes the find fragment's children.
                MusicApp.getPreferences().putString(AppConfig.userIdKey,"");
                EventBusFatory.loginMsg(false);
                updateLoginVisibility();
                findFragment.refreshChildren();
                break;
            case R.id.tvToLogin:
                Intent loginIntent = new Intent(activity,LoginActivity.class);
                loginIntent.putExtra("index",4);
                startActivity(loginIntent);
                break;
            case R.id.tvToRegister:
                Intent registerIntent = new Intent(activity,RegisterActivity.class);
                registerIntent.putExtra("index",4);
                startActivity(registerIntent);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads after the profile editor returns, whatever its result code.
        if(666==requestCode){
            loadUserInfo();
        }
    }

    //绑定数据
    private void bindUser(User user){
        // Besides showing the name, this also writes it to preferences under userNameKey.
        userNameView.setText(user.getUserName());
        MusicApp.getPreferences().putString(AppConfig.userNameKey,user.getUserName());
        setSexIcon(user.getSex());
        // City and intro get fixed labels, and the same intro text fills both the short and the
        // full view.
        cityView.setText("城市："+user.getCityName());
        tipView.setText("简介："+user.getRemark());
        tipAllView.setText("简介："+user.getRemark());
        // An image loads only when its URL is non-empty; an empty URL leaves the view showing its
        // previous image.
        if(!TextUtils.isEmpty(user.getHeadImg())){
            Glide.with(MusicApp.getInstance()).load(StringUtil.getValue(user.getHeadImg()))
                    .placeholder(R.mipmap.btn_gf_home).into(headView);
        }
        if(!TextUtils.isEmpty(user.getBackGroundUrl())){
            // The background URL goes through getPicRealUrl, then a blur with radius 25 on a
            // bitmap downsampled by 10, then a centre crop into the view.
            Glide.with(MusicApp.getInstance()).load(StringUtil.getPicRealUrl(user.getBackGroundUrl()))
                    .bitmapTransform(new Transformation[]{new BlurTransformation(getActivity(), 25, 10),new CenterCrop(getActivity())}).into(backgroundView);
        }
        followView.setText(StringUtil.getValue(user.getFollowNum()));
        fansView.setText(StringUtil.getValue(user.getBeFollowNum()));
        yueDouView.setText(StringUtil.getValue(user.getYueDouNum()));
        dynamicView.setText(StringUtil.getValue(user.getDynamicCount()));
        // The sign-in prompt shows only when isSign is exactly 0 and the view exists. Null or any
        // other value, for example 1, shows the signed-in label.
        if(user.getIsSign()!=null&&user.getIsSign()==0&&getView()!=null){
            signView.setText("签到");
        }else {
            signView.setText("已签到");
        }
    }

    //性别图标
    private void setSexIcon(Integer sex){
        Drawable drawable = null;
        // Sex 1 selects the male icon; null or any other value selects the female one.
        if(sex!=null&&1==sex){
            drawable = MusicApp.getInstance().getResources().getDrawable(R.mipmap.icon_man);
        }else {
            drawable = MusicApp.getInstance().getResources().getDrawable(R.mipmap.icon_girl);
        }
        // setCompoundDrawables draws with the bounds the drawable already has, so they are set to
        // its minimum size first; otherwise the icon would have zero size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        userNameView.setCompoundDrawables(null, null, drawable, null);
    }

    //加载个人信息
    private void loadUserInfo(){
        // With no stored userId only the layouts are updated, a pull refresh is ended and no
        // request is sent.
        if(TextUtils.isEmpty(MusicApp.getPreferences().getString(AppConfig.userIdKey))){
            updateLoginVisibility();
            if(ptrLayout!=null){
                ptrLayout.refreshComplete();
            }
        }else{
            updateLoginVisibility();
            // Calls the user API endpoint "my" with the stored id. The false passed with
            // statefulLayout is the same flag MusicRankFragmnet passes for a pull refresh.
            Map<String, Object> params = new HashMap<>();
            params.put("userId", MusicApp.getPreferences().getString(AppConfig.userIdKey));
            new NetClient<User>(ApiUrls.userApiUrl).sendReq("my", User.class, params, new NetCallBack<User>() {
                @Override
                public void onSuccess(User result, String msg) {
                    handleUserInfo(result,msg);
                }

                @Override
                public void onFailure(BaseResBody result) {
                    // On failure the content is shown again, the refresh ends and the server
                    // message is shown as a toast; the fields already bound stay as they are.
                    statefulLayout.showContent();
                    ptrLayout.refreshComplete();
                    ToastUtils.show(StringUtil.getValue(result.getMsg()));
                }
            }, statefulLayout, false);
        }
    }

    private void handleUserInfo(User user, String msg) {
        statefulLayout.showContent();
        ptrLayout.refreshComplete();
        // A null user still ends the refresh but leaves the shown data unchanged.
        if (null != user) {
            bindUser(user);
        }
    }
}

/*
 * Lists activity entries with an image, a time and a name. Tapping a row asks the activity API for
 * that entry's detail. On success it opens an in-app page whose URL is built from the returned
 * link. The request goes through NetClient together with the adapter's StatefulLayout, and both
 * callbacks call showContent on it, so setStatefulLayout must be called before any row is tapped.
 * The clicked bean travels to the opened screen as a Parcelable extra.
 */
package com.zalnolin.yinyuehui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.gturedi.views.StatefulLayout;
import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.activity.ActivityListActivity;
import com.zalnolin.yinyuehui.base.MusicApp;
import com.zalnolin.yinyuehui.config.ApiUrls;
import com.zalnolin.yinyuehui.config.AppConfig;
import com.zalnolin.yinyuehui.model.ActivityBean;
import com.zalnolin.yinyuehui.model.BaseResBody;
import com.zalnolin.yinyuehui.util.StringUtil;
import com.zalnolin.yinyuehui.util.ToastUtils;
import com.zalnolin.yinyuehui.util.netreq.NetCallBack;
import com.zalnolin.yinyuehui.util.netreq.NetClient;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityAdapter extends CommonAdapter<ActivityBean> {


    /**
     * Passed to each detail request for its loading display, and reset by both callbacks.
     */
    protected StatefulLayout statefulLayout;

    public StatefulLayout getStatefulLayout() {
        return statefulLayout;
    }

    public void setStatefulLayout(StatefulLayout statefulLayout) {
        this.statefulLayout = statefulLayout;
    }

    /**
     * Used to start the detail screen from a row tap.
     */
    private Context context;

    public ActivityAdapter(Context context, List<ActivityBean> datas) {
        super(context, R.layout.item_activity, datas);
        this.context = context;
    }

    @Override
    protected void convert(ViewHolder holder, final ActivityBean item, int position) {
        // The image path goes through getPicRealUrl first, and Glide is bound to the application
        // instance rather than to the row's context.
        Glide.with(MusicApp.getInstance()).load(StringUtil.getPicRealUrl(item.getActImg()))
                .into((ImageView) holder.getView(R.id.img_activity_icon));
        holder.setText(R.id.tv_activity_time, StringUtil.getValue(item.getActTime()));
        holder.setText(R.id.tv_activity_name, StringUtil.getValue(item.getActName()));
        // Each bind replaces the listener, so a recycled row acts on its current item.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestActivityDetail(true, item.getActId(), item);
            }
        });
    }


    //获取活动链接并打开活动页面
    private void requestActivityDetail(final boolean isLoading, final String actId, final ActivityBean activityBean) {
        // The request body has a single key, actId, and the response is parsed by Gson into a
        // generic map.
        Map<String, Object> params = new HashMap<>();
        params.put("actId", actId);
        Type type = new TypeToken<Map<String, Object>>() {
        }.getType();
        // The last two arguments give NetClient the layout and the isLoading flag for showing
        // progress.
        new NetClient<Map<String, Object>>(ApiUrls.activityApiUrl)
                .sendReq("getTopicAct", type, params, new NetCallBack<Map<String, Object>>() {
                    @Override
                    public void onSuccess(Map<String, Object> object, String message) {
                        openActivityPage(object, message);
                    }

                    private void openActivityPage(Map<String, Object> models, String message) {
                        statefulLayout.showContent();
                        // Example: linkUrl L, actId 7 and stored user id 42 give
                        // "L?activityId=7&userId=42".
                        String url = models.get("linkUrl") + "?activityId=" + actId + "&userId=" + MusicApp.getPreferences().getString(AppConfig.userIdKey);
                        Intent openActivity = new Intent(context, ActivityListActivity.class);
                        Bundle bundle = new Bundle();
                        // The screen receives both the original bean and the built URL.
                        bundle.putParcelable("item", activityBean);
                        openActivity.putExtras(bundle);
                        openActivity.putExtra("url", url);
                        context.startActivity(openActivity);
                    }

                    @Override
                    public void onFailure(BaseResBody resBody) {
                        statefulLayout.showContent();
                        // The server's message is passed through getValue and shown as a toast.
                        ToastUtils.show(StringUtil.getValue(resBody.getMsg()));


                    }
                }, statefulLayout, isLoading);
    }

}

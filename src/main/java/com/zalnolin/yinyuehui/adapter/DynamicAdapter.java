/*
 * Binds feed posts to rows showing the author, time, comment and like counts, the text and an
 * image grid. Each row is wired for liking and unliking, opening the comments, opening the
 * author's profile, and deleting the post when the stored user id matches the author. The like
 * state is kept in the like view's tag (1 liked, 0 not); it is set at bind time and read on click,
 * and InterfaceUtil sends the request. Deletion posts to the find API and, on success, removes the
 * item from mDatas and refreshes the list. The like, unlike and delete calls all receive
 * statefulLayout, so it must be set before use.
 */
package com.zalnolin.yinyuehui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.gturedi.views.StatefulLayout;
import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.activity.CommentListActivity;
import com.zalnolin.yinyuehui.activity.MusicerInfoActivity;
import com.zalnolin.yinyuehui.base.MusicApp;
import com.zalnolin.yinyuehui.config.ApiUrls;
import com.zalnolin.yinyuehui.config.AppConfig;
import com.zalnolin.yinyuehui.model.BaseResBody;
import com.zalnolin.yinyuehui.model.Dynamicinfo;
import com.zalnolin.yinyuehui.util.InterfaceUtil;
import com.zalnolin.yinyuehui.util.StringUtil;
import com.zalnolin.yinyuehui.util.ToastUtils;
import com.zalnolin.yinyuehui.util.netreq.NetCallBack;
import com.zalnolin.yinyuehui.util.netreq.NetClient;
import com.zalnolin.yinyuehui.widget.MusicNineGridLayout;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DynamicAdapter extends CommonAdapter<Dynamicinfo> {

    /**
     * Handed to every network call; the delete callbacks call showContent on it.
     */
    protected StatefulLayout statefulLayout;

    public StatefulLayout getStatefulLayout() {
        return statefulLayout;
    }

    public void setStatefulLayout(StatefulLayout statefulLayout) {
        this.statefulLayout = statefulLayout;
    }

    private Context context;

    public DynamicAdapter(Context context, List<Dynamicinfo> datas) {
        super(context, R.layout.item_find_quanzi, datas);
        this.context = context;
    }

    @Override
    protected void convert(ViewHolder holder, final Dynamicinfo dynamicinfo, int position) {
        Glide.with(MusicApp.getInstance()).load(StringUtil.getPicRealUrl(dynamicinfo.getHeadImg())).into((ImageView) holder.getView(R.id.img_user_icon));
        holder.setText(R.id.tv_user_name, StringUtil.getValue(dynamicinfo.getUserName()));
        holder.setText(R.id.tv_quanzi_time, StringUtil.getValue(dynamicinfo.getPushTime()));
        holder.setText(R.id.tv_talk_num, StringUtil.getValue(dynamicinfo.getCommentNum()));
        holder.setText(R.id.tv_hand_num, StringUtil.getValue(dynamicinfo.getClickAgreeNum()));
        holder.setText(R.id.tv_quanzi_title, StringUtil.getValue(dynamicinfo.getDyContent()));

        // Both branches set the visibility explicitly, so a recycled row never keeps another
        // post's delete control.
        if (MusicApp.getPreferences().getString(AppConfig.userIdKey, "").equals(dynamicinfo.getUserId())) {
            holder.setVisible(R.id.tv_quanzi_del, true);
        } else {
            holder.setVisible(R.id.tv_quanzi_del, false);
        }

        // Attached on every bind, but the control is visible only on the current user's posts.
        holder.setOnClickListener(R.id.tv_quanzi_del, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               deleteDynamic(true,dynamicinfo);
            }
        });


        // The icon and the tag are set together; the click handler casts the tag to int, so
        // anything else that writes this tag must store an Integer.
        if (dynamicinfo.getIsAgree() == 1) {
            InterfaceUtil.setIcon(holder.getView(R.id.tv_hand_num), R.mipmap.icon_hand_yeellow);
            holder.getView(R.id.tv_hand_num).setTag(1);
        } else {
            InterfaceUtil.setIcon(holder.getView(R.id.tv_hand_num), R.mipmap.icon_hand);
            holder.getView(R.id.tv_hand_num).setTag(0);
        }
        // Each bind gives the grid the post, a spacing of 5.0 and the image list.
        final MusicNineGridLayout layout = holder.getView(R.id.layout_nine_grid);
        layout.setItem(dynamicinfo);
        layout.setIsShowAll(false);
        layout.setSpacing(5.0f);
        layout.setUrlList(dynamicinfo.getImgList());

        holder.setOnClickListener(R.id.tv_hand_num, new View.OnClickListener() {//点赞
            @Override
            public void onClick(View v) {
                // A tag of 1 means the post is already liked, so the click cancels the like; any
                // other value sends a like.
                if ((int) v.getTag() == 1) {//取消点赞
                    InterfaceUtil.cancel(dynamicinfo.getDyId(), (TextView) v, statefulLayout);
                } else {//点赞
                    InterfaceUtil.clickAgree(dynamicinfo.getDyId(), (TextView) v, statefulLayout);
                }
            }
        });
        holder.setOnClickListener(R.id.tv_talk_num, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole post goes to the comment list as a Parcelable.
                Intent intent = new Intent(context, CommentListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("item", dynamicinfo);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });


        // A tap on the row body is handled but does nothing.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        holder.setOnClickListener(R.id.img_user_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The author's id and name go to the profile screen.
                Intent intent = new Intent(context, MusicerInfoActivity.class);
                intent.putExtra("musicUserId", dynamicinfo.getUserId());
                intent.putExtra("musicUserName", dynamicinfo.getUserName());
                context.startActivity(intent);
            }
        });
    }

    //删除动态
    private void deleteDynamic(final boolean isLoading, final Dynamicinfo item) {
        // Sends the stored user id and the post id; the response body is typed as Void.
        Map<String, Object> params = new HashMap<>();
        params.put("userId", MusicApp.getPreferences().getString(AppConfig.userIdKey));
        params.put("dyId", item.getDyId());
        Type type = new TypeToken<Void>() {
        }.getType();
        new NetClient<Void>(ApiUrls.findApiUrl)
                .sendReq("dynamic/delete", type, params, new NetCallBack<Void>() {
                    @Override
                    public void onSuccess(Void object, String message) {
                        handleDeleteSuccess(object, message);
                    }

                    // List.remove uses equals on mDatas, the base class's list, and
                    // notifyDataSetChanged redraws; the item was captured at bind time, so the
                    // right post is removed even if the row has since been recycled.
                    private void handleDeleteSuccess(Void models, String message) {
                        statefulLayout.showContent();
                        mDatas.remove(item);
                        notifyDataSetChanged();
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

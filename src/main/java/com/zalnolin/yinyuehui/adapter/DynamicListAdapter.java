/*
 * Shows posts (Dynamicinfo) as item_my_dynamic rows and wires each row's actions. convert fills
 * the avatar, name, time, counts and text. It picks the like icon from getIsAgree, records that
 * state in the like view's tag, and hands the image list to a MusicNineGridLayout. Tapping the
 * like count calls InterfaceUtil to cancel or add a like, depending on that tag. Tapping the
 * comment count opens CommentListActivity with the post as a Parcelable. Tapping delete sends a
 * delete request and, on success, removes the post from the adapter's list.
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DynamicListAdapter extends CommonAdapter<Dynamicinfo> {
    /**
     * Loading/content switcher supplied by the owning screen through setStatefulLayout. It is
     * passed to the like calls and the delete request, and both delete callbacks call showContent
     * on it, so it must be set before any delete tap.
     */
    protected StatefulLayout statefulLayout;
    private Context context;

    public StatefulLayout getStatefulLayout() {
        return statefulLayout;
    }

    public void setStatefulLayout(StatefulLayout statefulLayout) {
        this.statefulLayout = statefulLayout;
    }


    public DynamicListAdapter(Context context, List<Dynamicinfo> datas) {
        super(context, R.layout.item_my_dynamic, datas);
        this.context = context;
    }

    @Override
    protected void convert(ViewHolder holder, final Dynamicinfo dynamicInfo, int position) {
        Glide.with(MusicApp.getInstance()).load(StringUtil.getPicRealUrl(dynamicInfo.getHeadImg()))
                .into((ImageView) holder.getView(R.id.img_user_icon));
        holder.setText(R.id.tv_user_name, StringUtil.getValue(dynamicInfo.getUserName()));
        holder.setText(R.id.tv_quanzi_time, StringUtil.getValue(dynamicInfo.getPushTime()));
        holder.setText(R.id.tv_talk_num, StringUtil.getValue(dynamicInfo.getCommentNum()));
        holder.setText(R.id.tv_hand_num, StringUtil.getValue(dynamicInfo.getClickAgreeNum()));
        holder.setText(R.id.tv_quanzi_title, StringUtil.getValue(dynamicInfo.getDyContent()));
        // The tag set here (1 when getIsAgree is 1, otherwise 0) is what the like click handler
        // reads to choose between cancelling and liking, so the icon and the tag must stay in
        // step.
        if (dynamicInfo.getIsAgree() == 1) {
            InterfaceUtil.setIcon(holder.getView(R.id.tv_hand_num), R.mipmap.icon_hand_yeellow);
            holder.getView(R.id.tv_hand_num).setTag(1);//已点赞
        } else {
            InterfaceUtil.setIcon(holder.getView(R.id.tv_hand_num), R.mipmap.icon_hand);
            holder.getView(R.id.tv_hand_num).setTag(0);//未点赞
        }
        // The grid view is reused across rows, so its item, display mode, spacing and URL list are
        // all reset on each bind before the new post's images are applied.
        MusicNineGridLayout musicNineGridLayout = holder.getView(R.id.layout_nine_grid);
        musicNineGridLayout.setItem(dynamicInfo);
        musicNineGridLayout.setIsShowAll(false);
        musicNineGridLayout.setSpacing(5);
        musicNineGridLayout.setUrlList(dynamicInfo.getImgList());
        holder.setOnClickListener(R.id.tv_hand_num, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tag 1 means the post is currently liked, so a tap cancels the like; tag 0 sends
                // a new like. Both calls receive the tapped TextView and the statefulLayout.
                if ((int) view.getTag() == 1) {//取消点赞
                    InterfaceUtil.cancel(dynamicInfo.getDyId(), (TextView) view, statefulLayout);
                } else {
                    InterfaceUtil.clickAgree(dynamicInfo.getDyId(), (TextView) view, statefulLayout);
                }
            }
        });

        //查看评论列表 点查看评论跳转到内部
        holder.setOnClickListener(R.id.tv_talk_num, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, CommentListActivity.class);
                Bundle bundle = new Bundle();
                // The whole post travels as a Parcelable under key "item", so Dynamicinfo must
                // implement Parcelable and the receiving screen must read that same key.
                bundle.putParcelable("item", dynamicInfo);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        //删除
        holder.setOnClickListener(R.id.tv_quanzi_del, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A delete from the row always asks for the loading state (isShowLoading true).
                deleteDynamic(true, dynamicInfo);
            }
        });

        holder.getConvertView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * 删除动态
     */
    private void deleteDynamic(boolean isShowLoading, final Dynamicinfo dynamicInfo) {
        // Posts userId from preferences and dyId to dynamic/delete on the find API base. On
        // success, the same Dynamicinfo object is removed from mDatas (List.remove uses equals)
        // and the list is redrawn. On failure, the server message is toasted. Either way,
        // statefulLayout is returned to its content view.
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("userId", MusicApp.getPreferences().getString(AppConfig.userIdKey));
        parameters.put("dyId", dynamicInfo.getDyId());
        // TypeToken<Void> declares that no typed payload is expected from this call's response.
        new NetClient<Void>(ApiUrls.findApiUrl).sendReq("dynamic/delete", new TypeToken<Void>() {
                }
                        .getType(),
                parameters, new NetCallBack<Void>() {
                    @Override
                    public void onSuccess(Void data, String msg) {
                        statefulLayout.showContent();
                        mDatas.remove(dynamicInfo);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(BaseResBody resBody) {
                        statefulLayout.showContent();
                        ToastUtils.show(StringUtil.getValue(resBody.getMsg()));
                    }
                }, statefulLayout, isShowLoading);
    }
}

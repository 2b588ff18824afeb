/*
 * Binds each MusicComment to an item_comment row: the commenter's avatar is loaded through Glide,
 * and the name, time and comment text are set, each passed through StringUtil.getValue first. The
 * StatefulLayout is only stored and returned by its accessors here.
 */
package com.zalnolin.yinyuehui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.gturedi.views.StatefulLayout;
import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.base.MusicApp;
import com.zalnolin.yinyuehui.model.MusicComment;
import com.zalnolin.yinyuehui.util.StringUtil;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

/**
 * 评论列表
 */

public class CommentListAdapter extends CommonAdapter<MusicComment> {
    protected StatefulLayout statefulLayout;
    private Context context;

    public StatefulLayout getStatefulLayout() {
        return statefulLayout;
    }

    public void setStatefulLayout(StatefulLayout statefulLayout) {
        this.statefulLayout = statefulLayout;
    }


    public CommentListAdapter(Context context, List<MusicComment> datas) {
        super(context, R.layout.item_comment, datas);
        this.context = context;
    }

    @Override
    protected void convert(ViewHolder holder,  MusicComment comment, int position) {
        // Glide is bound to the application instance, not the row's context, so the request's
        // lifetime follows the app. The stored picture path is first turned into a full address by
        // StringUtil.getPicRealUrl.
        Glide.with(MusicApp.getInstance()).load(StringUtil.getPicRealUrl(comment.getCommentUserHeadImg()))
                .into((ImageView) holder.getView(R.id.img_user_icon));
        holder.setText(R.id.tv_user_name, StringUtil.getValue(comment.getCommentUserName()));
        holder.setText(R.id.tv_quanzi_time, StringUtil.getValue(comment.getCommentTime()));
        holder.setText(R.id.tv_quanzi_title,StringUtil.getValue(comment.getCommentContent()));

    }

}

package com.zalnolin.yinyuehui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.l;
import com.gturedi.views.StatefulLayout;
import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.base.MusicApp;
import com.zalnolin.yinyuehui.model.Comment;
import com.zalnolin.yinyuehui.util.StringUtil;
import com.zhy.a.a.a_2;
import com.zhy.a.a.c;

import java.util.List;

/**
 * Display-only comment rows. This shares item_comment with ActivityCommentAdapter and differs only
 * in the model type.
 */
public class CommentAdapter extends a_2<Comment> {


    protected StatefulLayout statefulLayout;

    public StatefulLayout getStatefulLayout() {
        return statefulLayout;
    }

    public void setStatefulLayout(StatefulLayout statefulLayout) {
        this.statefulLayout = statefulLayout;
    }

    private Context context;

    public CommentAdapter(Context context, List<Comment> datas) {
        super(context, R.layout.item_comment, datas);
        this.context = context;
    }

    /**
     * No click is bound, so tapping a comment does nothing here.
     */
    @Override
    protected void a(c holder, final Comment item, int position) {
        l.c(MusicApp.getInstance()).a(StringUtil.getPicRealUrl(item.getCommentUserHeadImg()))
                .a((ImageView) holder.a(R.id.img_user_icon));
        holder.a(R.id.tv_user_name, StringUtil.getValue(item.getCommentUserName()));
        holder.a(R.id.tv_quanzi_time, StringUtil.getValue(item.getCommentTime()));
        holder.a(R.id.tv_quanzi_title, StringUtil.getValue(item.getCommentContent()));
    }
}

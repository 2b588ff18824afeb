/*
 * Renders comments as rows showing the commenter's avatar, name, time and text, using the
 * item_comment layout. Rows have no click handling.
 */
package com.zalnolin.yinyuehui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.gturedi.views.StatefulLayout;
import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.base.MusicApp;
import com.zalnolin.yinyuehui.model.Comment;
import com.zalnolin.yinyuehui.util.StringUtil;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

public class CommentAdapter extends CommonAdapter<Comment> {


    /**
     * Held for the owner; nothing in this class reads it.
     */
    protected StatefulLayout statefulLayout;

    public StatefulLayout getStatefulLayout() {
        return statefulLayout;
    }

    public void setStatefulLayout(StatefulLayout statefulLayout) {
        this.statefulLayout = statefulLayout;
    }

    /**
     * Stored here but not read in convert; the base class receives the same context.
     */
    private Context context;

    public CommentAdapter(Context context, List<Comment> datas) {
        super(context, R.layout.item_comment, datas);
        this.context = context;
    }

    @Override
    protected void convert(ViewHolder holder, final Comment item, int position) {
        // The avatar path goes through getPicRealUrl, and each text field goes through getValue
        // before it is shown.
        Glide.with(MusicApp.getInstance()).load(StringUtil.getPicRealUrl(item.getCommentUserHeadImg()))
                .into((ImageView) holder.getView(R.id.img_user_icon));
        holder.setText(R.id.tv_user_name, StringUtil.getValue(item.getCommentUserName()));
        holder.setText(R.id.tv_quanzi_time, StringUtil.getValue(item.getCommentTime()));
        holder.setText(R.id.tv_quanzi_title, StringUtil.getValue(item.getCommentContent()));
    }
}

/*
 * Binds MusicUser entries to item_musicer_list rows with a name, remark text and a round avatar
 * loaded by Glide over a gray placeholder. Tapping a row opens MusicerInfoActivity with the
 * musician's id and name. The StatefulLayout field is only stored and returned here.
 */
package com.zalnolin.yinyuehui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.bumptech.glide.Glide;
import com.gturedi.views.StatefulLayout;
import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.activity.MusicerInfoActivity;
import com.zalnolin.yinyuehui.base.MusicApp;
import com.zalnolin.yinyuehui.model.MusicUser;
import com.zalnolin.yinyuehui.util.StringUtil;
import com.zalnolin.yinyuehui.widget.CircleImageView;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

/**
 * 音乐家列表
 */

public class MusicerListAdapter extends CommonAdapter<MusicUser> {
    protected StatefulLayout statefulLayout;
    private Context context;

    public StatefulLayout getStatefulLayout() {
        return statefulLayout;
    }

    public void setStatefulLayout(StatefulLayout statefulLayout) {
        this.statefulLayout = statefulLayout;
    }


    public MusicerListAdapter(Context context, List<MusicUser> musicUsers) {
        super(context, R.layout.item_musicer_list, musicUsers);
        this.context = context;
    }

    @Override
    protected void convert(ViewHolder holder, final  MusicUser musicUser, int position) {
        holder.setText(R.id.tv_user_name, StringUtil.getValue(musicUser.getMusicUserName()));
        holder.setText(R.id.tv_quanzi_title, StringUtil.getValue(musicUser.getRemark()));
        // img_user_icon in item_musicer_list must be a CircleImageView, or this assignment throws
        // ClassCastException on every bind.
        CircleImageView circleImageView = holder.getView(R.id.img_user_icon);
        // Glide is bound to the application instance. The gray placeholder colour fills the circle
        // until the picture loads, replacing any image left over from a reused row.
        Glide.with(MusicApp.getInstance()).load(StringUtil.getPicRealUrl(musicUser.getImgUrl()))
                .placeholder(R.color.gray_e7).into(circleImageView);
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Starts the activity from the context given to the constructor. The extras
                // musicUserId and musicUserName are the keys the receiving screen must read.
                Intent intent = new Intent(context, MusicerInfoActivity.class);
                intent.putExtra("musicUserId", musicUser.getMusicUserId());
                intent.putExtra("musicUserName", musicUser.getMusicUserName());
                context.startActivity(intent);
            }
        });
    }
}

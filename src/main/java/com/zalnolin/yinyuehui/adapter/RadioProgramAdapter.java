/*
 * Binds each ProgramModel to one row of the item_sheet_music_ytws layout. The row shows the
 * program name and loads the program image through Glide, with the app logo shown until it
 * arrives. Tapping the row opens RadioInfoActivity for that program. The StatefulLayout can be set
 * and read through its accessors, but nothing else in this class touches it.
 */
package com.zalnolin.yinyuehui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.gturedi.views.StatefulLayout;
import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.activity.RadioInfoActivity;
import com.zalnolin.yinyuehui.base.MusicApp;
import com.zalnolin.yinyuehui.model.ProgramModel;
import com.zalnolin.yinyuehui.util.StringUtil;

import java.util.List;

/**
 * 电台节目列表
 */
public class RadioProgramAdapter extends com.zhy.adapter.abslistview.CommonAdapter<ProgramModel> {
    protected StatefulLayout stateLayout;

    public StatefulLayout getStateLayout() {
        return stateLayout;
    }

    public void setStateLayout(StatefulLayout stateLayout) {
        this.stateLayout = stateLayout;
    }

    public RadioProgramAdapter(Context activity, List<ProgramModel> items) {
        super(activity, R.layout.item_sheet_music_ytws, items);
    }

    @Override
    protected void convert(com.zhy.adapter.abslistview.ViewHolder viewHolder, final ProgramModel item, int position) {
        viewHolder.setText(R.id.tvMusicName, StringUtil.getValue(item.getPgName()));
        ImageView ivPic = viewHolder.getView(R.id.ivPic);
        // The image request is bound to the application instance rather than the row's activity,
        // so Glide does not tie it to the activity lifecycle.
        com.bumptech.glide.Glide.with(MusicApp.getInstance()).load(StringUtil.getPicRealUrl(item.getImgUrl()))
                .placeholder(R.mipmap.logo).into(ivPic);
        // The listener is replaced on every bind because list rows are recycled, and it captures
        // this row's final item.
        viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, RadioInfoActivity.class);
                intent.putExtra("pgId", item.getPgId());
                // The extra keys "pgId" and "imagUrl" are what RadioInfoActivity receives, so
                // renaming one here changes what that screen gets.
                intent.putExtra("imagUrl", item.getImgUrl());
                mContext.startActivity(intent);
            }
        });
    }
}

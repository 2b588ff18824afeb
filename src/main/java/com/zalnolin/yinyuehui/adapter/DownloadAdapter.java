/*
 * Lists downloaded items by name. Tapping one opens the player with the item's name, URL, cover,
 * id, collect flag and creator, and asks the player to start playback at once.
 */
package com.zalnolin.yinyuehui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.gturedi.views.StatefulLayout;
import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.activity.PlayActivity;
import com.zalnolin.yinyuehui.model.db.DownLoadModel;
import com.zalnolin.yinyuehui.util.StringUtil;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

public class DownloadAdapter extends CommonAdapter<DownLoadModel> {

    protected StatefulLayout statefulLayout;

    public StatefulLayout getStatefulLayout() {
        return statefulLayout;
    }

    public void setStatefulLayout(StatefulLayout statefulLayout) {
        this.statefulLayout = statefulLayout;
    }

    private Context context;

    public DownloadAdapter(Context context, List<DownLoadModel> datas) {
        super(context, R.layout.item_msg_list, datas);
        this.context = context;
    }

    @Override
    protected void convert(ViewHolder holder, final DownLoadModel item, int position) {
        // The row shows only the name; every other field is read only when the row is tapped.
        holder.setText(R.id.titleTv, StringUtil.getValue(item.getName()));
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // autoPlay is true, so the player starts without a further tap; the id comes from
                // getDowoLoadId and is sent as musicId.
                Intent intent = new Intent(context, PlayActivity.class);
                intent.putExtra("name", item.getName());
                intent.putExtra("musicUrl", item.getUrl());
                intent.putExtra("imgUrl", item.getImgUrl());
                intent.putExtra("musicId", item.getDowoLoadId());
                intent.putExtra("isCollect", item.getIsCollect());
                intent.putExtra("autoPlay", true);
                intent.putExtra("artist", item.getCreator());
                context.startActivity(intent);
            }
        });
    }
}

/*
 * Lists a user's collected records by name and opens a detail screen on tap. The screen is chosen
 * by a type fixed for the adapter: 1 music, 2 radio, 3 video, 4 song list. Each branch passes the
 * record id under a key specific to that screen, plus the cover image or the name where that
 * screen takes them. One adapter instance therefore serves one collection type.
 */
package com.zalnolin.yinyuehui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.gturedi.views.StatefulLayout;
import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.activity.MusicInfoActivity;
import com.zalnolin.yinyuehui.activity.RadioInfoActivity;
import com.zalnolin.yinyuehui.activity.SongListActivity;
import com.zalnolin.yinyuehui.activity.VideoInfoActivity;
import com.zalnolin.yinyuehui.model.CollectModel;
import com.zalnolin.yinyuehui.util.StringUtil;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

public class CollectAdapter extends CommonAdapter<CollectModel> {

    protected StatefulLayout statefulLayout;

    public StatefulLayout getStatefulLayout() {
        return statefulLayout;
    }

    public void setStatefulLayout(StatefulLayout statefulLayout) {
        this.statefulLayout = statefulLayout;
    }

    private Context context;
    /**
     * Only the values 1 to 4 select a screen.
     */
    private int type;

    public CollectAdapter(Context context, List<CollectModel> datas, int type) {
        super(context, R.layout.item_collect_list, datas);
        this.context = context;
        this.type = type;
    }

    @Override
    protected void convert(ViewHolder holder, final CollectModel item, int position) {
        // Only the name is displayed; the id and the cover are used only when the row is tapped.
        holder.setText(R.id.titleTv, StringUtil.getValue(item.getRecordName()));
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;
                if (1 == type) {//音乐
                    // Example: type 1 sends the record id as musicId and the cover as imgUrl.
                    intent = new Intent(context, MusicInfoActivity.class);
                    intent.putExtra("musicId", item.getRecordId());
                    intent.putExtra("imgUrl", item.getImgCover());
                } else if (2 == type) {//电台
                    // The radio screen receives only the id, with no cover.
                    intent = new Intent(context, RadioInfoActivity.class);
                    intent.putExtra("pgId", item.getRecordId());
                } else if (3 == type) {//视频
                    intent = new Intent(context, VideoInfoActivity.class);
                    intent.putExtra("videoId", item.getRecordId());
                    intent.putExtra("imgUrl", item.getImgCover());
                } else if (4 == type) {//歌单
                    // The song list receives the id, the name and the cover under
                    // musicSheet-prefixed keys.
                    intent = new Intent(context, SongListActivity.class);
                    intent.putExtra("musicSheetId", item.getRecordId());
                    intent.putExtra("musicSheetName", item.getRecordName());
                    intent.putExtra("musicCover", item.getImgCover());
                }
                context.startActivity(intent);
            }
        });
    }
}

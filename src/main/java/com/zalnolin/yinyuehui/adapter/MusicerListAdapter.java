package com.zalnolin.yinyuehui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.bumptech.glide.l;
import com.gturedi.views.StatefulLayout;
import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.activity.MusicerInfoActivity;
import com.zalnolin.yinyuehui.base.MusicApp;
import com.zalnolin.yinyuehui.model.MusicUser;
import com.zalnolin.yinyuehui.util.StringUtil;
import com.zalnolin.yinyuehui.widget.CircleImageView;
import com.zhy.a.a.a_2;
import com.zhy.a.a.c;

import java.util.List;

/**
 * 音乐家列表
 */

public class MusicerListAdapter extends a_2<MusicUser> {
    /**
     * Musician rows use item_musicer_list.
     */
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
    protected void a(c holder, final  MusicUser musicUser, int position) {
        holder.a(R.id.tv_user_name, StringUtil.getValue(musicUser.getMusicUserName()));
        // The remark goes into tv_quanzi_title, an id that the comment and dynamic layouts also
        // use for their body text.
        holder.a(R.id.tv_quanzi_title, StringUtil.getValue(musicUser.getRemark()));
        // img_user_icon in item_musicer_list must be a CircleImageView, or this cast throws
        // ClassCastException on every bind.
        CircleImageView circleImageView = (CircleImageView) holder.a(R.id.img_user_icon);
        l.c(MusicApp.getInstance()).a(StringUtil.getPicRealUrl(musicUser.getImgUrl()))
                .j(R.color.gray_e7).a(circleImageView);
        holder.a().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MusicerInfoActivity.class);
                // The extra keys "musicUserId" and "musicUserName" must match what
                // MusicerInfoActivity reads.
                intent.putExtra("musicUserId", musicUser.getMusicUserId());
                intent.putExtra("musicUserName", musicUser.getMusicUserName());
                context.startActivity(intent);
            }
        });
    }
}

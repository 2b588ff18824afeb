package com.zalnolin.yinyuehui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.l;
import com.gturedi.views.StatefulLayout;
import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.activity.MusicerInfoActivity;
import com.zalnolin.yinyuehui.base.MusicApp;
import com.zalnolin.yinyuehui.model.UserModel;
import com.zalnolin.yinyuehui.util.StringUtil;
import com.zalnolin.yinyuehui.widget.CircleImageView;
import com.zhy.a.a.a_2;
import com.zhy.a.a.c;

import java.util.List;

/**
 * User rows. A tap opens that user's profile with their id and name.
 */
public class UserAdapter extends a_2<UserModel> {

    private Context context;

    protected StatefulLayout statefulLayout;

    public StatefulLayout getStatefulLayout() {
        return statefulLayout;
    }

    public void setStatefulLayout(StatefulLayout statefulLayout) {
        this.statefulLayout = statefulLayout;
    }



    public UserAdapter(Context context, List<UserModel> datas) {
        super(context, R.layout.item_fs_list, datas);
        this.context = context;
    }

    @Override
    protected void a(c holder, final UserModel user, int position) {
        CircleImageView imageView = holder.a(R.id.ivUserHead);
        // Loading is skipped when the head image is empty, so the view keeps whatever image it
        // already holds.
        if (!TextUtils.isEmpty(user.getHeadImg())) {
            l.c(MusicApp.getInstance())
                    .a(StringUtil.getPicRealUrl(user.getHeadImg()))
                    .j(R.mipmap.btn_gf_home).a(imageView);
        }
        holder.a(R.id.titleTv, StringUtil.getValue(user.getUserName()));
        holder.a().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MusicerInfoActivity.class);
                intent.putExtra("musicUserId", user.getUserId());
                intent.putExtra("musicUserName", user.getUserName());
                context.startActivity(intent);
            }
        });
    }
}

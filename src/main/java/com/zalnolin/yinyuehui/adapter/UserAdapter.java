/*
 * Lists users with an avatar and a name; tapping a row opens the profile screen for that user. The
 * avatar is set explicitly in both cases, with or without an image, because rows are recycled.
 */
package com.zalnolin.yinyuehui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.gturedi.views.StatefulLayout;
import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.activity.MusicerInfoActivity;
import com.zalnolin.yinyuehui.base.MusicApp;
import com.zalnolin.yinyuehui.model.UserModel;
import com.zalnolin.yinyuehui.util.StringUtil;
import com.zalnolin.yinyuehui.widget.CircleImageView;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

public class UserAdapter extends CommonAdapter<UserModel> {

    private Context context;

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



    public UserAdapter(Context context, List<UserModel> datas) {
        super(context, R.layout.item_fs_list, datas);
        this.context = context;
    }

    @Override
    protected void convert(ViewHolder holder, final UserModel user, int position) {
        CircleImageView imageView = holder.getView(R.id.ivUserHead);
        // With no head image the row shows the default one, not what a recycled row held.
        if (!TextUtils.isEmpty(user.getHeadImg())) {
            // While the image loads, the default image is shown as the placeholder.
            Glide.with(MusicApp.getInstance())
                    .load(StringUtil.getPicRealUrl(user.getHeadImg()))
                    .placeholder(R.mipmap.btn_gf_home).into(imageView);
        } else {
            // Clearing cancels any pending load from the row's previous user, which could
            // otherwise finish later and overwrite the default image.
            Glide.clear(imageView);
            imageView.setImageResource(R.mipmap.btn_gf_home);
        }
        // The name goes through getValue before display.
        holder.setText(R.id.titleTv, StringUtil.getValue(user.getUserName()));
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user's id and name are sent under the same keys that the feed adapter uses
                // for this screen.
                Intent intent = new Intent(context, MusicerInfoActivity.class);
                intent.putExtra("musicUserId", user.getUserId());
                intent.putExtra("musicUserName", user.getUserName());
                context.startActivity(intent);
            }
        });
    }
}

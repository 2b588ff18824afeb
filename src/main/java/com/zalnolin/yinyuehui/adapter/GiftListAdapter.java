/*
 * Lists GiftBean items in item_gift_info rows, each showing the gift name, a prefixed bean count
 * and a Glide-loaded picture. Tapping a row opens GiftListInfoActivity with the gift's id and name
 * as extras. The StatefulLayout is only held and returned through its accessors.
 */
package com.zalnolin.yinyuehui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.gturedi.views.StatefulLayout;
import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.activity.GiftListInfoActivity;
import com.zalnolin.yinyuehui.base.MusicApp;
import com.zalnolin.yinyuehui.model.GiftBean;
import com.zalnolin.yinyuehui.util.StringUtil;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

public class GiftListAdapter extends CommonAdapter<GiftBean> {
    protected StatefulLayout statefulLayout;

    public StatefulLayout getStatefulLayout() {
        return statefulLayout;
    }

    public void setStatefulLayout(StatefulLayout statefulLayout) {
        this.statefulLayout = statefulLayout;
    }

    public GiftListAdapter(Context context, List<GiftBean> gifts) {
        super(context, R.layout.item_gift_info, gifts);
    }

    @Override
    protected void convert(ViewHolder holder, final GiftBean gift, int position) {
        holder.setText(R.id.tvMusicName, StringUtil.getValue(gift.getGiftName()));
        holder.setText(R.id.tvCount, "乐豆数：" + StringUtil.getValue(gift.getGiftDou()));
        ImageView imageView = holder.getView(R.id.ivPic);
        // The logo placeholder shows while the picture loads and covers the old picture of a
        // reused row until the new one arrives.
        Glide.with(MusicApp.getInstance()).load(StringUtil.getPicRealUrl(gift.getGiftImg())).placeholder(R.mipmap.logo).into(imageView);
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Starts the activity from mContext, the context CommonAdapter keeps from the
                // constructor. The extras giftId and giftName are the keys the receiving screen
                // has to read.
                Intent intent = new Intent(mContext, GiftListInfoActivity.class);
                intent.putExtra("giftId", gift.getGiftId());
                intent.putExtra("giftName", gift.getGiftName());
                mContext.startActivity(intent);
            }
        });
    }
}

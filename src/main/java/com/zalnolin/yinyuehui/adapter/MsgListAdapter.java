/*
 * Shows MsgModel entries as single-title rows in item_msg_list, choosing fields by type. Type 1
 * takes its title and id from msgName and msgId; every other type uses hTitle and hId. Each row
 * opens MsgInfoActivity, passing the chosen id under the same msgId key together with the type.
 */
package com.zalnolin.yinyuehui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.gturedi.views.StatefulLayout;
import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.activity.MsgInfoActivity;
import com.zalnolin.yinyuehui.model.MsgModel;
import com.zalnolin.yinyuehui.util.StringUtil;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

public class MsgListAdapter extends CommonAdapter<MsgModel> {
    protected StatefulLayout statefulLayout;
    private Context context;

    public StatefulLayout getStatefulLayout() {
        return statefulLayout;
    }

    public void setStatefulLayout(StatefulLayout statefulLayout) {
        this.statefulLayout = statefulLayout;
    }


    public MsgListAdapter(Context context, List<MsgModel> infos) {
        super(context, R.layout.item_msg_list, infos);
        this.context = context;
    }

    @Override
    protected void convert(ViewHolder holder, final MsgModel msg, int position) {

        // Both branches set the row click listener, so a reused row never keeps a listener for
        // another message. For example, a type-2 message with hId 7 shows its hTitle and launches
        // with msgId 7 and type 2.
        if (1 == msg.getType()) {
            holder.setText(R.id.titleTv, StringUtil.getValue(msg.getMsgName()));
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MsgInfoActivity.class);
                    intent.putExtra("msgId", msg.getMsgId());
                    intent.putExtra("type", msg.getType());
                    context.startActivity(intent);
                }
            });
        } else {
            holder.setText(R.id.titleTv, StringUtil.getValue(msg.gethTitle()));
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MsgInfoActivity.class);
                    intent.putExtra("msgId", msg.gethId());
                    intent.putExtra("type", msg.getType());
                    context.startActivity(intent);
                }
            });
        }

    }
}

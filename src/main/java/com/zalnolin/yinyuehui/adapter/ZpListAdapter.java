/*
 * Binds each ZpModel production to an item_bz_list_zp row that shows its name. The row swaps
 * between a check box in edit mode and a second icon outside it. Ticked production ids are kept in
 * a set so recycled rows redraw their tick, and each change is passed to
 * EventBusFatory.delRecordMusic. Tapping a row opens MusicInfoActivity with the production id.
 */
package com.zalnolin.yinyuehui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.gturedi.views.StatefulLayout;
import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.activity.MusicInfoActivity;
import com.zalnolin.yinyuehui.model.db.ZpModel;
import com.zalnolin.yinyuehui.util.EventBusFatory;
import com.zalnolin.yinyuehui.util.StringUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ZpListAdapter extends com.zhy.adapter.abslistview.CommonAdapter<ZpModel> {
    private Context context;
    private int type;
    private boolean editMode = false;
    /**
     * Production ids that are currently ticked. Nothing here clears the set, so ticks survive
     * switching edit mode off and on again.
     */
    private Set<String> checked = new HashSet<>();

    public StatefulLayout getStatefulLayout() {
        return statefulLayout;
    }

    public void setStatefulLayout(StatefulLayout statefulLayout) {
        this.statefulLayout = statefulLayout;
    }

    protected StatefulLayout statefulLayout;
    public ZpListAdapter(Context context, List<ZpModel> musicList, int type) {
        super(context, R.layout.item_bz_list_zp, musicList);
        this.context = context;
        this.type = type;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(com.zhy.adapter.abslistview.ViewHolder holder, final ZpModel music, int position) {

        holder.setText(R.id.titleTv, StringUtil.getValue(music.getProductionName()));
        holder.setVisible(R.id.img_down, editMode);
        // The two icons use opposite visibility, so exactly one of them shows in either mode.
        holder.setVisible(R.id.img_down_record, !editMode);
        // A reused row shows this model's own tick, set before the listener so it reports nothing.
        ((CheckBox) holder.getView(R.id.img_down)).setOnCheckedChangeListener(null);
        ((CheckBox) holder.getView(R.id.img_down)).setChecked(checked.contains(music.getProductionId()));
        ((CheckBox) holder.getView(R.id.img_down)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Keyed by production id, so a repeated tick adds nothing and an untick of an
                // absent id does nothing. The change is still reported every time.
                if (isChecked) {
                    checked.add(music.getProductionId());
                } else {
                    checked.remove(music.getProductionId());
                }
                EventBusFatory.delRecordMusic(music, isChecked);
            }
        });


        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MusicInfoActivity.class);
                intent.putExtra("musicId", music.getProductionId());
                // Only the id comes from the model, and the image url extra is sent as an empty
                // string.
                intent.putExtra("imgUrl", "");
                context.startActivity(intent);
            }
        });

        // Giving the icon a click listener makes it clickable, so a tap on it runs this empty
        // handler and does not reach the row's listener that opens the detail screen.
        holder.setOnClickListener(R.id.img_down_record,new View.OnClickListener(){

            @Override
            public void onClick(View view) {
            }
        });
    }

}

/*
 * Binds each RecordModel to an item_bz_list_record row that shows the record name and, only while
 * edit mode is on, a check box. Ticks are remembered by record id in a set, so recycled rows
 * redraw the right state. Each tick or untick made after binding is passed to
 * EventBusFatory.delRecord along with its new state. Switching edit mode redraws every row, and
 * the status layout is only stored here and handed back out.
 */
package com.zalnolin.yinyuehui.adapter;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.gturedi.views.StatefulLayout;
import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.model.db.RecordModel;
import com.zalnolin.yinyuehui.util.EventBusFatory;
import com.zalnolin.yinyuehui.util.StringUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RecordListAdapter extends com.zhy.adapter.abslistview.CommonAdapter<RecordModel> {
    private Context context;
    private int type;
    private boolean editMode = false;
    /**
     * Record ids that are currently ticked. Nothing here clears the set, so ticks survive leaving
     * and re-entering edit mode.
     */
    private Set<String> checked = new HashSet<>();

    public RecordListAdapter(Context context, List<RecordModel> musicList, int type) {
        super(context, R.layout.item_bz_list_record, musicList);
        this.context = context;
        this.type = type;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // A full redraw makes every visible row show or hide its check box at once.
        notifyDataSetChanged();
    }

    public StatefulLayout getStatefulLayout() {
        return statefulLayout;
    }

    public void setStatefulLayout(StatefulLayout statefulLayout) {
        this.statefulLayout = statefulLayout;
    }

    protected StatefulLayout statefulLayout;

    @Override
    protected void convert(com.zhy.adapter.abslistview.ViewHolder holder, final RecordModel music, int position) {
        holder.setText(R.id.titleTv, StringUtil.getValue(music.getRecordName()));
        holder.setVisible(R.id.img_down, editMode);

        // A reused row shows this record's own tick, set before the listener so it reports nothing.
        ((CheckBox) holder.getView(R.id.img_down)).setOnCheckedChangeListener(null);
        ((CheckBox) holder.getView(R.id.img_down)).setChecked(checked.contains(music.getRecordId()));
        ((CheckBox) holder.getView(R.id.img_down)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Because the set is keyed by id, ticking the same record twice keeps one entry,
                // and unticking one that is absent changes nothing.
                if (isChecked) {
                    checked.add(music.getRecordId());
                } else {
                    checked.remove(music.getRecordId());
                }
                // Fires for unticks as well, so the receiver always gets the new state rather than
                // only additions.
                EventBusFatory.delRecord(music, isChecked);
            }
        });

    }

}

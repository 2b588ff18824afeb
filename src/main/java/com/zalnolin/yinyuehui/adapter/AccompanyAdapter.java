/*
 * Binds accompaniment records to list rows whose behaviour depends on a mode fixed at
 * construction. In mode 1 the row's icon downloads the track. Otherwise the icon starts the audio
 * recorder for that item. Each row shows the item's name and an icon image chosen by mode, and the
 * click handlers capture the row's item, so every click acts on that row's record. Every recording
 * is configured with one shared WAV path on external storage, so all rows target the same file.
 */
package com.zalnolin.yinyuehui.adapter;

import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import cafe.adriel.androidaudiorecorder.model.AudioChannel;
import cafe.adriel.androidaudiorecorder.model.AudioSampleRate;
import cafe.adriel.androidaudiorecorder.model.AudioSource;

import com.gturedi.views.StatefulLayout;
import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.base.BaseActivity;
import com.zalnolin.yinyuehui.model.db.AccompanyModel;
import com.zalnolin.yinyuehui.util.AndroidAudioRecorder;
import com.zalnolin.yinyuehui.util.FileDownLoadUtil;
import com.zalnolin.yinyuehui.util.StringUtil;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

public class AccompanyAdapter extends CommonAdapter<AccompanyModel> {

    /**
     * Holder for the loading/content view, supplied by the owner through the setter; nothing in
     * this adapter reads it.
     */
    protected StatefulLayout statefulLayout;

    public StatefulLayout getStatefulLayout() {
        return statefulLayout;
    }

    public void setStatefulLayout(StatefulLayout statefulLayout) {
        this.statefulLayout = statefulLayout;
    }

    /**
     * Kept as a BaseActivity because the recorder builder and the colour lookup are given this
     * activity.
     */
    private BaseActivity activity;
    /**
     * The value 1 selects download mode; any other value shows the record icon, but a tap on the
     * row body records only when the value is exactly 2.
     */
    private int mode;

    /**
     * Computed once, when the class loads, from the external storage root; both record handlers
     * pass this same path.
     */
    private static final String recordFilePath = Environment.getExternalStorageDirectory().getPath()
            + "/recorded_audio.wav";

    public AccompanyAdapter(BaseActivity context, List<AccompanyModel> datas, int mode) {
        super(context, R.layout.item_bz_list, datas);
        this.activity = context;
        this.mode = mode;
    }

    @Override
    protected void convert(ViewHolder holder, final AccompanyModel item, int position) {
        holder.setText(R.id.titleTv, StringUtil.getValue(item.getAccName()));
        // Both branches make the icon visible and only its image differs, so a recycled row always
        // gets the icon that matches the current mode.
        final ImageView imgDown = holder.getView(R.id.img_down);
        //伴奏
        if (1 == mode) {
            holder.setVisible(R.id.img_down, true);
            imgDown.setImageResource(R.mipmap.icon_downbz);
        } else {
            holder.setVisible(R.id.img_down, true);
            imgDown.setImageResource(R.mipmap.icon_bz_record);
        }
        // In mode 1 a tap on the row body does nothing; only the icon acts.
        holder.getView(R.id.layout_content_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (2 == mode) {//录制
                    // Stereo microphone input at 48 kHz, manual start, screen kept on and no
                    // dialog; the row's model is handed to the recorder along with these settings.
                    AndroidAudioRecorder.with(activity)
                            .setFilePath(recordFilePath)
                            .setColor(ContextCompat.getColor(activity, R.color.theme))
                            .setRequestCode(100)
                            .setSource(AudioSource.MIC)
                            .setChannel(AudioChannel.STEREO)
                            .setSampleRate(AudioSampleRate.HZ_48000)
                            .setAutoStart(false)
                            .setKeepDisplayOn(true)
                            .setShowDialog(false)
                            .setModel(item)
                            .record();
                }
            }
        });
        holder.getView(R.id.img_down).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == mode) {//伴奏
                    // The download receives the item's path, name, id and type, as well as the
                    // item itself.
                    FileDownLoadUtil.downloadBz(item.getAccPath(), item.getAccName(), item, item.getAccId(), item.getType());
                } else {
                    // Uses the same settings as the row-click recording, so the two builders must
                    // be changed together.
                    AndroidAudioRecorder.with(activity)
                            .setFilePath(recordFilePath)
                            .setColor(ContextCompat.getColor(activity, R.color.theme))
                            .setRequestCode(100)
                            .setSource(AudioSource.MIC)
                            .setChannel(AudioChannel.STEREO)
                            .setSampleRate(AudioSampleRate.HZ_48000)
                            .setAutoStart(false)
                            .setKeepDisplayOn(true)
                            .setShowDialog(false)
                            .setModel(item)
                            .record();
                }
            }
        });
    }
}

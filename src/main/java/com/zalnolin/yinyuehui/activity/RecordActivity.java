/*
 * Record-song screen: tapping ivRecordMusic starts the AndroidAudioRecorder builder, which sets
 * the output file, the theme color, request code 100, microphone input, stereo, 48 kHz, manual
 * start, screen kept on and a dialog, then calls record(). The click listener is attached in
 * initTitleBarListener, and onClick handles no other id.
 */
package com.zalnolin.yinyuehui.activity;

import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.view.View;

import cafe.adriel.androidaudiorecorder.model.AudioChannel;
import cafe.adriel.androidaudiorecorder.model.AudioSampleRate;
import cafe.adriel.androidaudiorecorder.model.AudioSource;

import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.base.BaseActivity;
import com.zalnolin.yinyuehui.base.MusicApp;
import com.zalnolin.yinyuehui.util.AndroidAudioRecorder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @Title: 录歌页面
 * @Package com.zalnolin.yinyuehui.activity
 */
public class RecordActivity extends BaseActivity{
    /**
     * Built once when the class loads: the root of external storage plus a fixed file name, so
     * every recording is given the same path.
     */
    private static final String recordedFilePath = Environment.getExternalStorageDirectory().getPath()+"/recorded_audio.wav";
    private String outputPath = Environment.getExternalStorageDirectory() + File.separator + "muscic" + File.separator + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())+"recorded_audio.wav";

    private AudioSource audioSource = AudioSource.MIC;
    private AudioChannel audioChannel = AudioChannel.STEREO;
    private AudioSampleRate sampleRate = AudioSampleRate.HZ_44100;
    private int themeColor = MusicApp.getInstance().getResources().getColor(R.color.themeIndex);

    private boolean isRecording=false;
    private boolean isSaving=false;
    private int recordState=0;

    @Override
    public int getLayoutId() {
        // The screen's layout, which holds the ivRecordMusic button.
        return R.layout.fragment_diy;
    }

    @Override
    public void initViews() {
        setTitleText("录歌");
    }

    @Override
    public void initData() {

    }


    @Override
    public void initTitleBarListener() {
        super.initTitleBarListener();

        // The only listener this class adds; clicks on it arrive in onClick below.
        findViewById(R.id.ivRecordMusic).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()){
            case R.id.ivRecordMusic:
                // All recorder settings are given in this chain, so a change to source, channel,
                // rate or path belongs here.
                AndroidAudioRecorder.with(this)
                                // 设置文件路径
                                .setFilePath(recordedFilePath)

                                // 设置主要颜色
                                .setColor(ContextCompat.getColor(this, R.color.theme))

                                // 设置请求码
                                .setRequestCode(100)

                                // 设置音频源
                                .setSource(AudioSource.MIC)

                                // 设置音频通道
                                .setChannel(AudioChannel.STEREO)

                                // 设置采样率
                                .setSampleRate(AudioSampleRate.HZ_48000)

                                // 设置自动开始
                                .setAutoStart(false)

                                // 保持屏幕开启
                                .setKeepDisplayOn(true)

                                // 显示对话框
                                .setShowDialog(true)


                                // 启动录音界面
                                .record();

                break;
            // Other ids, handled by super.onClick, need nothing more here.
            default:
                break;
        }
    }

}

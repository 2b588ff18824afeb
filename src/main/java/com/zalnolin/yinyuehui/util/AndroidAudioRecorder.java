/*
 * Builds the Intent that opens RecordDetailActivity for a recording, then starts it for a result.
 * with creates the builder and its Intent once. Each setter adds one extra and returns the same
 * builder, so the calls can be chained. record launches the activity with the stored request code.
 * The extra keys are the only link to the receiving activity, so a renamed key must change on both
 * sides.
 */
package com.zalnolin.yinyuehui.util;

import android.app.Activity;
import android.content.Intent;

import cafe.adriel.androidaudiorecorder.model.AudioChannel;
import cafe.adriel.androidaudiorecorder.model.AudioSampleRate;
import cafe.adriel.androidaudiorecorder.model.AudioSource;

import com.zalnolin.yinyuehui.activity.RecordDetailActivity;
import com.zalnolin.yinyuehui.model.db.AccompanyModel;

/**
 * 打开录歌界面（RecordDetailActivity），录音参数作为 extras 传入
 */
public class AndroidAudioRecorder {
    private final Activity activity;
    private final Intent intent;
    /**
     * Stays 0 unless setRequestCode is called. It is the code the calling activity gets back in
     * onActivityResult.
     */
    private int requestCode;

    private AndroidAudioRecorder(Activity activity) {
        this.activity = activity;
        this.intent = new Intent(activity, RecordDetailActivity.class);
    }

    public static AndroidAudioRecorder with(Activity activity) {
        return new AndroidAudioRecorder(activity);
    }

    public AndroidAudioRecorder setFilePath(String filePath) {
        // Each extra key is a plain string. The activity must read the value under the same key
        // and type for it to take effect.
        intent.putExtra("filePath", filePath);
        return this;
    }

    public AndroidAudioRecorder setColor(int color) {
        intent.putExtra("color", color);
        return this;
    }

    public AndroidAudioRecorder setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public AndroidAudioRecorder setSource(AudioSource source) {
        intent.putExtra("source", source);
        return this;
    }

    public AndroidAudioRecorder setChannel(AudioChannel channel) {
        intent.putExtra("channel", channel);
        return this;
    }

    public AndroidAudioRecorder setSampleRate(AudioSampleRate sampleRate) {
        intent.putExtra("sampleRate", sampleRate);
        return this;
    }

    public AndroidAudioRecorder setAutoStart(boolean autoStart) {
        intent.putExtra("autoStart", autoStart);
        return this;
    }

    public AndroidAudioRecorder setKeepDisplayOn(boolean keepDisplayOn) {
        intent.putExtra("keepDisplayOn", keepDisplayOn);
        return this;
    }

    /**
     * 打开时先弹出伴奏选择框
     */
    public AndroidAudioRecorder setShowDialog(boolean showDialog) {
        intent.putExtra("showDialog", showDialog);
        return this;
    }

    /**
     * 跟唱的伴奏
     */
    public AndroidAudioRecorder setModel(AccompanyModel model) {
        // AccompanyModel goes in as a Serializable extra, so the opened activity works on a copy,
        // not on this object.
        intent.putExtra("model", model);
        return this;
    }

    /**
     * Setters called after this have no effect on the launched activity, because the Intent has
     * already been sent.
     */
    public void record() {
        activity.startActivityForResult(intent, requestCode);
    }
}

/*
 * Records a sung take to a WAV file while an optional downloaded accompaniment plays. It also
 * drives a wave visualizer and a seek bar that counts recorded seconds, and on close it copies the
 * take into the record folder and stores a RecordModel row. onCreate reads its settings from
 * intent extras or the saved bundle, and the record button runs toggleRecording, which alternates
 * between pauseRecording and resumeRecording. resumeRecording builds the OmRecorder on filePath on
 * first use and starts a one-second Timer whose ticks advance the seek bar on the UI thread.
 * restartRecording tears down the recorder, timer, visualizer and accompaniment so the next resume
 * starts a new take, and the recorded flag decides whether onDestroy saves anything.
 */
package com.zalnolin.yinyuehui.activity;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import omrecorder.AudioChunk;
import omrecorder.OmRecorder;
import omrecorder.PullTransport;
import omrecorder.Recorder;

import cafe.adriel.androidaudiorecorder.Util;
import cafe.adriel.androidaudiorecorder.VisualizerHandler;
import cafe.adriel.androidaudiorecorder.model.AudioChannel;
import cafe.adriel.androidaudiorecorder.model.AudioSampleRate;
import cafe.adriel.androidaudiorecorder.model.AudioSource;

import com.cleveroad.audiovisualization.GLAudioVisualizationView;
import com.czt.mp3recorder.MP3Recorder;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.orhanobut.logger.Logger;
import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.base.BaseActivity;
import com.zalnolin.yinyuehui.dao.AccompanyDao;
import com.zalnolin.yinyuehui.dao.RecordDao;
import com.zalnolin.yinyuehui.fragment.ZpRecordFrament;
import com.zalnolin.yinyuehui.model.db.AccompanyModel;
import com.zalnolin.yinyuehui.model.db.RecordModel;
import com.zalnolin.yinyuehui.widget.AccompanySelectDialog;
import com.shuyu.waveview.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 录歌界面
 */

public class RecordDetailActivity extends BaseActivity  implements MediaPlayer.OnCompletionListener, PullTransport.OnAudioChunkPulledListener {
    private GLAudioVisualizationView visualizationView;
    private ImageView recordImage;
    @Override
    public int getLayoutId() {
        return R.layout.activity_diy_detail;
    }

    /**
     * The title-bar right button is the retake action: it tears everything down and clears
     * recorded, so closing the screen afterwards saves nothing unless a later resume sets the flag
     * again.
     */
    @Override
    protected void onRightAction() {
        super.onRightAction();
        restartRecording(null);
        recorded = false;
        Logger.d("录歌结束了哈哈");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored bundle takes priority over the intent, so recreation keeps the same file
        // path, audio settings and chosen accompaniment; the accompaniment dialog is offered only
        // on a fresh start.
        if(savedInstanceState != null){
            filePath = savedInstanceState.getString("filePath");
            audioSource = (AudioSource) savedInstanceState.getSerializable("source");
            audioChannel = (AudioChannel) savedInstanceState.getSerializable("channel");
            sampleRate = (AudioSampleRate) savedInstanceState.getSerializable("sampleRate");
            color = savedInstanceState.getInt("color");
            autoStart = savedInstanceState.getBoolean("autoStart");
            keepDisplayOn = savedInstanceState.getBoolean("keepDisplayOn");
            if (savedInstanceState.getSerializable("model") != null) {
                onAccompanySelected((AccompanyModel) savedInstanceState.getSerializable("model"));
            }
        }else{
            filePath = getIntent().getStringExtra("filePath");
            audioSource = (AudioSource) getIntent().getSerializableExtra("source");
            audioChannel = (AudioChannel) getIntent().getSerializableExtra("channel");
            sampleRate = (AudioSampleRate) getIntent().getSerializableExtra("sampleRate");
            color = getIntent().getIntExtra("color", Color.BLACK);
            autoStart = getIntent().getBooleanExtra("autoStart", false);
            keepDisplayOn = getIntent().getBooleanExtra("keepDisplayOn", false);
            if (getIntent().getSerializableExtra("model") != null) {
                onAccompanySelected((AccompanyModel) getIntent().getSerializableExtra("model"));
            }
            if (getIntent().getBooleanExtra("showDialog", false)) {
                new AccompanySelectDialog(this, new AccompanyDao(this).findByStatus("2"), statefulLayout).show();
            }
        }
        // This must run after color is assigned above, because the builder reads it for both the
        // layer colour and the darker background.
        createVisualizationView();
        ((ViewGroup) findViewById(R.id.layout_visualizer)).addView(visualizationView);

        recordImage = findViewById(R.id.ivRecordMusic);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("filePath", filePath);
        outState.putSerializable("source", audioSource);
        outState.putSerializable("channel", audioChannel);
        outState.putSerializable("sampleRate", sampleRate);
        outState.putInt("color", color);
        outState.putBoolean("autoStart", autoStart);
        outState.putBoolean("keepDisplayOn", keepDisplayOn);
        outState.putSerializable("model", accompany);
        super.onSaveInstanceState(outState);
    }

    /**
     * resumeRecording later opens this model's downloaded file, and saveRecord uses its name as
     * the record name.
     */
    public void onAccompanySelected(AccompanyModel model) {
        setTitleText(model.getAccName());
        accompany = model;
    }

    /**
     * 关闭时结束录音（写入 WAV 头）和伴奏，录过的存入我的录音
     */
    @Override
    protected void onDestroy() {
        // Teardown comes before the copy so saveRecord reads the finished file; recorded becomes
        // true only after at least one resumeRecording.
        restartRecording(null);
        if (recorded) {
            saveRecord();
        }
        super.onDestroy();
    }

    /**
     * 录音复制到 ZpRecordFrament.recordDir 下的新文件；跟唱时以伴奏名为录音名，否则以时间命名
     */
    private void saveRecord() {
        Date now = new Date();
        // The id is a 17-digit timestamp down to milliseconds plus ".wav"; it serves as both the
        // file name and the database record id.
        String recordId = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(now) + ".wav";
        File record = new File(ZpRecordFrament.recordDir + recordId);
        record.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(filePath); OutputStream out = new FileOutputStream(record)) {
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // If any read or write fails, no RecordModel is saved, so the database never lists a
            // take whose copy failed.
            return;
        }
        RecordModel model = new RecordModel();
        model.setRecordId(recordId);
        model.setRecordName(accompany != null ? accompany.getAccName() : "录音" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
        new RecordDao(this).save(model);
    }

    /**
     * Nulling the player makes the next resumeRecording create a fresh one, so after a retake the
     * accompaniment starts again from the beginning.
     */
    private void stopAccompany() {
        if (accompanyPlayer != null) {
            accompanyPlayer.release();
            accompanyPlayer = null;
        }
    }

    private void createVisualizationView() {

        // The view has one layer of six waves and 20 randomly sized bubbles, fed amplitudes
        // through the VisualizerHandler that each resume links.
        visualizationView = new GLAudioVisualizationView.Builder(this)
                .setLayersCount(1)
                .setWavesCount(6)
                .setWavesHeight(R.dimen.aar_wave_height)
                .setWavesFooterHeight(R.dimen.aar_footer_height)
                .setBubblesPerLayer(20)
                .setBubblesSize(R.dimen.aar_bubble_size)
                .setBubblesRandomizeSize(true)
                .setBackgroundColor(Util.getDarkerColor(color))
                .setLayerColors(new int[]{color})
                .build();
    }

    private MediaPlayer player;
    private AccompanyModel accompany;
    private MediaPlayer accompanyPlayer;
    /**
     * Set by resumeRecording and cleared by the retake action; onDestroy saves a copy only while
     * it is true.
     */
    private boolean recorded;
    private SeekBar seekBar = null;
    /**
     * The difference between these two times, in seconds, becomes the seek bar maximum, and
     * startTime is the offset added to the time label.
     */
    private String startTime = "00:00:00";
    private String endTime = "21:23:21";
    private int totalSeconds = 0;
    private int screenWidth;
    /**
     * The time label moves this many pixels per second of progress, so the full range spans 80% of
     * the screen width.
     */
    private float pixelsPerSecond = 0;
    private ViewGroup.LayoutParams trackLayoutParams;
    private TextView timeView;
    private boolean started = false;

    private String filePath;
    private AudioSource audioSource;
    private AudioChannel audioChannel;
    private AudioSampleRate sampleRate;
    private int color;
    private boolean autoStart;
    private boolean keepDisplayOn;

    private int recordedSeconds;
    /**
     * True between resumeRecording and pauseRecording; it gates amplitude forwarding, tick
     * counting and what the next tap does.
     */
    private boolean recording;
    /**
     * resumeRecording creates the recorder and stopRecorder nulls it, so a non-null recorder means
     * a take is in progress, running or paused.
     */
    private Recorder recorder;
    private int playedSeconds;
    private Timer recordTimer;
    private MP3Recorder mp3Recorder;
    private VisualizerHandler visualizerHandler;

    @Override
    public void initViews() {
        setTitleText("录歌");
        titleBar.setTvRight("重唱");
        screenWidth=getWindowManager().getDefaultDisplay().getWidth();
        timeView=new TextView(this);
        timeView.setBackgroundColor(Color.rgb(245, 245, 245));
        timeView.setTextColor(Color.rgb(0, 161, 229));
        timeView.setTextSize(16f);
        // The time label is added to the seek bar's parent at full screen width and 50 px high;
        // zero padding on the seek bar keeps progress 0 at x = 0, where the label starts.
        trackLayoutParams = new ViewGroup.LayoutParams(screenWidth,50);
        timeView.layout(0, 20, screenWidth, 80);
        seekBar = findViewById(R.id.seekbar);
        seekBar.setOnSeekBarChangeListener(new SeekListener());


        seekBar.setPadding(0,0,0,0);
        ((ViewGroup) seekBar.getParent()).addView(timeView, trackLayoutParams);

        resetProgress();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initTitleBarListener() {
        super.initTitleBarListener();
        findViewById(R.id.ivRecordMusic).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){

            case R.id.ivRecordMusic:
                toggleRecording(v);

                break;
                default:
                    break;
        }
    }

    public void resetProgress() {
        timeView.setText(startTime);
        // With the defaults, 00:00:00 to 21:23:21 gives 21*3600 + 23*60 + 21 = 77001 seconds; on a
        // 1080 px screen pixelsPerSecond is 1080 / 77001 * 0.8, about 0.0112.
        totalSeconds = calcDurationSeconds(startTime, endTime);
        seekBar.setEnabled(true);
        seekBar.setMax(totalSeconds);
        seekBar.setProgress(0);
        pixelsPerSecond = (float)((float)screenWidth/totalSeconds * 0.8);
    }

    /**
     * Parses both "HH:mm:ss" strings and subtracts field by field, and the weighted sum absorbs
     * negative differences: 01:50:00 to 02:10:00 gives 3600 - 2400 = 1200 seconds.
     */
    private static int calcDurationSeconds(String startTime, String endTime) {
        String[] startParts = startTime.split(":");
        String[] endParts = endTime.split(":");
        int startHour = Integer.valueOf(startParts[0]);
        int startMinute = Integer.valueOf(startParts[1]);
        int startSecond = Integer.valueOf(startParts[2]);

        int endHour = Integer.valueOf(endParts[0]);
        int endMinute = Integer.valueOf(endParts[1]);
        int endSecond = Integer.valueOf(endParts[2]);

        int hours = endHour-startHour;
        int minutes = endMinute-startMinute;
        int seconds = endSecond-startSecond;
        return hours*3600+minutes*60+seconds;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        stopPlayback();
    }

    @Override
    public void onAudioChunkPulled(AudioChunk data) {
        // Chunks that arrive while recording is false are reported as zero amplitude, so the waves
        // stay flat instead of showing the microphone level.
        float maxAmplitude = recording ? (float) (data.maxAmplitude()) : 0F;
        visualizerHandler.onDataReceived(maxAmplitude);
    }

    /**
     * 将秒转换为时分秒并加上开始的时分秒
     */
    private String formatTime(int second, String beginTime){
        String[] beginParts = beginTime.split(":");
        int beginHour = Integer.valueOf(beginParts[0]);
        int beginMinute = Integer.valueOf(beginParts[1]);
        int beginSecond = Integer.valueOf(beginParts[2]);
        String sec;
        String min;
        String h;
        // Adds beginTime field by field with carries: for 15 seconds after 00:59:50, 50 + 15 = 65
        // carries into minutes and gives "05", then 59 + 1 = 60 carries into hours and gives "00",
        // so the result is "01:00:05".
        int hour = second/3600 ;
        int minute = second % 3600 /60;
        int secondPart = second%60;
        if(secondPart+beginSecond>=60){
            int wrapped = (beginSecond+secondPart)%60;
            minute ++;
            if(wrapped>=10){
                sec = wrapped+"";
            }else{
                sec = "0"+wrapped;
            }
        }else {
            if(secondPart+beginSecond>=10){
                sec = (beginSecond+secondPart)+"";
            }else{
                sec = "0"+(beginSecond+secondPart);
            }
        }
        if(minute + beginMinute >= 60){
            int wrapped = (minute+beginMinute)%60;
            hour++;
            if(wrapped>=10){
                min = wrapped+"";
            }else{
                min = "0"+wrapped;
            }
        }else {
            if(minute + beginMinute >= 10){
                min = (minute+beginMinute)+"";
            }else{
                min = "0"+(minute+beginMinute);
            }
        }
        if(hour+beginHour<10){
            h = "0"+(hour+beginHour);
        }else{
            h = (hour+beginHour)+"";
        }

        return h+":"+min+":"+sec;
    }


    private class SeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Moves the label's left edge in proportion to progress so the text follows the thumb;
            // this also runs when onTimerTick sets progress from code.
            timeView.layout((int) (progress*pixelsPerSecond),20,screenWidth,80);
            timeView.setText(formatTime(progress, startTime));
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    private void startRecording() {
        mp3Recorder.setErrorHandler(new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 22){
                    Toast.makeText(RecordDetailActivity.this, "没有麦克风权限", Toast.LENGTH_SHORT).show();
                    discardRecording();
                }
            }
        });
        try {
            mp3Recorder.start();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "录音出现异常", Toast.LENGTH_SHORT).show();
            discardRecording();
            return;
        }
        onRecordingStarted();
        started = true;
    }

    private void onRecordingStarted() {
    }

    private void discardRecording() {
        onRecordingDiscarded();
        FileUtils.deleteFile(filePath);
        filePath = "";
        if(mp3Recorder != null && mp3Recorder.isRecording()){
            mp3Recorder.stop();
        }
    }

    private void onRecordingDiscarded() {
    }


    /**
     * Nulling recorder makes the next resumeRecording build a new OmRecorder on filePath, which
     * starts a new take.
     */
    private void stopRecorder() {
        visualizationView.release();
        if (visualizerHandler != null) {
            visualizerHandler.stop();
        }
        recordedSeconds = 0;
        if (recorder != null) {
            recorder.stopRecording();
            recorder = null;
        }


        cancelTimer();
    }

    // 这里的就类似重录
    public void restartRecording(View v) {
        // A paused take has recording false, so it falls to the last branch, which still reaches
        // stopRecorder and ends that take.
        if (recording) {
            pauseRecording();
            stopRecorder();
        } else if (isPlaying()) {
            stopPlayback();
        } else {
            visualizerHandler = new VisualizerHandler();
            visualizationView.linkTo(visualizerHandler);
            visualizationView.release();
            if (visualizerHandler != null) {
                visualizerHandler.stop();
            }
            stopRecorder();
        }
        stopAccompany();
        recordedSeconds = 0;
        playedSeconds = 0;
        resetProgress();
    }


    private boolean isPlaying() {
        try {
            // MediaPlayer.isPlaying throws IllegalStateException in some player states, so any
            // exception counts as not playing.
            return player != null && player.isPlaying() && !recording;
        } catch (Exception e) {
            return false;
        }
    }

    private void stopPlayback() {
        visualizationView.release();
        if (visualizerHandler != null) {
            visualizerHandler.stop();
        }
        if (player != null) {
            // Any failure from stop or reset is ignored, so the visualizer and timer are still
            // shut down.
            try {
                player.stop();
                player.reset();
            } catch (Exception e) {
            }
        }
        cancelTimer();
    }

    private void cancelTimer() {
        if (recordTimer != null) {
            recordTimer.cancel();
            recordTimer.purge();
            recordTimer = null;
        }
    }

    public void toggleRecording(View v) {
        // Playback stops at once, while the pause-or-resume choice runs in the Runnable passed to
        // Util.wait with 100, so it reads recording at that moment.
        stopPlayback();
        cafe.adriel.androidaudiorecorder.Util.wait(100, new Runnable() {
            @Override
            public void run() {
                // 关闭后才到的点按不再开始录音
                if (isDestroyed()) {
                    return;
                }
                if (recording) {
                    pauseRecording();
                } else {
                    resumeRecording();
                }
            }
        });
    }

    private void pauseRecording() {
        // Clearing the flag first stops onAudioChunkPulled from forwarding amplitude and
        // onTimerTick from counting.
        recording = false;
        if (!isFinishing()) {
        }
        recordImage.setImageResource(R.drawable.aar_ic_rec);
        visualizationView.release();
        if (visualizerHandler != null) {
            visualizerHandler.stop();
        }
        if (recorder != null) {
            // Unlike stopRecorder, this keeps the recorder and its file, so the next resume
            // continues the same take; the accompaniment is paused, not released, and resumes from
            // the same point.
            recorder.pauseRecording();
        }
        if (accompanyPlayer != null) {
            accompanyPlayer.pause();
        }
        cancelTimer();
    }

    private void resumeRecording() {
        recording = true;
        recordImage.setImageResource(R.drawable.aar_ic_pause);
        // A fresh handler is linked on every resume because pause and stop call stop on the
        // previous one.
        visualizerHandler = new VisualizerHandler();
        visualizationView.linkTo(visualizerHandler);
        if(recorder == null){
            if(!new File(filePath).exists()){
                try {
                    new File(filePath).createNewFile();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The microphone is set up from the source, channel and sample rate read in onCreate,
            // and this activity receives each pulled chunk.
            recorder = OmRecorder.wav(new PullTransport.Default(cafe.adriel.androidaudiorecorder.Util.getMic(audioSource, audioChannel, sampleRate), this), new File(filePath));
        }

        recorder.resumeRecording();
        recorded = true;
        // 伴奏为 FileDownLoadUtil.downloadBz 下载的文件
        if (accompany != null && accompanyPlayer == null) {
            // The file is named by accId in the bz folder under the downloader's default root;
            // MediaPlayer.create returns null when it cannot open the file, and the next check
            // then records without accompaniment.
            accompanyPlayer = MediaPlayer.create(this, Uri.fromFile(new File(FileDownloadUtils.getDefaultSaveRootPath() + File.separator + "bz" + File.separator + accompany.getAccId())));
        }
        if (accompanyPlayer != null) {
            accompanyPlayer.start();
        }
        startTimer();
    }
    private void startTimer() {
        // Cancelling first keeps a single timer; with no initial delay the first tick fires at
        // once, so pausing at 5 seconds and resuming shows 6 immediately.
        cancelTimer();
        recordTimer = new Timer();
        recordTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                onTimerTick();
            }
        }, 0, 1000);
    }

    private void onTimerTick() {
        // Timer callbacks run on a background thread, so the counters and seek bar are updated on
        // the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (recording) {
                    recordedSeconds++;
                    seekBar.setProgress(recordedSeconds);
                } else if (isPlaying()) {
                    playedSeconds++;
                }

            }
        });
    }
}

/*
 * Plays a list of Mp3Info tracks through one MediaPlayer and reports to a client Messenger with
 * codes 1 for progress, 2 for prepared, 3 for a play state change and 4 for destroyed.
 * onStartCommand loads the list, messenger and current track id. EventBus events and the
 * broadcasts handled by MusicBroadReceiver then pick tracks through playIndex, whose asynchronous
 * prepare ends in onPrepared, which starts playback and the once-a-second progress timer.
 * Completion and errors both send the next broadcast back to the same receiver, so the play mode
 * decides what follows.
 */
package com.zalnolin.yinyuehui.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.zalnolin.yinyuehui.base.MusicApp;
import com.zalnolin.yinyuehui.config.AppConfig;
import com.zalnolin.yinyuehui.model.EventBusMsg;
import com.zalnolin.yinyuehui.model.db.Mp3Info;
import com.zalnolin.yinyuehui.util.EventBusFatory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 该类已废弃
 */
@Deprecated
public class MusicService extends Service implements AudioManager.OnAudioFocusChangeListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    /**
     * Set to the old currentIndex by each next or previous broadcast.
     */
    public static int previousIndex;
    /**
     * Read modulo 3 by the next and previous cases, so 4 acts like 1 and 5 like 2.
     */
    public static int playMode = 2;
    public boolean playRequested;
    /**
     * While true, the play broadcast starts the current track from the beginning instead of trying
     * to resume.
     */
    public boolean firstLoad = true;

    /**
     * Set in onCreate so other code can reach the running service through getInstance.
     */
    private static MusicService instance;

    private Random random = new Random();
    private int currentIndex;

    private String currentUrl;
    private String currentMusicId;
    private String lastUrl;
    /**
     * The play broadcast compares lastMusicId with currentMusicId to tell a resume of the same
     * track from a new one.
     */
    private String lastMusicId;

    private Message message;
    /**
     * Position in milliseconds saved by pausePlayback and used by the play broadcast to resume the
     * same track.
     */
    private int pausedPosition;

    private Timer progressTimer;
    private Messenger messenger;

    private List<Mp3Info> musicList = new ArrayList<>();
    private MediaPlayer mediaPlayer;
    private MusicBroadReceiver musicReceiver;

    public static MusicService getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        instance = this;
        EventBus.getDefault().register(this);
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        registerActionReceiver();
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restart by the system can deliver a null intent; the previous list, messenger and
        // index are then kept.
        if (intent != null) {
            // The list is replaced on every start, with null when the extra is missing; playIndex
            // does nothing for a null or empty list.
            musicList = intent.getParcelableArrayListExtra("music_list");
            messenger = (Messenger) intent.getExtras().get("messenger");
            currentUrl = intent.getStringExtra("musicUrl");
            currentMusicId = intent.getStringExtra("musicId");
            if (musicList != null) {
                // With no break the last match wins: ids [a, b, a] with current id a give index 2.
                // With no match, currentIndex keeps its old value.
                for (int i = 0; i < musicList.size(); i++) {
                    if (!TextUtils.isEmpty(currentMusicId) && currentMusicId.equals(musicList.get(i).getMusicId())) {
                        currentIndex = i;
                    }
                }
            }

        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void seekTo(int progress) {
        mediaPlayer.seekTo(progress);
    }

    @Subscribe
    public void onEventMainThread(EventBusMsg msg) {
        if (msg.getMsgCode() == EventBusFatory.EVENTBUSMSG_STOPSERVICE) {
            stopSelf();
        }
        // Both checks run on every event; the list event takes the index to play from the position
        // key of its bundle.
        if (msg.getMsgCode() == EventBusFatory.EVENTBUSMSG_PLAY_MUSIC_LIST) {
            currentIndex = msg.getBd().getInt("position");
            playIndex(currentIndex);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        MusicApp.getPreferences().putString(AppConfig.radioIdKey, "");
        message = Message.obtain();
        EventBusFatory.isMusicPlaying(false);
        // 服务销毁
        message.what = 4;
        // The catch covers any exception, so a missing messenger does not stop the release steps
        // below.
        try {
            messenger.send(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (musicReceiver != null) {
            unregisterReceiver(musicReceiver);
        }
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Intent intent = new Intent();
        intent.setAction("com.example.musicplayer.next");
        sendBroadcast(intent);
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion; the next broadcast moves on to the following track instead.
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Playback starts here because playIndex prepares asynchronously; reporting and the
        // progress timer need a client messenger.
        mediaPlayer.start();
        if (messenger != null) {
            sendPrepared();
            startProgressTimer();
        }
    }

    private void sendPrepared() {
        message = Message.obtain();
        // 准备完成
        message.what = 2;
        message.arg1 = currentIndex;
        // obj is a Boolean, normally true right after start in onPrepared.
        message.obj = mediaPlayer.isPlaying();
        try {
            messenger.send(message);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * messenger is used without a null check, so onStartCommand must have supplied a client before
     * a pause or a resume.
     */
    private void sendPausedState() {
        message = Message.obtain();
        // 播放状态变化
        message.what = 3;
        message.obj = mediaPlayer.isPlaying();
        try {
            messenger.send(message);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动进度定时器
     */
    private void startProgressTimer() {
        if (progressTimer == null) {
            progressTimer = new Timer();
        }
        // Runs at once and then every 1000 ms; arg1 and arg2 carry the position and duration in
        // milliseconds.
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    // Runs on the Timer thread and sends only while playing. The player is read
                    // once: onDestroy or a lost audio focus may release and null it meanwhile.
                    MediaPlayer player = mediaPlayer;
                    if (player != null && player.isPlaying()) {
                        int currentProgress = player.getCurrentPosition();
                        int duration = player.getDuration();
                        // Its own message: the main thread sends through the message field.
                        Message message = Message.obtain();
                        // 播放进度
                        message.what = 1;
                        message.arg1 = currentProgress;
                        message.arg2 = duration;
                        messenger.send(message);
                        EventBusFatory.isMusicPlaying(true);
                    }
                } catch (RemoteException | IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }, 0, 1000);
    }

    public class MusicBroadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "com.example.musicplayer.listitem":
                    // Plays whatever currentIndex holds, from onStartCommand or the last step;
                    // clearing firstLoad lets later play broadcasts resume.
                    playRequested = true;
                    firstLoad = false;
                    lastMusicId = currentMusicId;
                    playIndex(currentIndex);
                    break;

                case "com.example.musicplayer.play":
                    playRequested = true;
                    // playRequested stays true even when the list is empty and nothing plays.
                    if (musicList == null || musicList.size() == 0) {
                        return;
                    }
                    com.orhanobut.logger.Logger.d(currentIndex);
                    currentUrl = musicList.get(currentIndex).getMusicUrl();

                    EventBusFatory.playRadio(true, currentMusicId);
                    if (!firstLoad) {//不是第一次播放
                        // Resumes only when the current id equals the id saved at pause: after
                        // pausing track x at 42000 ms, a play broadcast for x seeks to 42000 and
                        // starts. Any other id plays the current index from the start.
                        if (!TextUtils.isEmpty(currentMusicId) && currentMusicId.equals(lastMusicId)) {//相同直播间
                            mediaPlayer.seekTo(pausedPosition);
                            mediaPlayer.start();
                            sendPausedState();
                        } else {
                            firstLoad = false;
                            playIndex(currentIndex);
                        }
                    } else {
                        firstLoad = false;
                        playIndex(currentIndex);
                        lastMusicId = currentMusicId;
                    }
                    break;
                case "com.example.musicplayer.pause":
                    playRequested = false;
                    pausePlayback();
                    lastMusicId = currentMusicId;
                    EventBusFatory.playRadio(false, currentMusicId);
                    break;
                case "com.example.musicplayer.next":
                    previousIndex = currentIndex;
                    playRequested = true;
                    if (playMode % 3 == 1) {   //单曲播放
                        playIndex(currentIndex);
                    } else if (playMode % 3 == 2) {  //顺序播放

                        // Wraps past the end: with 3 tracks at index 2 the next index is 3, which
                        // is above 2, so playback goes to 0.
                        currentIndex = currentIndex + 1;
                        if (currentIndex <= musicList.size() - 1) {
                            playIndex(currentIndex);
                        } else {
                            currentIndex = 0;
                            playIndex(currentIndex);
                        }


                    } else if (playMode % 3 == 0) {  //随机播放
                        playIndex(currentIndex);
                    }
                    // playIndex has already set currentMusicId, so these events carry the newly
                    // chosen track and index.
                    EventBusFatory.playRadio(true, currentMusicId);
                    EventBusFatory.playMusic(currentIndex);
                    break;

                case "com.example.musicplayer.prv":
                    previousIndex = currentIndex;
                    playRequested = true;
                    if (playMode % 3 == 1) {   //单曲播放
                        playIndex(currentIndex);
                    } else if (playMode % 3 == 2) {  //顺序播放

                        // Wraps below zero: from index 0 with 3 tracks it goes to 2. With an empty
                        // list it becomes -1, which playIndex ignores.
                        currentIndex = currentIndex - 1;
                        if (currentIndex < 0) {
                            currentIndex = musicList.size() - 1;
                            playIndex(currentIndex);
                        } else {
                            playIndex(currentIndex);
                        }

                    } else if (playMode % 3 == 0) {  //随机播放
                        playIndex(currentIndex);
                    }
                    EventBusFatory.playRadio(true, currentMusicId);
                    EventBusFatory.playMusic(currentIndex);
                    break;
                // The system sends this when audio output is about to become noisy;
                // re-broadcasting pause routes it through the pause case above.
                case AudioManager.ACTION_AUDIO_BECOMING_NOISY:
                    Intent pauseIntent = new Intent();
                    pauseIntent.setAction("com.example.musicplayer.pause");
                    sendBroadcast(pauseIntent);
                    break;
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Intent intent = new Intent();
        intent.setAction("com.example.musicplayer.next");
        sendBroadcast(intent);
    }

    private void playIndex(int index) {
        // Does nothing when the list is null or empty or when the player has been released.
        // Otherwise the item at index becomes the current track; lastUrl and lastMusicId change only
        // when setDataSource succeeds.
        if (musicList != null && mediaPlayer != null && musicList.size() > 0) {
            currentMusicId = musicList.get(index).getMusicId();
            // reset returns the player to its idle state, which setDataSource requires.
            mediaPlayer.reset();
            try {
                mediaPlayer.setDataSource(musicList.get(index).getMusicUrl());
                // Returns at once; playback begins in onPrepared.
                mediaPlayer.prepareAsync();
                lastUrl = musicList.get(index).getMusicUrl();
                lastMusicId = musicList.get(index).getMusicId();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    private void pausePlayback() {
        // Does nothing unless playing, so a second pause keeps the position saved by the first.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            pausedPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.pause();
            sendPausedState();
            EventBusFatory.isMusicPlaying(false);
        }
    }


    private void registerActionReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.example.musicplayer.listitem");
        filter.addAction("com.example.musicplayer.pause");
        filter.addAction("com.example.musicplayer.play");
        filter.addAction("com.example.musicplayer.next");
        filter.addAction("com.example.musicplayer.prv");
        filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        // Priority only matters for ordered broadcasts, and every send in this class uses
        // sendBroadcast.
        filter.setPriority(1000);
        if (musicReceiver == null) {
            musicReceiver = new MusicBroadReceiver();
        }
        registerReceiver(musicReceiver, filter);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {

            case AudioManager.AUDIOFOCUS_GAIN:
                System.out.println("-------------AUDIOFOCUS_GAIN---------------");
                // Also restores full volume after a duck to 0.1.
                mediaPlayer.start();
                mediaPlayer.setVolume(1f, 1f);
                break;

            case AudioManager.AUDIOFOCUS_LOSS:
                System.out.println("-------------AUDIOFOCUS_LOSS---------------");
                if (mediaPlayer.isPlaying()) mediaPlayer.stop();
                // After release the field is null, so playIndex and the progress task skip their
                // work from then on.
                mediaPlayer.release();
                mediaPlayer = null;
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                System.out.println("-------------AUDIOFOCUS_LOSS_TRANSIENT---------------");
                // Pauses without saving pausedPosition or telling the client, unlike
                // pausePlayback.
                if (mediaPlayer.isPlaying()) mediaPlayer.pause();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                System.out.println("-------------AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK---------------");
                if (mediaPlayer.isPlaying()) mediaPlayer.setVolume(0.1f, 0.1f);
                break;
        }
    }


}

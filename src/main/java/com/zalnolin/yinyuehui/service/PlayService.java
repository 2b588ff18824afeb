/*
 * Plays tracks from a list loaded out of MusicDao on one MediaPlayer, tracking an idle, preparing,
 * playing or paused state that only setState changes. Screens bind through PlayBinder and register
 * one PlayerCallback, while notification buttons and headset broadcasts arrive through
 * startCommand and onStartCommand. play prepares asynchronously, onPrepared starts playback, and
 * onCompletion picks the next track by the saved play mode. A main-looper Handler runs the
 * progress loop while playing and the one-second sleep timer.
 */
package com.zalnolin.yinyuehui.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.zalnolin.yinyuehui.base.AppContext;
import com.zalnolin.yinyuehui.config.MediaActions;
import com.zalnolin.yinyuehui.config.StatusBarNotifier;
import com.zalnolin.yinyuehui.dao.MusicDao;
import com.zalnolin.yinyuehui.enums.PlayMode;
import com.zalnolin.yinyuehui.model.Music;
import com.zalnolin.yinyuehui.receiver.NoisyAudioStreamReceiver;
import com.zalnolin.yinyuehui.util.Preferences;
import com.zalnolin.yinyuehui.util.ToastUtils;

import java.util.List;
import java.util.Random;

/**
 * 音乐播放服务：播放列表为 MusicDao 中的播放记录，播放模式取自 Preferences
 */
public class PlayService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener {
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PLAYING = 2;
    private static final int STATE_PAUSE = 3;
    /**
     * Delay in milliseconds between progress reports while a track is playing.
     */
    private static final long PROGRESS_INTERVAL = 300;
    /**
     * Step in milliseconds by which the sleep timer counts down and reports.
     */
    private static final long TIMER_INTERVAL = 1000;

    private final PlayBinder binder = new PlayBinder();
    /**
     * Bound to the main looper, so the progress and timer runnables run on the main thread
     * alongside the lifecycle methods.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final NoisyAudioStreamReceiver noisyReceiver = new NoisyAudioStreamReceiver();
    private final IntentFilter noisyFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
    private final Random random = new Random();

    private MediaPlayer mediaPlayer;
    private MusicDao musicDao;
    private List<Music> musicList;
    private Music playingMusic;
    /**
     * Change this only through setState, which keeps the noisy-audio receiver registration in step
     * with the playing state.
     */
    private int playState = STATE_IDLE;
    /**
     * Holds at most one listener. Every call site checks for null, so the service also runs with
     * no screen attached.
     */
    private PlayerCallback playerCallback;
    /**
     * Milliseconds left on the sleep timer; quitRunnable lowers it by TIMER_INTERVAL on each tick.
     */
    private long quitTimerRemain;

    public class PlayBinder extends Binder {
        public PlayService getService() {
            return PlayService.this;
        }
    }

    /**
     * 通知栏按钮、线控和耳机拔出的广播经此交给服务
     */
    public static void startCommand(Context context, String action) {
        Intent intent = new Intent(context, PlayService.class);
        intent.setAction(action);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        musicDao = new MusicDao(this);
        // The list is read here and again only in updateMusicList. Other changes to the table stay
        // invisible until that call.
        musicList = musicDao.findAll();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnErrorListener(this);
        StatusBarNotifier.setService(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getAction() != null) {
            switch (intent.getAction()) {
                case MediaActions.actionPlayPause:
                    playPause();
                    break;
                case MediaActions.actionNext:
                    next();
                    break;
                case MediaActions.actionPrevious:
                    prev();
                    break;
            }
        }
        // START_NOT_STICKY keeps the system from recreating the service with a null intent after
        // it is killed.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void play(Music music) {
        playingMusic = music;
        try {
            // MediaPlayer accepts a new data source only after reset, so this runs for every
            // track, including a replay of the same one.
            mediaPlayer.reset();
            // 在线歌曲为 URL，本地歌曲为文件路径
            mediaPlayer.setDataSource(music.getPath());
            // prepareAsync returns at once. onPrepared starts playback later, and only if the
            // state is still preparing.
            mediaPlayer.prepareAsync();
            setState(STATE_PREPARING);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the state drops to idle. onChange below still reports the track, so a
            // screen shows what was attempted.
            setState(STATE_IDLE);
            ToastUtils.show("当前歌曲无法播放");
        }
        if (playerCallback != null) {
            playerCallback.onChange(music);
        }
    }

    /**
     * 播放中暂停，暂停中继续；准备中不变（PlayActivity 在 play 之后紧接着调用）；空闲时播放当前或列表第一首
     */
    public void playPause() {
        if (isPlaying()) {
            pause();
        } else if (isPausing()) {
            start();
        } else if (!isPreparing()) {
            if (playingMusic != null) {
                play(playingMusic);
            } else if (!musicList.isEmpty()) {
                play(musicList.get(0));
            }
        }
    }

    /**
     * 随机模式随机选取，其余模式取列表中的下一首（末尾回到第一首）
     */
    public void next() {
        // An empty list returns early, because random.nextInt(0) and the modulo by size below
        // would both throw.
        if (musicList.isEmpty()) {
            return;
        }
        if (PlayMode.fromCode(Preferences.getPlayMode()) == PlayMode.SHUFFLE) {
            play(musicList.get(random.nextInt(musicList.size())));
        } else {
            // With 3 tracks at position 2, (2 + 1) % 3 gives 0 and wraps to the first track. A
            // current track missing from the list gives -1 + 1 = 0 as well.
            play(musicList.get((getPlayingPosition() + 1) % musicList.size()));
        }
    }

    public void prev() {
        if (musicList.isEmpty()) {
            return;
        }
        if (PlayMode.fromCode(Preferences.getPlayMode()) == PlayMode.SHUFFLE) {
            play(musicList.get(random.nextInt(musicList.size())));
        } else {
            // From position 0 this is -1, so the last track plays. A track missing from the list
            // gives -2, which also falls to the last.
            int position = getPlayingPosition() - 1;
            play(musicList.get(position < 0 ? musicList.size() - 1 : position));
        }
    }

    public void seekTo(int msec) {
        // Seeking is ignored unless a track is prepared, meaning it is playing or paused.
        if (isPlaying() || isPausing()) {
            mediaPlayer.seekTo(msec);
        }
    }

    public boolean isPlaying() {
        return playState == STATE_PLAYING;
    }

    public boolean isPausing() {
        return playState == STATE_PAUSE;
    }

    public boolean isPreparing() {
        return playState == STATE_PREPARING;
    }

    public Music getPlayingMusic() {
        return playingMusic;
    }

    public List<Music> getMusicList() {
        return musicList;
    }

    public void setPlayerCallback(PlayerCallback callback) {
        playerCallback = callback;
        // Reports the duration at once, so a screen that attaches mid-track gets the length
        // without waiting for the next prepare.
        sendDuration();
    }

    public void updateMusicList() {
        // playingMusic is kept as it is. getPlayingPosition finds it in the new list by musicId,
        // or returns -1 if it is gone.
        musicList = musicDao.findAll();
        if (playerCallback != null) {
            playerCallback.onMusicListUpdate();
        }
    }

    /**
     * 重新读取播放列表，并把已加载歌曲的时长再报告一次
     */
    public void sendPrepared() {
        updateMusicList();
        sendDuration();
    }

    /**
     * 把已加载歌曲（播放中或暂停）的时长报告给回调
     */
    private void sendDuration() {
        // getDuration is asked only while playing or paused, that is, after a prepare has
        // finished.
        if (playerCallback != null && (isPlaying() || isPausing())) {
            playerCallback.onDurationUpdate(mediaPlayer.getDuration());
        }
    }

    /**
     * 定时停止播放，milli 为 0 时取消
     */
    public void startQuitTimer(long milli) {
        // Removing the runnable first cancels any earlier timer, so a call with 0 only stops it.
        // With 3000, ticks report 3000, 2000 and 1000 one second apart, and the next tick pauses
        // playback if it is still playing.
        handler.removeCallbacks(quitRunnable);
        quitTimerRemain = milli;
        if (milli > 0) {
            handler.post(quitRunnable);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // A prepare that finishes after the state has left preparing does not start playback, for
        // example after onError set the state to idle.
        if (isPreparing()) {
            start();
            if (playerCallback != null) {
                playerCallback.onDurationUpdate(mp.getDuration());
            }
        }
    }

    /**
     * 单曲循环重播当前歌曲，其余模式播放下一首
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // Single mode calls play again, which resets and prepares the same track from the start.
        if (PlayMode.fromCode(Preferences.getPlayMode()) == PlayMode.SINGLE) {
            play(playingMusic);
        } else {
            next();
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (playerCallback != null) {
            playerCallback.onBufferingUpdate(percent);
        }
    }

    /**
     * 出错后停在空闲状态；返回 true 使 MediaPlayer 不再回调 onCompletion
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Going idle here means a later playPause starts the current track again from the
        // beginning.
        setState(STATE_IDLE);
        if (playerCallback != null) {
            playerCallback.onPlayerPause();
        }
        return true;
    }

    @Override
    public void onDestroy() {
        // All queued progress and timer ticks are removed before release, so none of them reaches
        // the released player.
        handler.removeCallbacksAndMessages(null);
        // Going idle unregisters the noisy receiver if the state was playing, so the receiver is
        // not left registered after the service ends.
        setState(STATE_IDLE);
        mediaPlayer.release();
        StatusBarNotifier.cancelNotification();
        AppContext.setPlayService(null);
        super.onDestroy();
    }

    private void start() {
        mediaPlayer.start();
        setState(STATE_PLAYING);
        // Removing before posting keeps a single progress loop when start runs while a tick is
        // still queued.
        handler.removeCallbacks(progressRunnable);
        handler.post(progressRunnable);
        StatusBarNotifier.showNotification(playingMusic);
        if (playerCallback != null) {
            playerCallback.onPlayerStart();
        }
    }

    private void pause() {
        mediaPlayer.pause();
        setState(STATE_PAUSE);
        StatusBarNotifier.updateNotification(playingMusic);
        if (playerCallback != null) {
            playerCallback.onPlayerPause();
        }
    }

    /**
     * 只在播放中接收耳机拔出的广播
     */
    private void setState(int state) {
        // Registration happens only on entering the playing state and unregistration only on
        // leaving it, so each register is matched by exactly one unregister. Unregistering a
        // receiver that is not registered would throw.
        if (state == STATE_PLAYING && playState != STATE_PLAYING) {
            registerReceiver(noisyReceiver, noisyFilter);
        } else if (state != STATE_PLAYING && playState == STATE_PLAYING) {
            unregisterReceiver(noisyReceiver);
        }
        playState = state;
    }

    /**
     * 按 musicId 在播放列表中查找当前歌曲，找不到时为 -1
     */
    private int getPlayingPosition() {
        // With no current track the loop never runs and the method returns -1, which next and prev
        // turn into the first or last track.
        for (int i = 0; playingMusic != null && i < musicList.size(); i++) {
            if (TextUtils.equals(musicList.get(i).getMusicId(), playingMusic.getMusicId())) {
                return i;
            }
        }
        return -1;
    }

    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // The loop stops itself once playback leaves the playing state; start posts it again.
            if (isPlaying()) {
                if (playerCallback != null) {
                    playerCallback.onProgressUpdate(mediaPlayer.getCurrentPosition());
                }
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    private Runnable quitRunnable = new Runnable() {
        @Override
        public void run() {
            if (quitTimerRemain > 0) {
                if (playerCallback != null) {
                    playerCallback.onTimer(quitTimerRemain);
                }
                quitTimerRemain -= TIMER_INTERVAL;
                handler.postDelayed(this, TIMER_INTERVAL);
            } else if (isPlaying()) {
                pause();
            }
        }
    };
}

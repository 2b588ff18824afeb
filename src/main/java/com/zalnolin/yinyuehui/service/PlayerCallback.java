/*
 * Lists what PlayService reports to its single registered listener: track changes, start and
 * pause, progress, buffering, duration, sleep-timer ticks and list reloads.
 */
package com.zalnolin.yinyuehui.service;

import com.zalnolin.yinyuehui.model.Music;

/**
 * 播放进度、状态变化的回调
 */
public interface PlayerCallback {

    void onChange(Music music);

    void onPlayerStart();

    void onPlayerPause();

    /**
     * 播放进度（毫秒）
     */
    void onProgressUpdate(int progress);

    /**
     * 缓冲百分比
     */
    void onBufferingUpdate(int percent);

    /**
     * 总时长（毫秒），准备完成时回调
     */
    void onDurationUpdate(int duration);

    /**
     * 定时停止播放的剩余时间（毫秒）
     */
    void onTimer(long remain);

    /**
     * Called after PlayService has re-read its play list from MusicDao.
     */
    void onMusicListUpdate();
}

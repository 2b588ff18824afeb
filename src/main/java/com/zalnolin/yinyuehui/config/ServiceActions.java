/*
 * Playback state codes and intent action strings for the music player. The start, pause and stop
 * states are the values 1, 2 and 3. Each action string names one player event, such as picking a
 * list item, seeking after the progress bar is dragged, or playback finishing. serviceClassName
 * holds a fully qualified service class name as text.
 */
package com.zalnolin.yinyuehui.config;

public class ServiceActions {
    /**
     * 当前调用的状态
     */
    public final static int stateCount = 4;
    /**
     * 开始状态
     */
    public final static int stateStart = 1;
    /**
     * 暂停状态
     */
    public final static int statePause = 2;
    /**
     * 停止状态
     */
    public final static int stateStop = 3;

    /**
     * 选中音乐
     */
    public final static String listItemAction = "com.example.musicplayer.listitem";
    /**
     * 音乐播放
     */
    public final static String playAction = "com.example.musicplayer.play";
    /**
     * 音乐暂停
     */
    public final static String pauseAction = "com.example.musicplayer.pause";
    /**
     * 播放下一首
     */
    public final static String nextAction = "com.example.musicplayer.next";
    /**
     * 播放上一首
     */
    public final static String prevAction = "com.example.musicplayer.prv";
    /**
     * 播放滚动条拖拽后
     */
    public final static String seekAction = "com.example.musicplayer.seek";
    /**
     * 播放完成
     */
    public final static String completionAction = "com.example.musicplayer.completion";

    public static final String serviceClassName = "com.example.musicplayer.service.MusicService";
}

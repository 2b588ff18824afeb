/*
 * Intent action strings for media controls. The volume entry is the platform's volume-change
 * broadcast action rather than one defined by the app.
 */
package com.zalnolin.yinyuehui.config;

public interface MediaActions {
    String actionPlayPause = "me.wcy.music.ACTION_MEDIA_PLAY_PAUSE";
    String actionNext = "me.wcy.music.ACTION_MEDIA_NEXT";
    String actionPrevious = "me.wcy.music.ACTION_MEDIA_PREVIOUS";
    /**
     * 音量改变
     */
    String actionVolumeChanged = "android.media.VOLUME_CHANGED_ACTION";
}

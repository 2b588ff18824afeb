/*
 * Reads and saves the play mode that PlayService checks in next, prev and on track completion.
 */
package com.zalnolin.yinyuehui.util;

import com.zalnolin.yinyuehui.base.MusicApp;

/**
 * 播放相关的偏好设置
 */
public class Preferences {
    private static final String PLAY_MODE = "play_mode";

    /**
     * 播放模式，取值为 PlayMode 的 code，默认 0（列表循环）
     */
    public static int getPlayMode() {
        return MusicApp.getPreferences().getInt(PLAY_MODE, 0);
    }

    /**
     * Store a PlayMode code here, because PlayService reads the value back through
     * PlayMode.fromCode.
     */
    public static void savePlayMode(int mode) {
        MusicApp.getPreferences().putInt(PLAY_MODE, mode);
    }
}

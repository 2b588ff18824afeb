/*
 * Holds the one PlayService reference shared across the app; it stays null until setPlayService is
 * called, and BaseActivity reads it through getPlayService.
 */
package com.zalnolin.yinyuehui.base;

import com.zalnolin.yinyuehui.service.PlayService;

/**
 * 全局共享的播放服务
 */
public class AppContext {
    private static PlayService playService;

    public static PlayService getPlayService() {
        return playService;
    }

    public static void setPlayService(PlayService service) {
        playService = service;
    }
}

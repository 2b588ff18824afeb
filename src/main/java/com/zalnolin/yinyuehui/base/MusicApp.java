/*
 * Application entry point. onCreate stores the instance and a SpUtils preferences wrapper in
 * static fields, sets up LitePal, FileDownloader and the Logger adapter, and starts
 * NetworkService.
 */
package com.zalnolin.yinyuehui.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.liulishuo.filedownloader.FileDownloader;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.zalnolin.yinyuehui.service.NetworkService;
import com.zalnolin.yinyuehui.util.SpUtils;

import org.litepal.LitePal;

/**
 * 应用入口：保存全局 Context 与偏好设置
 */
public class MusicApp extends Application {
    private static MusicApp instance;
    private static SpUtils preferences;

    @Override
    public void onCreate() {
        super.onCreate();
        // Both static fields are set first, so code that runs after this onCreate sees a non-null
        // instance and non-null preferences.
        instance = this;
        preferences = new SpUtils(this);
        // LitePal has to be initialized before any DAO here reads or writes through DataSupport.
        LitePal.initialize(this);
        FileDownloader.setup(this);
        Logger.addLogAdapter(new AndroidLogAdapter());
        startService(new Intent(this, NetworkService.class));
    }

    public static MusicApp getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static SpUtils getPreferences() {
        return preferences;
    }
}

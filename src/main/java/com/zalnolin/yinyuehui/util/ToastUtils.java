/*
 * Shows short toasts through the application context, either from text or from a string resource
 * id that is resolved first.
 */
package com.zalnolin.yinyuehui.util;

import android.widget.Toast;

import com.zalnolin.yinyuehui.base.MusicApp;

/**
 * 提示
 */
public class ToastUtils {

    public static void show(String text) {
        Toast.makeText(MusicApp.getInstance(), text, Toast.LENGTH_SHORT).show();
    }

    public static void show(int resId) {
        show(MusicApp.getInstance().getString(resId));
    }
}

/*
 * Returns the screen width by passing the application instance to ImageUtils.getScreenWidth.
 */
package com.zalnolin.yinyuehui.util;

import com.zalnolin.yinyuehui.base.MusicApp;

/**
 * 屏幕尺寸
 */
public class ScreenUtils {

    public static int getScreenWidth() {
        return ImageUtils.getScreenWidth(MusicApp.getInstance());
    }
}

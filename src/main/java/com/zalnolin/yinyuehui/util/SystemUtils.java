/*
 * Recognises the system build from its display string, and formats millisecond durations as clock
 * text.
 */
package com.zalnolin.yinyuehui.util;

import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 系统相关工具
 */
public class SystemUtils {

    /**
     * 是否魅族 Flyme 系统
     */
    public static boolean isFlyme() {
        return Build.DISPLAY != null && Build.DISPLAY.toLowerCase(Locale.US).contains("flyme");
    }

    /**
     * 按 pattern 格式化时长（毫秒），用 GMT 使分秒不受时区影响，如 "mm:ss"
     */
    public static String formatTime(String pattern, long millis) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        // In GMT the Date is a plain offset from zero. For example, 125000 ms with "mm:ss" gives
        // "02:05" in any local time zone.
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(millis));
    }
}

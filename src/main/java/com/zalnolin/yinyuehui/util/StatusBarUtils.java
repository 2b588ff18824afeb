/*
 * Colors the status bar of an activity's window and, when asked, lets the page content draw
 * underneath it.
 */
package com.zalnolin.yinyuehui.util;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏颜色
 */
public class StatusBarUtils {

    /**
     * 设置状态栏颜色；layoutUnder 为 true 时页面内容延伸到状态栏下方（配合透明色使用）
     */
    public static void setStatusColor(Activity activity, int color, boolean layoutUnder) {
        Window window = activity.getWindow();
        // The translucent flag is cleared and the system-bar-backgrounds flag is added so that
        // setStatusBarColor takes effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        if (layoutUnder) {
            // With layoutUnder false, the decor view's system UI flags are left as they were.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }
}

/*
 * Hides the soft keyboard of an activity's window through the input method service.
 */
package com.zalnolin.yinyuehui.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘
 */
public class SoftInputUtil {

    public static void closeSoftInput(Activity activity) {
        // When nothing has focus, the decor view is used instead, so there is still a view whose
        // window token can be passed.
        View view = activity.getCurrentFocus() != null ? activity.getCurrentFocus() : activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}

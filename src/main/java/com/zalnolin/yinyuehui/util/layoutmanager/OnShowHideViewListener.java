/*
 * Callback told which View, with an int state type, is shown or hidden.
 */
package com.zalnolin.yinyuehui.util.layoutmanager;

import android.view.View;

public interface OnShowHideViewListener {
    void onShowView(View view, int stateType);

    void onHideView(View view, int stateType);
}

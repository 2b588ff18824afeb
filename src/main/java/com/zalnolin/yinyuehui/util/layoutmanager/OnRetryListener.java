/*
 * Callback with one no-argument method, onRetry, run when a retry is signalled.
 */
package com.zalnolin.yinyuehui.util.layoutmanager;

public interface OnRetryListener {
    void onRetry();
}

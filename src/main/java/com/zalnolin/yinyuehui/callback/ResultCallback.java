/*
 * Callback with start, error, success and finish hooks for a T result.
 */
package com.zalnolin.yinyuehui.callback;

public interface ResultCallback<T> {
    void onStart();

    void onError(Exception e);

    void onSuccess(T result);

    void onFinish();
}

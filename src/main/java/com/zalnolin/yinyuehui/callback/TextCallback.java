/*
 * Abstract callback for String results that keeps a url and a tag and leaves onStart, onError and
 * onSuccess to subclasses; onFinish runs onStart and then cleanup.
 */
package com.zalnolin.yinyuehui.callback;

public abstract class TextCallback implements ResultCallback<String> {

    private String url;
    private String tag;

    public TextCallback(String url, String tag) {
        this.url = url;
        this.tag = tag;
    }

    @Override
    public void onFinish() {
        onStart();
        cleanup();
    }

    private void parseBody(String body) {
    }

    private void cleanup() {
    }
}

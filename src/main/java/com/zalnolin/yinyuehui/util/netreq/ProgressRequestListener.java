/*
 * Callback receiving bytes written, total length and a done flag during a request.
 */
package com.zalnolin.yinyuehui.util.netreq;

public interface ProgressRequestListener {
	void onRequestProgress(long bytesWritten, long contentLength, boolean done);
}

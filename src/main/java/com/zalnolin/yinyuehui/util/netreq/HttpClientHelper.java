/*
 * Builds an OkHttp client with fixed timeouts whose network interceptor wraps each request body.
 * The wrapper counts bytes as they are written and reports the running total to a listener. It
 * passes through the original media type and length, so headers are unchanged; only writeTo adds
 * behavior.
 */
package com.zalnolin.yinyuehui.util.netreq;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Builds a client whose request bodies report upload progress to a listener.
 */
public class HttpClientHelper {

	public static OkHttpClient addProgressRequestListener(final ProgressRequestListener listener) {
		return new OkHttpClient().newBuilder()
				.connectTimeout(15, TimeUnit.SECONDS)
				.readTimeout(30, TimeUnit.SECONDS)
				.writeTimeout(30, TimeUnit.SECONDS)
				.addNetworkInterceptor(new Interceptor() {
					@Override
					public Response intercept(Chain chain) throws IOException {
						Request request = chain.request();
						// Method, URL and headers stay the same and only the body is swapped, so
						// every request through this client reports progress.
						return chain.proceed(request.newBuilder()
								.method(request.method(), new ProgressRequestBody(request.body(), listener))
								.build());
					}
				})
				.build();
	}

	private static class ProgressRequestBody extends RequestBody {
		private final RequestBody body;
		private final ProgressRequestListener listener;

		ProgressRequestBody(RequestBody body, ProgressRequestListener listener) {
			this.body = body;
			this.listener = listener;
		}

		@Override
		public MediaType contentType() {
			return body.contentType();
		}

		@Override
		public long contentLength() throws IOException {
			return body.contentLength();
		}

		@Override
		public void writeTo(BufferedSink sink) throws IOException {
			// The length is read once before writing. Each chunk then reports the bytes written so
			// far against it, and the flag turns true when they match: for example 4096 then 8192
			// of 8192.
			final long total = contentLength();
			BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
				long written;

				@Override
				public void write(Buffer source, long byteCount) throws IOException {
					super.write(source, byteCount);
					written += byteCount;
					listener.onRequestProgress(written, total, written == total);
				}
			});
			body.writeTo(counting);
			// Flushing pushes the last buffered bytes through the forwarding sink, so the final
			// progress call happens before writeTo returns.
			counting.flush();
		}
	}
}

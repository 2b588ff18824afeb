/*
 * Sends JSON POST requests and file uploads through Retrofit and turns every reply into a
 * NetCallBack call. Each method builds a fresh Retrofit on the base URL with NetConverterFactory
 * and enqueues the call asynchronously. On a reply it reads BaseResBody: code 0 parses its data
 * field with Gson into the caller's Type and calls onSuccess, while any other code goes to
 * onFailure unchanged. A missing body or a transport failure becomes a new body with code -1.
 * sendReq also switches an optional StatefulLayout to loading before the call and back to content
 * once it ends.
 */
package com.zalnolin.yinyuehui.util.netreq;

import com.orhanobut.logger.Logger;
import com.google.gson.Gson;
import com.gturedi.views.StatefulLayout;
import com.zalnolin.yinyuehui.base.MusicApp;
import com.zalnolin.yinyuehui.model.BaseResBody;
import com.zalnolin.yinyuehui.util.NetworkUtils;
import com.zalnolin.yinyuehui.util.StringUtil;

import java.io.File;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class NetClient<T> {
	private String mBaseUrl;
	private Gson mGson;
	private OkHttpClient mOkHttpClient;

	public NetClient(String baseUrl) {
		mBaseUrl = baseUrl;
		mGson = new Gson();
		// Connect gives up after 15 seconds, reads and writes after 30; sendReq and upImg reuse
		// this client.
		mOkHttpClient = new OkHttpClient().newBuilder()
				.connectTimeout(15, TimeUnit.SECONDS)
				.readTimeout(30, TimeUnit.SECONDS)
				.writeTimeout(30, TimeUnit.SECONDS)
				.build()
				;
	}

	/**
	 * 发送网路请求
	 *
	 * @param reqUrl        访问url
	 * @param resDataType   返回数据数据的类型
	 * @param param         请求参数
	 * @param callBack      回调方法
	 * @param stateView     页面加载动画
	 * @param isShowLogding 是否显示页面加载动画
	 */
	public void sendReq(final String reqUrl, final Type resDataType, Map<String, Object> param,
	                    final NetCallBack<T> callBack, final StatefulLayout stateView, boolean isShowLogding) {
		// Retrofit is rebuilt on every call from the same base URL, Gson and client, so the
		// constructor's fields are the only state requests share.
		Retrofit mRetrofit = new Retrofit.Builder()
				.baseUrl(mBaseUrl)
				.addConverterFactory(NetConverterFactory.create(mGson))
				.client(mOkHttpClient)
				.build();

		NetService mNetService = mRetrofit.create(NetService.class);
		// Loading shows only when the flag is set and a layout was passed; a null layout just
		// skips every view change.
		if (isShowLogding && stateView != null) {
			stateView.showLoading();
		}
		Logger.d("请求url:" + mBaseUrl + reqUrl);
		// reqUrl fills the encoded path segment of NetService's POST, and param becomes the JSON
		// body.
		Call<BaseResBody> tempCall = mNetService.postReq(param, reqUrl);
		tempCall.enqueue(new Callback<BaseResBody>() {

			@Override
			public void onResponse(Call<BaseResBody> call, Response<BaseResBody> response) {
				// The layout returns to content before the result is dispatched, here and in
				// onFailure, so a finished request never leaves it loading.
				if (stateView != null) {
					stateView.showContent();
				}
				BaseResBody mBaseResBody = response.body();
				if (mBaseResBody != null) {
					// Only code 0 counts as success; any other code, such as 1, hands the server's
					// body to onFailure untouched.
					switch (mBaseResBody.getCode()) {
						case 0:
							// The data field is parsed a second time with resDataType, so the
							// caller picks the result type per call and T must match it.
							callBack.onSuccess(mGson.fromJson(mBaseResBody.getData(), resDataType),
									mBaseResBody.getMsg());
							break;
						default:
							callBack.onFailure(mBaseResBody);
							break;
					}
				} else {
					// A reply with no parsed body is reported as a failure with code -1, giving
					// callers one failure path.
					BaseResBody tempResBody = new BaseResBody();
					tempResBody.setCode(-1);
					tempResBody.setMsg(StringUtil.getValue(tempResBody.getMsg()));
					callBack.onFailure(tempResBody);
				}
			}

			@Override
			public void onFailure(Call<BaseResBody> call, Throwable t) {
				if (stateView != null) {
					stateView.showContent();
				}
				BaseResBody tempResBody = new BaseResBody();
				tempResBody.setCode(-1);
				// The message depends on connectivity when the call fails: a system-error text if
				// a network is available, a network-error text if not.
				if(NetworkUtils.isAvailable(MusicApp.getInstance())){
					tempResBody.setMsg("系统异常");
				}else{
					tempResBody.setMsg("网络出现异常了");
				}

				callBack.onFailure(tempResBody);
			}
		});
	}

	public void upImg(File file, final Type resDataType,final NetCallBack<T> callback) {
		Retrofit mRetrofit = new Retrofit.Builder()
				.baseUrl(mBaseUrl)
				.addConverterFactory(NetConverterFactory.create(mGson))
				.client(mOkHttpClient)
				.build();
		UploadfileApi mUploadfileApi = mRetrofit.create(UploadfileApi.class);
		// The whole file becomes one request body, sent as the multipart part declared in
		// UploadfileApi.
		RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
		Call<BaseResBody> tempCall = mUploadfileApi.upImg(requestFile);
		tempCall.enqueue(new Callback<BaseResBody>() {
			@Override
			public void onResponse(Call<BaseResBody> call, Response<BaseResBody> response) {
				BaseResBody mBaseResBody = response.body();
				if (mBaseResBody != null) {
					switch (mBaseResBody.getCode()) {
						case 0:
							callback.onSuccess(mGson.fromJson(mBaseResBody.getData(), resDataType),
									mBaseResBody.getMsg());
							break;
						default:
							callback.onFailure(mBaseResBody);
							break;
					}
				} else {
					BaseResBody tempResBody = new BaseResBody();
					tempResBody.setCode(-1);
					tempResBody.setMsg(StringUtil.getValue(tempResBody.getMsg()));
					callback.onFailure(tempResBody);
				}
			}

			@Override
			public void onFailure(Call<BaseResBody> call, Throwable t) {
				BaseResBody tempResBody = new BaseResBody();
				tempResBody.setCode(-1);
				// Upload transport errors carry code -1 and one fixed upload-failed text, with no
				// connectivity check.
				tempResBody.setMsg("上传失败");
				callback.onFailure(tempResBody);
			}
		});
	}

	/**
	 * This upload uses the client HttpClientHelper returns for the progress listener instead of
	 * mOkHttpClient.
	 */
	public void upMusic(File file, final Type resDataType, final NetCallBack<T> callback, ProgressRequestListener listener) {
		Retrofit mRetrofit = new Retrofit.Builder()
				.baseUrl(mBaseUrl)
				.addConverterFactory(NetConverterFactory.create(mGson))
				.client(HttpClientHelper.addProgressRequestListener(listener))
				.build();
		UploadfileApi mUploadfileApi = mRetrofit.create(UploadfileApi.class);
		RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
		Call<BaseResBody> tempCall = mUploadfileApi.upMusic(requestFile);
		tempCall.enqueue(new Callback<BaseResBody>() {
			@Override
			public void onResponse(Call<BaseResBody> call, Response<BaseResBody> response) {
				// Result handling matches upImg: code 0 parses data, while other codes and a null
				// body go to onFailure.
				BaseResBody mBaseResBody = response.body();
				if (mBaseResBody != null) {
					switch (mBaseResBody.getCode()) {
						case 0:
							callback.onSuccess(mGson.fromJson(mBaseResBody.getData(), resDataType),
									mBaseResBody.getMsg());
							break;
						default:
							callback.onFailure(mBaseResBody);
							break;
					}
				} else {
					BaseResBody tempResBody = new BaseResBody();
					tempResBody.setCode(-1);
					tempResBody.setMsg(StringUtil.getValue(tempResBody.getMsg()));
					callback.onFailure(tempResBody);
				}
			}

			@Override
			public void onFailure(Call<BaseResBody> call, Throwable t) {
				BaseResBody tempResBody = new BaseResBody();
				tempResBody.setCode(-1);
				tempResBody.setMsg("上传失败");
				callback.onFailure(tempResBody);
			}
		});
	}
}

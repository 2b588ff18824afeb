/*
 * Reads the whole response body, logs it as text, and parses it with Gson into the Type the
 * factory supplied.
 */
package com.zalnolin.yinyuehui.util.netreq;

import com.orhanobut.logger.Logger;
import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

final class NetResponseConverter<T> implements Converter<ResponseBody, T> {
	private final Gson gson;
	private final Type type;

	NetResponseConverter(Gson gson, Type type) {
		this.gson = gson;
		this.type = type;
	}

	@Override
	public T convert(ResponseBody value) throws IOException {
		// bytes() reads the entire body into memory, so the same text can be both logged and
		// parsed.
		byte[] bytes = value.bytes();
		String res = new String(bytes);
		Logger.t("返回报文").d(res);
		return gson.fromJson(res, type);
	}
}

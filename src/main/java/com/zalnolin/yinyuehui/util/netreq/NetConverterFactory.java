/*
 * Retrofit converter factory that sends response bodies through NetResponseConverter and request
 * bodies through NetRequestConverter, both using one Gson. responseBodyConverter returns a
 * converter for any type without checking it, so this factory handles every response type of a
 * Retrofit it is added to.
 */
package com.zalnolin.yinyuehui.util.netreq;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class NetConverterFactory extends Converter.Factory {
	private Gson mGson;

	/**
	 * The no-argument form supplies a default Gson.
	 */
	public static NetConverterFactory create() {
		return create(new Gson());
	}

	public static NetConverterFactory create(Gson gson) {
		return new NetConverterFactory(gson);
	}

	private NetConverterFactory(Gson gson) {
		// A null Gson is rejected at creation rather than during a later conversion.
		if (gson == null) throw new NullPointerException("gson == null");
		mGson = gson;
	}

	@Override
	public Converter<ResponseBody, ?> responseBodyConverter(Type type,
	                                                        Annotation[] annotations, Retrofit retrofit) {
		return new NetResponseConverter<>(mGson, type);
	}

	@Override
	public Converter<?, RequestBody> requestBodyConverter(Type type,
	                                                      Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
		// The adapter is looked up for each request type and passed on together with Gson.
		TypeAdapter<?> adapter = mGson.getAdapter(TypeToken.get(type));
		return new NetRequestConverter<>(mGson, adapter);
	}
}

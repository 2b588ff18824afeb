/*
 * Retrofit endpoint that POSTs a map as the JSON body to a path the caller gives.
 */
package com.zalnolin.yinyuehui.util.netreq;

import com.zalnolin.yinyuehui.model.BaseResBody;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface NetService {
    /**
     * encoded = true keeps the path as given, so "a/b" stays two segments under the base URL.
     */
    @POST("{path}")
    Call<BaseResBody> postReq(@Body Map<String, Object> param, @Path(value = "path", encoded = true) String path);
}

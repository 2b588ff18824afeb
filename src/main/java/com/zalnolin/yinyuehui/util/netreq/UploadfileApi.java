/*
 * Retrofit multipart endpoints, each sending one request body as a single part to upImg or
 * upMusic.
 */
package com.zalnolin.yinyuehui.util.netreq;

import com.zalnolin.yinyuehui.model.BaseResBody;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface UploadfileApi {
    /**
     * 上传图片
     */
    @Multipart
    @POST("upImg")
    Call<BaseResBody> upImg(@Part("img\"; filename=\"img.jpg") RequestBody file
    );

    /**
     * The part name closes its quote and adds a filename, so the part's header carries a file name
     * too.
     */
    @Multipart
    @POST("upMusic")
    Call<BaseResBody> upMusic(@Part("music\"; filename=\"img.jpg") RequestBody file
    );
}

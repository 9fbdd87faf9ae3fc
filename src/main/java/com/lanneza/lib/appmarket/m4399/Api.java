/*
 * Retrofit service for the backend's 4399 login check and payment signing; get() creates it on the
 * SY_SERVER base, and each method returns an unsent Call that the caller must enqueue or execute.
 */
package com.lanneza.lib.appmarket.m4399;

import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.http.ReqServer;
import com.torritor.sy.sdk.core.http.SyResp;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface Api {
    /**
     * 获取服务器
     *
     * @return Api
     */
    static Api get() {
        return SyGlobalUtils.syUtil().http().create(ReqServer.SY_SERVER, Api.class);
    }


    @FormUrlEncoded
    @POST("/third-service/thirdlogin/26")
    Call<SyResp<FTNNAuthResp>> oauth(
            @Field("state") String state,
            @Field("uid") String uid,
            @Field("key") String key
    );

    /**
     * Without a leading slash, Retrofit resolves this path against the base URL's path instead of
     * the host root, as oauth does.
     */
    @POST("third-service/paysign/97")
    Call<SyResp<FTNNPayCheckResp>> payCheck(@Body FTNNPayBean req);
}

/*
 * create resolves the server's host at call time and passes it to retrofit, which builds a new
 * instance each time; nothing is cached.
 */
package com.torritor.sy.sdk.core.http;

import com.torritor.sy.sdk.core.utils.sync.SyHandler;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络请求：按服务地址创建Retrofit接口，回调在主线程
 */
public class SyHttp {

    public <T> T create(ReqServer server, Class<T> service) {
        return retrofit(server.getHost()).create(service);
    }

    /**
     * Gson解析、回调在主线程的Retrofit
     */
    public Retrofit retrofit(String baseUrl) {
        // Retrofit throws on a null base URL, as when no override or meta-data host exists, and it
        // needs a trailing slash when the URL has a path.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .callbackExecutor(command -> SyHandler.getUi().post(command))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}

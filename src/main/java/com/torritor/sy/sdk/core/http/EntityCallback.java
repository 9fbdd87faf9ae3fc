/*
 * Subclasses handle only the parsed body. A non-2xx response becomes an HttpException, and any
 * throwable from the body handler goes to onFailure, which by default logs the request URL.
 */
package com.torritor.sy.sdk.core.http;

import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * 请求回调：成功时交出body；HTTP错误或onResponse抛出的异常转到onFailure
 */
public abstract class EntityCallback<T> implements Callback<T> {

    private static final String TAG = "sy-http";

    public abstract void onResponse(T t) throws Exception;

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (!response.isSuccessful()) {
            onFailure(call, new HttpException(response));
            return;
        }
        try {
            // Retrofit gives a null body for successful responses without content, such as 204, so
            // onResponse(T) may receive null.
            onResponse(response.body());
        } catch (Throwable t) {
            onFailure(call, t);
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        Log.e(TAG, "onFailure: " + call.request().url(), t);
    }
}

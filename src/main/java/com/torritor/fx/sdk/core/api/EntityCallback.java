/*
 * Adapts Retrofit callbacks so subclasses get only a non-null body from a 2xx response; other
 * status codes, an empty body and exceptions thrown by the subclass all go to onFailure, which by
 * default logs the request URL.
 */
package com.torritor.fx.sdk.core.api;

import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 请求回调：成功的返回体交给onResponse，请求失败或onResponse抛出异常时进入onFailure
 */
public abstract class EntityCallback<T> implements Callback<T> {
    private static final String TAG = "fx-http";

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        try {
            if (!response.isSuccessful() || response.body() == null) {
                throw new Exception("请求失败：" + response.code() + " " + response.message());
            }
            onResponse(call, response.body());
        } catch (Exception e) {
            onFailure(call, e);
        }
    }

    public abstract void onResponse(Call<T> call, T resp) throws Exception;

    @Override
    public void onFailure(Call<T> call, Throwable throwable) {
        Log.e(TAG, "onFailure: " + call.request().url(), throwable);
    }
}

/*
 * Sends plain GETs and form POSTs asynchronously through OkHttp, with each request passing through
 * LocalServerInterceptor and its result going to the caller's Callback.
 */
package com.lorvivia.zjh.ui.activity.opendoors;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.FormBody;

import com.lorvivia.zjh.data.http.LocalServerInterceptor;

public class HttpHelper {
    public static void enqueueGet(String url, Callback callback) {
        // A new client is built on every call, so requests share no connection pool; OkHttp runs
        // the callback on a worker thread, not the main thread.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new LocalServerInterceptor()).build();
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.get();
        Request request = builder.build();
        Call call = client.newCall(request);
        call.enqueue(callback);
    }

    public static void enqueuePost(String url, FormBody.Builder formBuilder, Callback callback) {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new LocalServerInterceptor()).build();
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        // The caller hands over the builder, and the form body is built only here.
        builder.post(formBuilder.build());
        Request request = builder.build();
        Call call = client.newCall(request);
        call.enqueue(callback);
    }
}

package com.lorvivia.zjh.data.http.callback;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Callback of one request sent through HttpClientManager. parseNetworkResponse runs on OkHttp's
 * thread and turns the reply into T; the other methods run on the main thread.
 */
public abstract class BaseCallback<T> {

    public void onBefore(Request request) {
    }

    public void onAfter() {
    }

    public void inProgress(float progress) {
    }

    public abstract T parseNetworkResponse(Response response) throws Exception;

    public abstract void onError(Request request, Exception e);

    public abstract void onResponse(T response);
}

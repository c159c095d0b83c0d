/*
 * Reads a reply's whole body as a string. Any non-2xx status is turned into an exception, so
 * onFailure gets it through onError; a 2xx body reaches onSuccess through onResponse on the main
 * thread.
 */
package com.lorvivia.zjh.data.http.callback;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Callback that takes the reply's body as text: onSuccess for a 2xx reply, onFailure otherwise.
 */
public abstract class RequestListener extends BaseCallback<String> {

    public abstract void onSuccess(String data);

    public abstract void onFailure(Request request, Exception e);

    @Override
    public String parseNetworkResponse(Response response) throws Exception {
        if (!response.isSuccessful()) {
            throw new Exception("HTTP " + response.code());
        }
        // string() reads the entire body into memory on OkHttp's thread, before HttpClientManager
        // closes the reply.
        return response.body().string();
    }

    @Override
    public void onResponse(String response) {
        onSuccess(response);
    }

    @Override
    public void onError(Request request, Exception e) {
        onFailure(request, e);
    }
}

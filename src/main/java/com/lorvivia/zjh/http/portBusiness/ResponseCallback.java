/*
 * Receives a typed request outcome; subclasses must implement onSuccess and onError, while
 * onBefore, onAfter and onProgress do nothing unless overridden.
 */
package com.lorvivia.zjh.http.portBusiness;

import okhttp3.Request;

/**
 * 自定义返回的数据类
 */
public abstract class ResponseCallback<T> {

    public abstract void onSuccess(final T t);

    public abstract void onError(final Request request, final ResponseException e);

    public void onProgress(float progress) {
    }


    public void onBefore(Request request) {
    }


    public void onAfter() {
    }
}

/*
 * Holds the parts that all the request builders share and turns them into a RequestCall.
 * Subclasses supply createRequest() for the url, method and body; build() adds the tag and headers
 * on top of that. RequestCall then hands the finished Request to HttpClientManager.execute.
 */
package com.lorvivia.zjh.data.http.builder;

import com.lorvivia.zjh.data.http.HttpClientManager;
import com.lorvivia.zjh.data.http.callback.BaseCallback;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.CacheControl;
import okhttp3.Request;

/**
 * Base of the request builders: the url, headers, params and tag of one request. build() makes a
 * new RequestCall from them each time it runs, so a builder can be sent again.
 */
public abstract class CallbackRequestBuilder {

    protected String url;
    protected Object tag;
    protected Map<String, String> headers;
    /**
     * A LinkedHashMap keeps insertion order, so fields go out in the order addParam was called; a
     * key added twice keeps its first position and its last value.
     */
    protected Map<String, String> params = new LinkedHashMap<String, String>();

    public CallbackRequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public CallbackRequestBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public CallbackRequestBuilder headers(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    public CallbackRequestBuilder addParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    /**
     * The request's url, method and body.
     */
    protected abstract Request.Builder createRequest();

    public RequestCall build() {
        // HttpClientManager.cancel compares against the tag set here.
        Request.Builder builder = createRequest().tag(tag);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // header() replaces any earlier value of the same name, so a header given here
                // overrides one that createRequest set.
                builder.header(header.getKey(), header.getValue());
            }
        }
        return new RequestCall(builder);
    }

    public static class RequestCall {

        private final Request.Builder builder;

        RequestCall(Request.Builder builder) {
            this.builder = builder;
        }

        public <T> void execute(BaseCallback<T> callback) {
            HttpClientManager.getInstance().execute(builder.build(), callback);
        }

        public <T> void executeWithCache(BaseCallback<T> callback, CacheControl cacheControl) {
            // This sets the cache control on the stored builder itself, so it stays in place for
            // any later execute of the same RequestCall.
            builder.cacheControl(cacheControl);
            execute(callback);
        }
    }
}

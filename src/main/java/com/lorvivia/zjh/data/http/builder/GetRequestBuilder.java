/*
 * Builds a GET request whose params are appended to the url as query parameters.
 */
package com.lorvivia.zjh.data.http.builder;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * GET with the params in the query string.
 */
public class GetRequestBuilder extends CallbackRequestBuilder {

    @Override
    protected Request.Builder createRequest() {
        // HttpUrl.get throws IllegalArgumentException for a url that isn't a valid http or https
        // url; the params are added after any query the url already has.
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            urlBuilder.addQueryParameter(param.getKey(), param.getValue());
        }
        return new Request.Builder().url(urlBuilder.build()).get();
    }
}

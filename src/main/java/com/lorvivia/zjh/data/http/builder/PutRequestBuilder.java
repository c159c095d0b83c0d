/*
 * Builds a PUT whose params are sent as an application/x-www-form-urlencoded body, in the order
 * they were added.
 */
package com.lorvivia.zjh.data.http.builder;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * PUT with the params as a url-encoded form.
 */
public class PutRequestBuilder extends CallbackRequestBuilder {

    @Override
    protected Request.Builder createRequest() {
        // With no params the form is empty, and the PUT carries an empty body.
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            form.add(param.getKey(), param.getValue());
        }
        return new Request.Builder().url(url).put(form.build());
    }
}

/*
 * Builds a POST whose body is one string with a media type: plain UTF-8 text unless mediaType()
 * sets another.
 */
package com.lorvivia.zjh.data.http.builder;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * POST of one text body (e.g. JSON) with the given media type.
 */
public class HttpRequestBuilder extends CallbackRequestBuilder {

    private MediaType mediaType = MediaType.parse("text/plain; charset=utf-8");
    private String content;

    public HttpRequestBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    public HttpRequestBuilder content(String content) {
        this.content = content;
        return this;
    }

    @Override
    protected Request.Builder createRequest() {
        // RequestBody.create encodes content in the charset that the media type names, such as
        // UTF-8 for the default text/plain; charset=utf-8.
        return new Request.Builder().url(url).post(RequestBody.create(mediaType, content));
    }
}

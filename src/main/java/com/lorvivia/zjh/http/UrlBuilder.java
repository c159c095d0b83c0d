package com.lorvivia.zjh.http;

import com.lorvivia.zjh.data.RequestParamsHelper;

import java.util.Map;

/**
 * Appends params to a url as its query string (RequestParamsHelper.appendParams).
 */
public class UrlBuilder {

    public static String buildUrl(String url, Map<String, Object> params) {
        return RequestParamsHelper.appendParams(url, params);
    }
}

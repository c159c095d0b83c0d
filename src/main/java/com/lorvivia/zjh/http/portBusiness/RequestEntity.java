/*
 * Carries one request's URL, Method, CacheType, params and callback into HttpClient. The (url,
 * callback) form leaves method, cache type and params null, which sends it down execute's GET
 * path; the forms with a Method fill them in and go through send and dispatch.
 */
package com.lorvivia.zjh.http.portBusiness;

import com.lorvivia.zjh.data.http.callback.RequestCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：网络请求的参数bean
 */
public class RequestEntity<T> {
    private RequestCallback callback;
    private String url;
    private Method method;
    private CacheType cacheType;
    private ResponseCallback<T> responseCallback;
    private Map<String, Object> params;


    /**
     * Used by download; only url and the RequestCallback are set.
     */
    public RequestEntity(String url, RequestCallback callback) {
        this.url = url;
        this.callback = callback;
    }


    public ResponseCallback<T> getResponseCallback() {
        return responseCallback;
    }

    public CacheType getCacheType() {
        return cacheType;
    }

    public String getUrl() {
        return url;
    }

    public RequestCallback getCallback() {
        return callback;
    }

    public Method getMethod() {
        return method;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    /**
     * Defaults to ONLY_NETWORK and a new mutable HashMap, so send and postWithData can add entries
     * to it.
     */
    public RequestEntity(String url, Method method, ResponseCallback<T> responseCallback) {
        this(url, method, CacheType.ONLY_NETWORK, responseCallback, new HashMap<String, Object>());
    }

    /**
     * supply all params for request info.
     */
    public RequestEntity(String url, Method method, CacheType cacheType, ResponseCallback<T> responseCallback, Map<String, Object> params) {
        this.url = url;
        this.method = method;
        this.cacheType = cacheType;
        this.responseCallback = responseCallback;
        this.params = params;
    }

    /**
     * dispatch starts ONLY_CACHED and CACHED_ELSE_NETWORK with a forced-cache attempt and the
     * other two with a forced-network attempt.
     */
    public enum CacheType {
        ONLY_NETWORK,
        ONLY_CACHED,
        CACHED_ELSE_NETWORK,
        NETWORK_ELSE_CACHED
    }

    public enum Method {
        POST("0"), GET("1"), PUT("2"), DELETE("3"), JSON("4"), JAVA_FILE("5");
        Method(String value) {
        }
    }
}

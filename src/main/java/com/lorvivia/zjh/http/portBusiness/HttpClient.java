/*
 * Turns a RequestEntity into an HTTP call built with HttpClientManager's builders. send signs the
 * entity's params, merges extra params, and picks a builder by Method: query params for GET, form
 * or multipart parts for POST and JAVA_FILE, a Gson JSON body for JSON, params for PUT. Each
 * request it builds is tagged with its ResponseCallback and handed to dispatch, which runs it with
 * a cache policy chosen from the entity's CacheType. execute handles entities without a Method as
 * plain GETs that report to a RequestCallback, and cancel passes a tag on to HttpClientManager.
 */
package com.lorvivia.zjh.http.portBusiness;

import com.lorvivia.zjh.data.RequestParamsHelper;
import com.lorvivia.zjh.data.http.HttpClientManager;
import com.lorvivia.zjh.data.http.builder.CallbackRequestBuilder;
import com.lorvivia.zjh.data.http.builder.GetRequestBuilder;
import com.lorvivia.zjh.data.http.builder.HttpRequestBuilder;
import com.lorvivia.zjh.data.http.builder.MultipartRequestBuilder;
import com.lorvivia.zjh.data.http.builder.PutRequestBuilder;
import com.lorvivia.zjh.data.http.callback.RequestCallback;
import com.lorvivia.zjh.utils.LogUtils;
import com.google.gson.Gson;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.CacheControl;
import okhttp3.MediaType;

public class HttpClient {

    private static final String TAG = "c";


    /**
     * The holder class is loaded on the first getInstance call, so the single instance is created
     * then, once.
     */
    private static class SingletonHolder {
        private static HttpClient INSTANCE = new HttpClient();
    }


    public static HttpClient getInstance() {
        return SingletonHolder.INSTANCE;
    }


    /**
     * Tags are the RequestCallback on the execute path and the ResponseCallback elsewhere, so pass
     * that same callback object.
     */
    public <T> void cancel(Object tag) {
        HttpClientManager.getInstance().cancel(tag);
    }

    /**
     * The entity must have a CacheType, since switching on a null enum throws
     * NullPointerException; entities built with a Method default to ONLY_NETWORK.
     */
    private <T> void dispatch(final RequestEntity<T> entity,
                              final CallbackRequestBuilder builder,
                              final ResponseCallback<T> responseCallback) {

        final RequestEntity.CacheType cacheType = entity.getCacheType();

        final CacheDispatcher cacheDispatcher = new CacheDispatcher() {
            @Override
            public void onCached(RequestEntity.CacheType cacheType) {
                // Each call builds a fresh request from the same builder; ResponseCallback2 wraps
                // the caller's callback together with this dispatcher and the cache type.
                builder.build()
                        .executeWithCache(new ResponseCallback2<T>(responseCallback, this, cacheType),
                                CacheControl.FORCE_CACHE);
            }

            @Override
            public void onNetwork(RequestEntity.CacheType cacheType) {
                builder.build()
                        .executeWithCache(new ResponseCallback2<T>(responseCallback, this, cacheType),
                                CacheControl.FORCE_NETWORK);
            }
        };

        // Only the first attempt is chosen here: both cache-first types start with FORCE_CACHE,
        // both network-first types with FORCE_NETWORK.
        switch (entity.getCacheType()) {
            case CACHED_ELSE_NETWORK:
            case ONLY_CACHED:
                cacheDispatcher.onCached(cacheType);
                break;
            case NETWORK_ELSE_CACHED:
            case ONLY_NETWORK:
                cacheDispatcher.onNetwork(cacheType);
                break;
        }
    }

    /**
     * An entity built with a method goes the way request() sends it. One built with (url,
     * callback) is sent as a GET, tagged with the RequestCallback so cancel(tag) can find it.
     */
    public <T> void execute(RequestEntity<T> entity) {
        if (entity.getMethod() != null) {
            request(entity);
            return;
        }

        Map<String, Object> params = RequestParamsHelper.signParams(entity.getParams());
        entity.setParams(params);

        LogUtils.info(TAG, LogUtils.getCallerThreadInfo() + "request " + entity.getUrl() + "'s params:" + params.toString());

        GetRequestBuilder builder = HttpClientManager.get();
        builder.url(entity.getUrl());

        for (Map.Entry<String, Object> entry : entity.getParams().entrySet()) {

            // Every param value must be non-null, since each becomes a query value through
            // toString.
            builder.addParam(entry.getKey(), entry.getValue().toString());
        }

        RequestCallback callback = entity.getCallback();

        // Tagging with the RequestCallback is what lets cancel(callback) match this call.
        builder.tag(callback);
        builder.build().execute(callback);
    }

    public <T> void request(RequestEntity<T> entity) {
        request(entity, null);
    }

    /**
     * Adds fixed header fields and the current epoch millis as ingressTime, then nests addedParams
     * under "data" in the entity's own params map. Because that map changes before send,
     * signParams sees "data", and send merges the same map back in. Example: params {a=1} and
     * addedParams {b=2} become {a=1, data={b=2}}.
     */
    public <T> void postWithData(RequestEntity<T> entity, Map<String, Object> addedParams, Map<String, String> headParams) {
        Map<String, Object> twoLayerParams = entity.getParams();
        // Either map may be null; a null one is replaced by an empty HashMap.
        if (headParams == null) {
            headParams = new HashMap<String, String>();
        }
        headParams.put("client", "OWNERAPP");
        Date currentDate = new Date();
        long ingressTime = currentDate.getTime();
        headParams.put("ingressTime", String.valueOf(ingressTime));
        headParams.put("resourceId", "0");
        if (addedParams == null) {
            addedParams = new HashMap<String, Object>();
        }
        twoLayerParams.put("data", addedParams);
        send(entity, twoLayerParams, headParams);
    }

    public <T> void request(RequestEntity<T> entity, Map<String, Object> addedParams) {
        send(entity, addedParams, null);
    }

    public <T> void send(RequestEntity<T> entity, Map<String, Object> addedParams, Map<String, String> headParams) {

        // Signing covers only the entity's params; addedParams are merged afterwards and overwrite
        // signed entries with the same key.
        Map<String, Object> params = RequestParamsHelper.signParams(entity.getParams());
        if (addedParams != null) {
            params.putAll(addedParams);
        }
        // Stored back so the builders below read the signed, merged map.
        entity.setParams(params);

        LogUtils.info(TAG, LogUtils.getCallerThreadInfo() + "request " + entity.getUrl() + "'s params:" + params.toString());

        RequestEntity.Method method = entity.getMethod();
        switch (method) {
            case GET:
                getRequest(entity, headParams);
                break;
            case POST:
                postMultipart(entity, headParams);
                break;
            case JSON:
                postJson(entity, headParams);
                break;
            case PUT:
                putRequest(entity, headParams);
                break;
            case JAVA_FILE:
                uploadFiles(entity, headParams);
                break;
        }
    }

    private <T> void getRequest(RequestEntity<T> entity, Map<String, String> headParams) {

        GetRequestBuilder getRequestBuilder = HttpClientManager.get();
        if (headParams != null) {
            getRequestBuilder.headers(headParams);
        }

        getRequestBuilder.url(entity.getUrl());

        // Each param becomes a query value through toString, so values must be non-null.
        for (Map.Entry<String, Object> entry : entity.getParams().entrySet()) {
            getRequestBuilder.addParam(entry.getKey(), entry.getValue().toString());
        }

        ResponseCallback<T> responseCallback = entity.getResponseCallback();
        getRequestBuilder.tag(responseCallback);

        dispatch(entity, getRequestBuilder, responseCallback);
    }

    private <T> void postJson(RequestEntity<T> entity, Map<String, String> headParams) {
        HttpRequestBuilder httpRequestBuilder = HttpClientManager.postString();
        if (headParams != null) {
            httpRequestBuilder.headers(headParams);
        }

        httpRequestBuilder.url(entity.getUrl());

        httpRequestBuilder.mediaType(MediaType.parse("application/json; charset=utf-8"));
        // The whole params map becomes the JSON body, so nested maps such as postWithData's "data"
        // stay nested objects rather than flat fields.
        String body = new Gson().toJson(entity.getParams());
        httpRequestBuilder.content(body);

        ResponseCallback<T> responseCallback = entity.getResponseCallback();
        httpRequestBuilder.tag(responseCallback);

        dispatch(entity, httpRequestBuilder, responseCallback);
    }


    private <T> void postMultipart(RequestEntity<T> entity, Map<String, String> headParams) {
        MultipartRequestBuilder multipartRequestBuilder = HttpClientManager.postForm();
        if (headParams != null) {
            multipartRequestBuilder.headers(headParams);
        }

        multipartRequestBuilder.url(entity.getUrl());

        for (Map.Entry<String, Object> entry : entity.getParams().entrySet()) {
            Object value = entry.getValue();

            // Files in a List get part names from their list index, and the entry's key is not
            // used: [File, String, File] yields image0 and image2, the String being skipped.
            if (value instanceof List) {
                List files = (List) value;
                for (int i = 0; i < files.size(); i++) {
                    Object file = files.get(i);
                    if (file instanceof File) {
                        File picture = (File) file;
                        multipartRequestBuilder.addFile("image" + String
                                        .valueOf(i),
                                picture.getName
                                        (), picture);
                    }
                }
            } else if (value instanceof File) {
                // A lone File is always named "image", so two File entries yield two parts with
                // the same name.
                File picture = (File) value;
                multipartRequestBuilder.addFile("image", picture.getName(), picture);
            } else {
                // All other values are sent as text fields through toString.
                multipartRequestBuilder.addParam(entry.getKey(), entry.getValue().toString());
            }
        }

        ResponseCallback<T> responseCallback = entity.getResponseCallback();
        multipartRequestBuilder.tag(responseCallback);

        dispatch(entity, multipartRequestBuilder, responseCallback);

    }



    private <T> void putRequest(RequestEntity<T> entity, Map<String, String> headParams) {
        PutRequestBuilder putRequestBuilder = HttpClientManager.put();
        if (headParams != null) {
            putRequestBuilder.headers(headParams);
        }
        putRequestBuilder.url(entity.getUrl());
        for (Map.Entry<String, Object> entry : entity.getParams().entrySet()) {
            putRequestBuilder.addParam(entry.getKey(), entry.getValue().toString());
        }

        ResponseCallback<T> responseCallback = entity.getResponseCallback();
        putRequestBuilder.tag(responseCallback);

        dispatch(entity, putRequestBuilder, responseCallback);
    }

    private <T> void uploadFiles(RequestEntity<T> entity, Map<String, String> headParams) {

        MultipartRequestBuilder multipartRequestBuilder = HttpClientManager.postForm();
        if (headParams != null) {
            multipartRequestBuilder.headers(headParams);
        }

        multipartRequestBuilder.url(entity.getUrl());

        for (Map.Entry<String, Object> entry : entity.getParams().entrySet()) {

            Object value = entry.getValue();

            // Every File in a List goes under the one part name "files"; non-File elements are
            // skipped.
            if (value instanceof List) {
                List<Object> entryValue = (List<Object>) value;
                for (int i = 0; i < entryValue.size(); i++) {

                    Object file = entryValue.get(i);

                    if (file instanceof File) {
                        File picture = (File) file;
                        multipartRequestBuilder.addFile("files", picture.getName(), picture);
                    }
                }
            } else if (value instanceof Map) {

                // A nested Map is flattened: its File values become "file" parts and its other
                // entries become top-level fields under their own keys, while the outer key is
                // dropped.
                Map<String, Object> entryValue = (Map<String, Object>) value;
                Set<Map.Entry<String, Object>> entries = entryValue.entrySet();

                HttpClientManager.postForm();
                Iterator<Map.Entry<String, Object>> iterator = entries.iterator();

                while (iterator.hasNext()) {

                    Map.Entry<String, Object> iteratorEntry = iterator.next();

                    Object iteratorValue = iteratorEntry.getValue();

                    if (iteratorValue instanceof File) {
                        File picture = (File) iteratorValue;
                        multipartRequestBuilder.addFile("file", picture.getName(), picture);
                    } else {
                        multipartRequestBuilder.addParam(iteratorEntry.getKey(),
                                iteratorEntry.getValue().toString());
                    }
                }
            } else if (value instanceof File) {

                File picture = (File) value;
                multipartRequestBuilder.addFile("file", picture.getName(), picture);
            } else {

                multipartRequestBuilder.addParam(entry.getKey(), entry.getValue().toString());
            }
        }

        ResponseCallback<T> responseCallback = entity.getResponseCallback();
        multipartRequestBuilder.tag(responseCallback);

        dispatch(entity, multipartRequestBuilder, responseCallback);
    }

    /**
     * The two ways dispatch can run a built request: with CacheControl.FORCE_CACHE or with
     * CacheControl.FORCE_NETWORK.
     */
    public interface CacheDispatcher {

        void onCached(RequestEntity.CacheType cacheType);

        void onNetwork(RequestEntity.CacheType cacheType);
    }
}

/*
 * Builds one shared OkHttpClient for the app and sends requests through it. The client keeps
 * cookies in a StoreCookieJar backed by a PersistentCookieStore, passes every request through
 * LocalServerInterceptor with that same jar, and keeps a disk cache in the cache dir's http
 * folder. The static methods return fresh request builders, whose RequestCall ends in execute().
 * execute() enqueues the call, runs the callback's parsing on OkHttp's thread, and posts onBefore,
 * then onResponse or onError, then onAfter to the main thread through one Handler. cancel() finds
 * calls by the tag the builders put on each request.
 */
package com.lorvivia.zjh.data.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.data.http.builder.GetRequestBuilder;
import com.lorvivia.zjh.data.http.builder.HttpRequestBuilder;
import com.lorvivia.zjh.data.http.builder.MultipartRequestBuilder;
import com.lorvivia.zjh.data.http.builder.PutRequestBuilder;
import com.lorvivia.zjh.data.http.callback.BaseCallback;
import com.lorvivia.zjh.http.okhttp.cookie.CookieStore;
import com.lorvivia.zjh.http.okhttp.cookie.CookieStoreHolder;
import com.lorvivia.zjh.http.okhttp.cookie.PersistentCookieStore;
import com.lorvivia.zjh.http.okhttp.cookie.StoreCookieJar;

import java.io.File;
import java.io.IOException;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Owns the app's one OkHttpClient: the persistent cookie jar keeps the session cookie, and a disk
 * cache serves the FORCE_CACHE requests. The static methods start the request builders. A reply
 * is parsed on OkHttp's thread, and the callback hears of it on the main thread.
 */
public class HttpClientManager implements CookieStoreHolder {

    private static HttpClientManager instance;

    private final StoreCookieJar cookieJar;
    private final OkHttpClient client;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private HttpClientManager(Context context) {
        // The interceptor gets the same jar, so the cookies it reads and saves for rewritten
        // requests share one store with the client's own cookie handling.
        cookieJar = new StoreCookieJar(new PersistentCookieStore(context));
        // The cache holds at most 10 * 1024 * 1024 = 10485760 bytes; OkHttp answers from it when a
        // request's cache control allows.
        client = new OkHttpClient.Builder()
                .cookieJar(cookieJar)
                .addInterceptor(new LocalServerInterceptor(cookieJar))
                .cache(new Cache(new File(context.getCacheDir(), "http"), 10 * 1024 * 1024))
                .build();
    }

    /**
     * Created on first use with the application context from ZJHApplication; synchronized so that
     * two threads calling at once still get a single client, cookie jar and cache.
     */
    public static synchronized HttpClientManager getInstance() {
        if (instance == null) {
            instance = new HttpClientManager(ZJHApplication.getInstance());
        }
        return instance;
    }

    /**
     * Each call returns a new builder, so requests built side by side don't share url, params or
     * headers.
     */
    public static GetRequestBuilder get() {
        return new GetRequestBuilder();
    }

    public static HttpRequestBuilder postString() {
        return new HttpRequestBuilder();
    }

    public static MultipartRequestBuilder postForm() {
        return new MultipartRequestBuilder();
    }

    public static PutRequestBuilder put() {
        return new PutRequestBuilder();
    }

    public OkHttpClient getClient() {
        return client;
    }

    @Override
    public CookieStore getCookieStore() {
        return cookieJar.getCookieStore();
    }

    /**
     * Cancels every queued or running call whose request carries this tag.
     */
    public void cancel(Object tag) {
        // Both the dispatcher's waiting and running lists are walked. A null tag matches nothing,
        // so cancel(null) cancels no call.
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag != null && tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag != null && tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /**
     * Sends the request. onBefore, then onResponse or onError, then onAfter reach the callback on
     * the main thread; parseNetworkResponse runs before that on OkHttp's thread.
     */
    public <T> void execute(final Request request, final BaseCallback<T> callback) {
        // onBefore is posted before the call is enqueued, so it sits in the main thread's queue
        // ahead of any result that this execute posts later.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onBefore(request);
            }
        });
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendError(request, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A call canceled after its reply arrived is still reported as an error, an
                    // IOException with the message Canceled, so the callback receives no result
                    // for it.
                    if (call.isCanceled()) {
                        sendError(request, new IOException("Canceled"), callback);
                        return;
                    }
                    // Parsing runs here on OkHttp's thread while the body is still open; an
                    // exception it throws, such as for a non-2xx status, goes to sendError instead
                    // of onResponse.
                    final T result = callback.parseNetworkResponse(response);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result);
                            callback.onAfter();
                        }
                    });
                } catch (Exception e) {
                    sendError(request, e, callback);
                } finally {
                    // The reply is closed in every case after parsing, so its connection is
                    // released even when parseNetworkResponse throws.
                    response.close();
                }
            }
        });
    }

    /**
     * Error path shared by failure, cancellation and parse errors: onError and then onAfter run on
     * the main thread, so onAfter follows exactly one of onResponse or onError.
     */
    private <T> void sendError(final Request request, final Exception e, final BaseCallback<T> callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, e);
                callback.onAfter();
            }
        });
    }
}

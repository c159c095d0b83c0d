/*
 * Adapts a CookieStore to OkHttp's CookieJar: response cookies go to saveFromResponse and request
 * cookies come from getCookies, so the store's URL filtering and expiry pruning decide what is
 * kept and sent.
 */
package com.lorvivia.zjh.http.okhttp.cookie;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class StoreCookieJar implements CookieJar, CookieStoreHolder {

    private CookieStore cookieStore;

    /**
     * A null store is rejected here, so the delegating methods never need to check for it.
     */
    public StoreCookieJar(CookieStore cookieStore) {
        if (cookieStore == null)
            throw new IllegalArgumentException("cookieStore can not be null.");

        this.cookieStore = cookieStore;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        cookieStore.saveFromResponse(url, cookies);
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        return cookieStore.getCookies(url);
    }

    @Override
    public CookieStore getCookieStore() {
        return cookieStore;
    }
}

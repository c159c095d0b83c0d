package com.lorvivia.zjh.http.okhttp.cookie;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Storage behind StoreCookieJar: save cookies from a response, list the cookies for a URL, and
 * list or clear all. Each implementation decides which responses and cookies it keeps.
 */
public interface CookieStore {

    /**
     * Saves the cookies contained in the request's response.
     *
     * 将response里面的所有Cookie保存起来
     * @param cookies the cookies received from the server
     */
    public void saveFromResponse(HttpUrl url,List<Cookie> cookies);

    /**
     * Returns cookies stored in this cookie store to be included in the given HttpUrl request.
     *
     * @return the cookies contained in this store.
     */
    public List<Cookie> getCookies(HttpUrl uri);

    /**
     * Removes all of the cookies in this cookie store.
     *
     * 清除本地所有Cookie
     * @return true if any cookies were removed
     */
    public boolean removeAll();


    /**
     * Returns all the cookies in the store, irrespective of whether or not they are associated
     * with a particular URI, or their validity.
     *
     * 获取本地所有cookie
     */
    public List<Cookie> getAllCookies();
}

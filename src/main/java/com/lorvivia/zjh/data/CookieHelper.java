package com.lorvivia.zjh.data;

/**
 * The session cookie that the web pages are given: the one RequestParamsHelper reads from the
 * HTTP client's cookie store.
 */
public class CookieHelper {

    public static String getCookie() {
        return RequestParamsHelper.getCookie();
    }
}

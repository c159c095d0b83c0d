/*
 * Lets a caller reach the CookieStore that an object works with.
 */
package com.lorvivia.zjh.http.okhttp.cookie;

public interface CookieStoreHolder {

    public CookieStore getCookieStore();
}

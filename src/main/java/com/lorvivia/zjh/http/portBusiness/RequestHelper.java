/*
 * Thin entry points over the HttpClient singleton: get builds a GET entity with default settings,
 * download builds an entity with no Method for execute, and cancel forwards a tag.
 */
package com.lorvivia.zjh.http.portBusiness;

import com.lorvivia.zjh.data.http.callback.RequestCallback;

public class RequestHelper  {

    public void cancel(Object tag) {
        HttpClient.getInstance().cancel(tag);
    }

    public <T> void get(final ResponseCallback<T> responseCallback, String url) {
        // Any exception thrown while building or sending is printed and swallowed, so the callback
        // hears nothing of it.
        try {
            RequestEntity<T> entity = new RequestEntity<>(url, RequestEntity.Method.GET, responseCallback);
            HttpClient.getInstance().request(entity);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void download(String url, RequestCallback callback) {
        try {
            RequestEntity entity = new RequestEntity(url, callback);
            HttpClient.getInstance().execute(entity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

package com.lorvivia.zjh;

import static com.lorvivia.zjh.AppTestSupport.waitFor;

import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;

import okhttp3.Request;

/**
 * A BusinessApi callback that a test waits on, made as the app makes them (an anonymous subclass
 * naming the reply's type, which the HTTP layer reads): {@code new Reply<Bean>() {}}.
 */
public abstract class Reply<T> extends ResponseCallback<T> {

    private T data;
    private boolean done;

    @Override
    public void onSuccess(T data) {
        this.data = data;
        done = true;
    }

    @Override
    public void onError(Request request, ResponseException error) {
        throw new AssertionError(error.getMessage());
    }

    /** The reply, once the server's answer is back on the main looper. */
    public T await() throws Exception {
        waitFor(() -> done);
        return data;
    }
}

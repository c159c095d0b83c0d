/*
 * Error passed to ResponseCallback.onError, optionally carrying a numeric code.
 */
package com.lorvivia.zjh.http.portBusiness;

/**
 * 自定义网络返回的异常信息
 */
public class ResponseException extends Exception {

    private static final long serialVersionUID = -8026050699192426874L;

    /**
     * Stays 0 when built through the message-only constructor.
     */
    private int code;

    public ResponseException(String s) {
        super(s);
    }

    public int getCode() {
        return code;
    }

    public ResponseException(int code, String message, String data) {
        super(message);
        this.code = code;
    }
}

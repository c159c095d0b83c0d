// Stand-in for the Sina Weibo SDK's error of a sign-in or share.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

    public static final String NOT_INSTALLED = "the Weibo app is not installed";

    public WeiboException(String message) {
        super(message);
    }
}

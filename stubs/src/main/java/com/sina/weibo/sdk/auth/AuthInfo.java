// Stand-in for the Sina Weibo SDK's sign-in settings (app key, redirect url, rights asked for); with
// no Weibo service here, they are not used.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}

// Stand-in for the Sina Weibo SDK's sign-in through the Weibo app. The Weibo app is not here, so
// signing in fails at once as without it, and no answer ever comes back to authorizeCallBack.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(WeiboAuthListener listener) {
        listener.onWeiboException(new WeiboException(WeiboException.NOT_INSTALLED));
    }

    /** The Weibo app's answer to authorize, from onActivityResult: none comes here. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}

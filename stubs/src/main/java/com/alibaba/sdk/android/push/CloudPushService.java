// Stand-in for the Alibaba push SDK's push service. The push service is not rebuilt: there is no
// device id, and registering or (un)binding an account fails as it does when the service can't be
// reached.
package com.alibaba.sdk.android.push;

import android.content.Context;

public class CloudPushService {

    private static final String ERROR_NO_SERVICE = "-1";
    private static final String NO_SERVICE = "the push service is not available";

    public void setDebug(boolean debug) {
    }

    public void setLogLevel(int level) {
    }

    /** Empty: no device was ever registered with the push service. */
    public String getDeviceId() {
        return "";
    }

    public void register(Context context, CommonCallback callback) {
        callback.onFailed(ERROR_NO_SERVICE, NO_SERVICE);
    }

    public void bindAccount(String account, CommonCallback callback) {
        callback.onFailed(ERROR_NO_SERVICE, NO_SERVICE);
    }

    public void unbindAccount(CommonCallback callback) {
        callback.onFailed(ERROR_NO_SERVICE, NO_SERVICE);
    }
}

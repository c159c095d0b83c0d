package com.lorvivia.zjh.network.request.callback;

/**
 * The download callback under the name UpgradeDialog imports; it is data.http's RequestCallback.
 */
public abstract class RequestCallback extends com.lorvivia.zjh.data.http.callback.RequestCallback {

    public RequestCallback(String destDir, String fileName) {
        super(destDir, fileName);
    }
}

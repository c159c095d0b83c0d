// Stand-in for the Easemob chat SDK's callback of a call that finishes later (login, send, download).
package com.easemob;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}

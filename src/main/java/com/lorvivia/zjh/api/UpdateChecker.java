/*
 * Asks the server for version info, saves any result through ZJHApplication, and removes a
 * downloaded APK when no upgrade is needed. Request failures are ignored.
 */
package com.lorvivia.zjh.api;

import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.UpdateJsonBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.utils.AppConstants;

import java.io.File;

import okhttp3.Request;

/**
 * 用于进行版本更新的提示
 */
public class UpdateChecker {
    private static UpdateChecker instance;

    /**
     * Creates one shared instance lazily on the first call.
     */
    public static UpdateChecker getInstance() {
        if (instance == null) {
            instance = new UpdateChecker();
        }
        return instance;
    }

    /**
     * 获取更新信息
     */
    public void checkUpdate() {
        BusinessApi.getInstance().checkVersion(new ResponseCallback<UpdateJsonBean>() {
            @Override
            public void onSuccess(UpdateJsonBean updateJsonBean) {
                // A null body ends the callback before anything is saved.
                if (updateJsonBean == null) {
                    return;
                }

                ZJHApplication.getInstance().saveUpdateInfo(updateJsonBean);

                // 无需升级时删除已下载的安装包
                if (updateJsonBean.getUpgrade() == 0) {
                    // The result of delete is not checked, so a file that can't be removed simply
                    // stays until a later check.
                    File file = new File(AppConstants.FilePaths.apkFile);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }

            @Override
            public void onError(Request call, ResponseException exception) {

            }
        });
    }
}

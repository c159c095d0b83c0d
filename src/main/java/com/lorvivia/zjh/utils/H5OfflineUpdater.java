/*
 * Keeps a local copy of an HTML5 package of a given type in step with the server.
 * checkOfflinePackage sends the stored version, and when the server's version differs, the last
 * unzip did not complete, or the package's entry page is missing, it records the new version and
 * calls downloadPackage, which fetches the archive and on completion clears the old extraction and
 * calls unzipPackage. Two preference keys per type are shared by these steps: the package version
 * and an unzip-done flag, which every failure path clears and only the unzip callback sets.
 */
package com.lorvivia.zjh.utils;

import android.text.TextUtils;
import android.util.Log;

import com.lorvivia.zjh.bridge.H5OffLineBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.utils.zip.ZipUtils;
import com.lorvivia.zjh.utils.zip.UnzipListener;

import java.io.File;

public class H5OfflineUpdater {

    /**
     * check offline package from server
     * @param type package type (1 or 2)
     */
    public static void checkOfflinePackage(final int type) {
        // A missing or empty stored version is sent as "0".
        String version = SPUtils.getInstance().getString("h5_package_version" + type, null);
        if (TextUtils.isEmpty(version)) {
            version = "0";
        }
        final String localVersion = version;
        BusinessApi.getInstance().getOffLineH5Zip(version, type, new ResponseCallback<H5OffLineBean>() {
            @Override
            public void onSuccess(H5OffLineBean h5OffLineBean) {
                String fileUrl = h5OffLineBean.getFileUrl();
                String packageVersion = h5OffLineBean.getPackageVersion();

                // The new version is saved before the download runs, so the unzip flag is what
                // drives a retry: after a failed download the flag stays false and the next check
                // downloads again even though the versions now match.
                if (!localVersion.equals(packageVersion) || !SPUtils.getInstance().getBoolean("h5_offline_unzip" + type, false)) {
                    //更新版本号
                    //解压失败 则重新解压

                    SPUtils.getInstance().putString("h5_package_version" + type, packageVersion);
                    downloadPackage(fileUrl, type);
                } else {
                    // Versions match and the unzip completed, so only the entry page is checked:
                    // home.html for type 1, index.html for type 2. For any other type neither test
                    // applies and the package is downloaded again every time.
                    if (type == 1 && new File(AppConstants.FilePaths.distDir + type + "/home.html").exists()) {
                        return;
                    } else if (type == 2 && new File(AppConstants.FilePaths.distDir + type + "/index.html").exists()) {
                        return;
                    }
                    //如果移动位置 文件删除 重新下载
                    SPUtils.getInstance().putString("h5_package_version" + type, packageVersion);
                    downloadPackage(fileUrl, type);
                }
            }

            @Override
            public void onError(okhttp3.Request request, ResponseException e) {
                // Clearing the flag here forces a full download on the next successful check.
                SPUtils.getInstance().putBoolean("h5_offline_unzip" + type, false);
                ZjhLogger.error("111", e.getMessage());
            }
        });
    }

    private static void downloadPackage(final String url, final int type) {
        File rootDir = new File(AppConstants.FilePaths.rootDir);
        if (!rootDir.exists()) {
            rootDir.mkdir();
        }
        File fileDir = new File(AppConstants.FilePaths.filesDir);
        if (!fileDir.exists()) {
            fileDir.mkdir();
        }
        FileDownloader.getInstance().download(url, AppConstants.FilePaths.filesDir, new FileDownloader.DownloadCallback() {
            @Override
            public void onProgress(int progress) {
                // Only multiples of ten are logged, e.g. 0, 10, ..., 100, to limit output.
                if (progress % 10 == 0) {
                    Log.e("download", String.valueOf(progress));
                }
            }

            @Override
            public void onComplete() {
                // The flag is cleared before the old extraction is deleted, so an interruption
                // before the unzip finishes leaves the package marked for re-download.
                SPUtils.getInstance().putBoolean("h5_offline_unzip" + type, false);
                //如果文件已存在 先删除
                FileUtils.delete(new File(AppConstants.FilePaths.distDir + type));
                unzipPackage(url, type);
            }

            @Override
            public void onFailure(Exception e) {
                SPUtils.getInstance().putBoolean("h5_offline_unzip" + type, false);
                Log.e("download", e.getMessage());
            }
        });
    }

    private static void unzipPackage(String url, final int type) {
        // The name keeps its leading slash, e.g. a URL ending in files/h5.zip gives "/h5.zip",
        // which is appended directly to the files directory path; a URL with no slash makes
        // substring(-1) throw.
        String fileName = url.substring(url.lastIndexOf("/"));
        File distFile = new File(AppConstants.FilePaths.distDir + type);
        if (!distFile.exists()) {
            distFile.mkdir();
        }

        ZipUtils.unzip(AppConstants.FilePaths.filesDir + fileName, AppConstants.FilePaths.distDir + type, new UnzipListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int percent) {

            }

            @Override
            public void onFinish(boolean ok) {
                // Setting the flag lets later checks with a matching version go straight to the
                // entry-page test.
                SPUtils.getInstance().putBoolean("h5_offline_unzip" + type, true);
            }
        });
    }
}

/*
 * Shares a PDF named by a download URL from the web page with a WeChat friend. call decodes
 * downUrl and title, checkPermissionAndShare gates on storage permission, and shareFile either
 * sends a copy already saved or downloads it first on a new thread. The local path is derived from
 * the URL by fileNameFrom under the files directory and checked by isInsideFilesDir both before
 * downloading and before sending. Dialog work is posted to the UI thread because downloadFile runs
 * on a background thread.
 */
package com.lorvivia.zjh.module.jscall;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.lorvivia.zjh.ui.activity.webview.BaseBrowserActivity;
import com.lorvivia.zjh.ui.activity.webview.BaseWebFragment;
import com.lorvivia.zjh.utils.AppConstants;
import com.lorvivia.zjh.utils.FileDownloader;
import com.lorvivia.zjh.utils.FileUtils;
import com.lorvivia.zjh.utils.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.Map;

/**
 * 微信分享文件(pdf）至微信好友
 *
 */
public class WeChatFileShareJsCall extends JsCallBase {

    private IWXAPI wxApi;   // 微信 Api
    private String downloadUrl;
    private String title;

    public WeChatFileShareJsCall(BaseBrowserActivity activity, Map<String, String> params) {
        super(activity, params);
        // Both constructors register the app id with WeChat before any request can be sent.
        wxApi = WXAPIFactory.createWXAPI(activity, AppConstants.wechatAppId, false);
        wxApi.registerApp(AppConstants.wechatAppId);
    }

    public WeChatFileShareJsCall(BaseWebFragment host, Map<String, String> params) {
        super(host, params);

        wxApi = WXAPIFactory.createWXAPI(host.getActivity(), AppConstants.wechatAppId, false);
        wxApi.registerApp(AppConstants.wechatAppId);
    }

    //下载文件
    private void downloadFile(String url, String destFileDir, String destFileName) {
        showLoading();
        FileDownloader.getInstance().download(url, destFileDir, new FileDownloader.DownloadCallback() {
            @Override
            public void onProgress(int progress) {
                Log.i("LZ---", "onDownloading:..............................\u6587\u4ef6\u4e0b\u8f7d\u4e2d................................");
            }

            @Override
            public void onComplete() {
                // Sharing follows only a completed download; a failure just closes the dialog,
                // with no message.
                hideLoading();
                shareToWeChat();
            }

            @Override
            public void onFailure(Exception e) {
                hideLoading();
            }
        });
    }

    //下载文件或分享文件
    private void shareFile() {
        if (TextUtils.isEmpty(downloadUrl)) {
            return;
        }

        // shareToWeChat recomputes this same name, so both must keep using fileNameFrom on the
        // unchanged downloadUrl.
        String filePath = AppConstants.FilePaths.filesDir + "/" + fileNameFrom(downloadUrl);
        // A name such as ../x.pdf taken from the URL would resolve outside the files directory and
        // is refused here.
        if (!isInsideFilesDir(filePath)) {
            return;
        }
        //文件已存在
        if (FileUtils.fileExists(filePath)) {
            shareToWeChat();
            return;
        }

        // The download starts off the calling thread. showLoading and hideLoading post their
        // dialog work back to the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                downloadFile(downloadUrl, AppConstants.FilePaths.filesDir, fileNameFrom(downloadUrl));
            }
        }).start();
    }

    //判断文件路径是否位于文件目录内
    private boolean isInsideFilesDir(String path) {
        try {
            // Canonical paths resolve .. and symbolic links before comparing. The separator suffix
            // means neither the directory itself nor a sibling such as files2 next to files counts
            // as inside.
            String base = new File(AppConstants.FilePaths.filesDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            // A path that cannot be resolved is treated as outside.
            return false;
        }
    }

    //根据fileUrl获取文件带后缀名全称(含有attname的不完整文件名)
    private String fileNameFrom(String fileUrl) {
        String fileName = "";
        String attName = "attname";

        // For doc?attname=Report.pdf the last '?' comes before attname=, so the name is
        // Report.pdf. For doc?attname=Report.pdf?v=2 the text stops at the later '?', giving
        // Report.pdf again.
        if (fileUrl.contains(attName)) {
            int lastAttNameIndex = fileUrl.lastIndexOf(attName + "=");
            int lastSplitIndex = fileUrl.lastIndexOf("?");
            if (lastSplitIndex > lastAttNameIndex)
                fileName = fileUrl.substring(lastAttNameIndex + attName.length() + 1, lastSplitIndex);
            else
                fileName = fileUrl.substring(lastAttNameIndex + attName.length() + 1);
        } else {
            // Without attname the name is the last path segment minus any query, so a/doc.pdf?v=2
            // gives doc.pdf.
            int lastSplitIndex = fileUrl.lastIndexOf("/");
            int lastParamIndex = fileUrl.lastIndexOf("?");
            if (lastParamIndex > lastSplitIndex)
                fileName = fileUrl.substring(lastSplitIndex + 1, lastParamIndex);
            else
                fileName = fileUrl.substring(lastSplitIndex + 1);
        }

        return fileName;
    }

    //检查android 6.0+ 存储权限
    private void checkPermissionAndShare() {
        //大于等于6.0 检查存储权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // The permission is only checked, never requested; when it is not granted the user
            // just sees a toast.
            int checkResult = androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (checkResult != PackageManager.PERMISSION_GRANTED) {
                ToastUtils.showTextToast(context, "您已拒绝存储权限！");
            } else {
                shareFile();
            }
        } else {
            //小于6.0直接分享
            shareFile();
        }
    }

    //读取文件为字节数组
    public static byte[] readFileBytes(String filePath) {
        byte[] buffer = null;
        // Reads one byte at a time and returns null on any error; try-with-resources closes the
        // stream either way.
        try (FileInputStream fis = new FileInputStream(filePath)) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int n;
            while ((n = fis.read()) != -1) {
                bos.write(n);
            }
            buffer = bos.toByteArray();
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buffer;
    }

    //打开微信分享pdf文件
    private void shareToWeChat() {
        String destFile = AppConstants.FilePaths.filesDir + "/" + fileNameFrom(downloadUrl);
        if (!isInsideFilesDir(destFile)) {
            return;
        }
        WXFileObject file = new WXFileObject();
        file.fileData = readFileBytes(destFile);
        file.filePath = destFile;

        WXMediaMessage wxMediaMessage = new WXMediaMessage(file);
        // The decoded page title with .pdf appended becomes the message title.
        wxMediaMessage.title = title + ".pdf";

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time gives each request its transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = wxMediaMessage;
        req.scene = SendMessageToWX.Req.WXSceneSession;//微信好友

        wxApi.sendReq(req);
    }

    @Override
    public void call() {
        // Both parameters must be present: URLDecoder.decode throws NullPointerException on a null
        // value.
        downloadUrl = URLDecoder.decode(params.get("downUrl"));//下载地址: https://xxx.pdf?attname=title
        title = URLDecoder.decode(params.get("title"));//标题
        checkPermissionAndShare();
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    //关闭dialog
    void hideLoading() {
        // Uses the browser activity when set and otherwise the fragment host, matching whichever
        // constructor was used.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity != null) activity.dismissLoadingDialog();
                else host.dismissLoadingDialog();
            }
        });
    }

    //打开dialog
    void showLoading() {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity != null) activity.showLoadingDialog();
                else host.showLoadingDialog();
            }
        });
    }
}

/*
 * Opens a browser screen without a title bar on the url parameter, after decoding it. An address
 * is rejected if it has no colon, or if it contains neither http nor file. If the address contains
 * the app's own hash-routed page prefix and an offline copy of the pages has been unpacked, that
 * prefix is replaced with the local index.html, so the page loads from disk. Addresses containing
 * more are started for a result with request code 88.
 */
package com.lorvivia.zjh.module.jscall;

import android.content.Intent;
import android.net.Uri;

import com.lorvivia.zjh.ui.activity.webview.BaseBrowserActivity;
import com.lorvivia.zjh.ui.activity.webview.BaseWebFragment;
import com.lorvivia.zjh.ui.activity.webview.NoTitleBrowserActivity;
import com.lorvivia.zjh.utils.SPUtils;
import com.lorvivia.zjh.utils.ToastUtils;
import com.lorvivia.zjh.utils.AppConstants.ApiUrls;
import com.lorvivia.zjh.utils.AppConstants.FilePaths;

import java.io.File;
import java.util.Map;

/**
 * 需要特殊处理的
 */
public class NoTitleBrowseJsCall extends JsCallBase {

    public NoTitleBrowseJsCall(BaseBrowserActivity activity, Map<String, String> params) {
        super(activity, params);
    }

    public NoTitleBrowseJsCall(BaseWebFragment fragment, Map<String, String> params) {
        super(fragment, params);
    }
    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public void call() {
        Intent intent = new Intent(context, NoTitleBrowserActivity.class);

        String url = Uri.decode(params.get("url"));
        
        if((!url.contains("http") && !url.contains("file")) || !url.contains(":")){
            ToastUtils.showTextToast(context,"不支持该功能！");
            return;
        }

        String schema = url.substring(0,url.indexOf(":"));
        String beginUrl = "";
        if(schema.contains("file")){
            beginUrl = "file:///#";
        }else{
            // For web addresses, the prefix is the CDN base with its https replaced by the actual
            // scheme. That way, an http link to the same pages still matches.
            beginUrl = ApiUrls.cdnBaseUrl.replace("https",schema) + "/#";
        }
        if (url.contains(beginUrl)) {
            boolean isLocalH5 = SPUtils.getInstance().getBoolean("h5_offline_unzip2", false);
            File disvon2Html=new File(FilePaths.distDir+"2/index.html");
            // The stored unzip flag is not enough on its own; the index file must also exist. If
            // either is missing, the remote address is kept.
            if (isLocalH5 && disvon2Html.exists()) {//如果离线解压缩文件存在，则直接使用本地html
                String targetUrl = "file:///"+FilePaths.distDir+"2/index.html#";
                url = url.replace(beginUrl, targetUrl);
            }
        }
        intent.putExtra("extra_url", url);
        //含more的页面需要接收返回结果
        if (url.contains("more")) {
            context.startActivityForResult(intent, 88);
        } else {
            context.startActivity(intent);
        }
    }





}

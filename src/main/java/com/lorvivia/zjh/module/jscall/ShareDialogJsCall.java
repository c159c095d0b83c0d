/*
 * Shows a share dialog for a web page and shares a fixed download invitation through the share
 * helper; no page parameter is read. Dialog items are handled by position. Position 0 only
 * dismisses, 1 calls shareToWechat, 2 calls shareToWechatFriends, and each share then dismisses
 * the dialog. Any other position leaves the dialog open.
 */
package com.lorvivia.zjh.module.jscall;

import android.view.View;
import android.widget.AdapterView;

import com.lorvivia.zjh.thirdparty.share.wechat.ShareHelper;
import com.lorvivia.zjh.ui.activity.webview.BaseBrowserActivity;
import com.lorvivia.zjh.ui.activity.webview.WebBrowserActivity;
import com.lorvivia.zjh.ui.view.dialog.ShareDialog;

import java.util.Map;

/**
 *分享对话框
 */
public class ShareDialogJsCall extends JsCallBase {

    private WebBrowserActivity webActivity;
    /**
     * Built once in the constructor around the browser activity; call() also uses its activity as
     * the dialog's owner.
     */
    private final ShareHelper shareHelper;

    public ShareDialogJsCall(BaseBrowserActivity activity, Map<String, String> params) {
        super(activity, params);
        shareHelper = new ShareHelper(activity);
    }

    @Override
    public void call() {
        // Declared final so the anonymous listener below can dismiss it.
        final ShareDialog dialog = new ShareDialog(shareHelper.activity);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cases follow the dialog's item order; a position outside 0 to 2 matches no
                // case and does nothing.
                switch (position) {
                    case 0: {
                        //取消
                        dialog.dismiss();
                    }
                    break;
                    case 1: {
                        // The title and both links are fixed text; the two share calls differ only
                        // in the query on their last link.
                        shareHelper.shareToWechat("欢迎下载青禾APP体验更多服务", "https://webapp.portal.example/share/index/down", "https://webapp.portal.example/share/index/down?wx");
                        dialog.dismiss();
                    }
                    break;
                    case 2: {
                        shareHelper.shareToWechatFriends("欢迎下载青禾APP体验更多服务", "https://webapp.portal.example/share/index/down", "https://webapp.portal.example/share/index/down?wxf");
                        dialog.dismiss();
                    }
                    break;
                }
            }
        });
        dialog.show();
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getSubtitle() {
        return null;
    }
}

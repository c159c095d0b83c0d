/*
 * Opens the share dialog for one web page's title, text and url, and acts on the tapped tile by
 * its position. Position 0 starts ActivityShareToSinaWeibo with the three values as extras.
 * Positions 1 and 2 hand them to ShareHelper's WeChat friend and timeline shares. Any other
 * position only closes the dialog.
 */
package com.lorvivia.zjh.module.business.share;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.lorvivia.zjh.thirdparty.share.wechat.ShareHelper;
import com.lorvivia.zjh.ui.view.dialog.ShareDialog;

/**
 * Shares a web page through the share dialog: tile 0 opens the Weibo share screen, 1 sends it to
 * a WeChat chat, 2 to the WeChat timeline; the QQ tiles (3, 4) have no SDK and only close the
 * dialog.
 */
public class ShareManager {

    private final Activity activity;
    private final ShareHelper shareHelper;

    public ShareManager(Activity activity) {
        this.activity = activity;
        // Each manager makes one ShareHelper with the same activity and reuses it for every share
        // from its dialogs.
        shareHelper = new ShareHelper(activity);
    }

    public void showShareDialog(final String title, final String text, final String url) {
        final ShareDialog dialog = new ShareDialog(activity);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        Intent intent = new Intent(activity, ActivityShareToSinaWeibo.class);
                        intent.putExtra(ActivityShareToSinaWeibo.TITLE_EXTRA, title);
                        intent.putExtra(ActivityShareToSinaWeibo.CONTENT_EXTRA, text);
                        intent.putExtra(ActivityShareToSinaWeibo.URL_EXTRA, url);
                        activity.startActivity(intent);
                        break;
                    case 1:
                        shareHelper.shareWebToFriend(title, text, url);
                        break;
                    case 2:
                        shareHelper.shareWebToMoments(title, text, url);
                        break;
                    default:
                        break;
                }
                // The dialog is dismissed after every tap, handled or not, so each showShareDialog
                // call serves a single share.
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}

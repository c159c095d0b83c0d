/*
 * Acts on the chosen share method. Index 0 builds the password message from the clicked record and
 * hands it to the activity's shareHelper. Any other index passes position and password to
 * sendPasswordBySms, which builds the same message.
 */
package com.lorvivia.zjh.ui.activity.property;

import com.lorvivia.zjh.ui.view.dialog.OnListItemSelectedListener;

class ShareChoiceListener implements OnListItemSelectedListener {

    final ShareClickListener shareClickListener;

    ShareChoiceListener(ShareClickListener shareClickListener) {
        this.shareClickListener = shareClickListener;
    }

    @Override
    public void onListItemSelected(String name, int index) {

        if (index == 0) { // 分享

            String text = "前往“" + shareClickListener.record.getPosition() + "”的临时通行密码为【" + shareClickListener.record.getPassword() + "】,有效期为6小时，请妥善保管与使用";
            shareClickListener.activity.shareHelper.shareText(text);


        } else { // 通过短信发送

            shareClickListener.activity.sendPasswordBySms(shareClickListener.record.getPosition(), shareClickListener.record.getPassword());
        }
    }
}

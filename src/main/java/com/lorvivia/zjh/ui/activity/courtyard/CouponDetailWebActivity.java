/*
 * Browser screen for a coupon's details whose only addition is the title bar's right button. With
 * the boolean extra "is_from_card" set, the button just closes the screen. Otherwise it opens
 * GiftBoxWebActivity on the coupon page, adding the current village id as a query parameter only
 * when that id is non-zero.
 */
package com.lorvivia.zjh.ui.activity.courtyard;

import android.content.Intent;
import android.view.View;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.ui.activity.webview.BaseBrowserActivity;
import com.lorvivia.zjh.ui.activity.webview.GiftBoxWebActivity;
import com.lorvivia.zjh.utils.WindowUtils;

public class CouponDetailWebActivity extends BaseBrowserActivity {

    @Override
    protected void initTitle() {
        super.initTitle();
        // A missing extra defaults to false, so the gift-box branch is the default.
        boolean isFromCard = getIntent().getBooleanExtra("is_from_card", false);
        if (isFromCard) {
            mTitleBuilder.setRightButton(getString(R.string.close), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }, true);
        } else {
            mTitleBuilder.setRightButton(getString(R.string.nullString), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //跳到赠劵活动领取页
                    Intent intent = new Intent(CouponDetailWebActivity.this, GiftBoxWebActivity.class);
                    long villageId = ZJHApplication.getInstance().getVillageId();
                    // With village id 0 the page is opened without any query string.
                    intent.putExtra("extra_url", villageId != 0 ? ("https://webapp.shop-portal.example/wechat/coupon/index/?village_id=" + String.valueOf(villageId)) : "https://webapp.shop-portal.example/wechat/coupon/index/");
                    // SINGLE_TOP reuses an instance already at the top of the task instead of
                    // stacking a second one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    WindowUtils.finishIfNoKeyboardShown(CouponDetailWebActivity.this);
                    startActivity(intent);
                }
            }, true);
        }
    }

}

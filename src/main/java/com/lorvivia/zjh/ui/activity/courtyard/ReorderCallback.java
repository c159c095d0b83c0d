package com.lorvivia.zjh.ui.activity.courtyard;

import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;

import okhttp3.Request;

/**
 * Handles the delete request sent before reordering. Nothing runs on error.
 */
class ReorderCallback extends ResponseCallback<String> {
    final ReorderClickListener clickListener;

    ReorderCallback(ReorderClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onSuccess(String data) {
        // Drop the deleted order from the list, refresh later and open the goods page to order again
        clickListener.adapter.removeItem(clickListener.position);
        // postDelayed runs the redraw on the UI thread one second after the removal.
        clickListener.holder.leftBtn.postDelayed(new ReorderRefreshTask(this), 1000L);
        clickListener.adapter.openGoodsDetail(clickListener.bean);
    }

    @Override
    public void onError(Request call, ResponseException responseException) {
        // do nothing
    }
}

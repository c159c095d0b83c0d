/*
 * When a delete request succeeds, removes the row at the position its DeleteClickListener
 * captured, then posts a DeleteRefreshTask on that row's left button so the activity's refresh()
 * runs one second later; a failed request changes nothing.
 */
package com.lorvivia.zjh.ui.activity.courtyard;

import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;

import okhttp3.Request;

class DeleteCallback extends ResponseCallback<String> {
    final DeleteClickListener clickListener;

    DeleteCallback(DeleteClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onSuccess(String data) {
        clickListener.adapter.removeItem(clickListener.position);
        clickListener.holder.leftBtn.postDelayed(new DeleteRefreshTask(this), 1000L);
    }

    @Override
    public void onError(Request call, ResponseException responseException) {

    }
}

/*
 * Posted by DeleteCallback to run one second after a successful delete; calls refresh() on the
 * adapter's owning activity.
 */
package com.lorvivia.zjh.ui.activity.courtyard;

class DeleteRefreshTask implements Runnable {
    final DeleteCallback callback;

    DeleteRefreshTask(DeleteCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.clickListener.adapter.activity.refresh();
    }
}

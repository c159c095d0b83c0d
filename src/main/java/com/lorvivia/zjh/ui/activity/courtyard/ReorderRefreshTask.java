/*
 * Posted by ReorderCallback one second after a successful delete; rebinds all rows with
 * notifyDataSetChanged.
 */
package com.lorvivia.zjh.ui.activity.courtyard;

class ReorderRefreshTask implements Runnable {
    final ReorderCallback callback;

    ReorderRefreshTask(ReorderCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.clickListener.adapter.notifyDataSetChanged();
    }
}

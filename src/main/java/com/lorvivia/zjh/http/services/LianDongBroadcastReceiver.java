/*
 * Logs and starts LianDongService whenever this receiver gets any broadcast it is registered for,
 * so those broadcasts bring the chat service up.
 */
package com.lorvivia.zjh.http.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorvivia.zjh.utils.LogUtil;

public class LianDongBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.log("ZZJ", "这里启动的？");
        context.startService(new Intent(context, LianDongService.class));
    }
}

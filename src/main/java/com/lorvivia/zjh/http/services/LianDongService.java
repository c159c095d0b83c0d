/*
 * Runs a long-lived service that owns one LDChatUtil session and turns its callbacks into sound
 * and screens. Ring start and stop callbacks notify an optional StatusListener, then post a
 * message to the Handler, which loops or stops a MediaPlayer ringtone. Chat and answer callbacks
 * open activities in a new task. Bound clients get the service through LocalBinder and drive the
 * session with restartChat, callDoor and stopCalling. onCreate builds the helper, onStartCommand
 * asks to be sticky, and onDestroy stops ringing, closes the helper's receiver and starts the
 * service again.
 */
package com.lorvivia.zjh.http.services;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import cn.lanbebex.anychat.AnychatServiceBack;
import cn.lanbebex.anychat.LDChatUtil;

import com.lorvivia.zjh.ui.activity.property.AnswerPhoneActivity;
import com.lorvivia.zjh.ui.activity.property.AnychatPlayActivity;
import com.lorvivia.zjh.utils.LogUtil;

public class LianDongService extends Service implements AnychatServiceBack {

    /**
     * Set in both onCreate and onStartCommand; LocalBinder.getService returns this reference to
     * bound clients.
     */
    private LianDongService instance;
    private LDChatUtil chatUtil;
    private MediaPlayer player = null;
    /**
     * A no-argument Handler binds to the looper of the thread constructing the service, so
     * ringtone start and stop run there in the order they were posted.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // what 0 comes from StartWaitRing and what 1 from StopWaitRing.
                case 0:
                    LogUtil.log("ZZJ", "initLDChatUtils--开始呼叫");
                    playRingtone();
                    break;
                case 1:
                    stopRingtone();
                    break;
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets a new binder, but each one returns the same service instance.
        return new LocalBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        instance = this;
        // START_STICKY asks the system to recreate the service if it is killed while started.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The class-wide lock is the same one initChatUtil takes; Java monitors are reentrant, so
        // the nested call does not block.
        synchronized (LianDongService.class) {
            LogUtil.log("ZZJ", "LianDongService-----onCreate");
            instance = this;
            initChatUtil();
        }
    }

    private void initChatUtil() {
        synchronized (LianDongService.class) {
            // The null check means repeated calls keep the one helper instead of creating another.
            if (chatUtil == null) {
                chatUtil = new LDChatUtil(this, this);
            }
        }
    }

    /**
     * Always closes before starting, so each call performs a fresh login with the given account
     * and password.
     */
    public void restartChat(String account, String password) {
        if (chatUtil == null) {
            initChatUtil();
        }
        chatUtil.close(this);
        chatUtil.start(this, account, password);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.log("ZZJ", "onDestroy");
        // Drops queued ring messages so a pending what=0 cannot restart the ringtone after
        // stopRingtone has released it.
        handler.removeCallbacksAndMessages(null);
        stopRingtone();
        if (chatUtil != null) {
            chatUtil.closeReceiver(this);
        }
        // start the service again once it is destroyed
        Intent intent = new Intent();
        intent.setClass(this, LianDongService.class);
        startService(intent);
    }

    @Override
    public void StartWaitRing() {
        LogUtil.log("ZZJ", "StartWaitRing--呼叫中");
        if (listener != null) {
            listener.onStatusChanged("StartWaitRing");
        }
        // The listener hears the status first; the ringtone itself starts later, when the Handler
        // processes message 0.
        handler.sendEmptyMessage(0);
    }

    @Override
    public void StopWaitRing() {
        LogUtil.log("ZZJ", "StopWaitRing--停止呼叫");
        if (listener != null) {
            listener.onStatusChanged("StopWaitRing");
        }
        handler.sendEmptyMessage(1);
    }

    /**
     * Opens the video screen and passes the callback's user id, user string and room id as extras.
     */
    @Override
    public void StartChat(int uID, String userStr, int roomID) {
        LogUtil.log("ZZJ", "StartChat---视频界面");
        Intent intent = new Intent(this, AnychatPlayActivity.class);
        intent.putExtra("UserID", uID);
        intent.putExtra("userStr", userStr);
        intent.putExtra("roomID", roomID);
        // Needed because the activity is started from a Service context rather than an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void StartAnswer(String userStr) {
        LogUtil.log("ZZJ", "StartAnswer-----通话界面");
        Intent intent = new Intent(this, AnswerPhoneActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("userStr", userStr);
        startActivity(intent);
    }

    @Override
    public void LoginFail() {
        LogUtil.log("ZZJ", "------------LoginFail");
    }

    public class LocalBinder extends Binder {
        public LianDongService getService() {
            return instance;
        }
    }

    /**
     * Creates and prepares the player lazily from a resource in this package. If setup throws, the
     * player is released and nulled so the next call tries again.
     */
    private void playRingtone() {
        if (player == null) {
            player = new MediaPlayer();
            try {
                player.setDataSource(this, Uri.parse("android.resource://" + getPackageName() + "/2131165185"));
                player.prepare();
            } catch (Exception e) {
                e.printStackTrace();
                player.release();
                player = null;
            }

        }

        // The isPlaying check keeps repeated StartWaitRing callbacks from restarting the loop.
        if (player != null && !player.isPlaying()) {
            player.setLooping(true);
            player.start();
        }
    }

    /**
     * Always clears player, even when stop throws, so the next playRingtone builds a fresh one.
     */
    private void stopRingtone() {
        if (player != null) {
            try {
                player.stop();
                player.release();
                player = null;
            } catch (Exception e) {
                e.printStackTrace();
                player = null;
            }
        }
    }

    /**
     * Does nothing when no helper exists; otherwise forwards the device MAC, room and custom
     * string.
     */
    public void callDoor(String devMac, int room, String cusStr) {
        if (chatUtil != null) {
            LogUtil.log("ZZJ", "呼门--CallDoor");
            chatUtil.CallDoor(this, devMac, room, cusStr);
        }
    }

    public void stopCalling() {
        if (chatUtil != null) {
            LogUtil.log("ZZJ", "stopLDChatUtils--停止呼叫");
            chatUtil.stopCalling(this);
        }
    }


    /**
     * There is only one listener; setListener replaces it, and null turns notifications off.
     */
    private StatusListener listener;

    public void setListener(StatusListener listener) {
        this.listener = listener;
    }

    public interface StatusListener {
        void onStatusChanged(String status);
    }
}

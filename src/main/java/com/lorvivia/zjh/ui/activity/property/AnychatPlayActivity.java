/*
 * Runs a video call with the user whose ID arrives in the UserID extra. That user's video is bound
 * to the remote surface, and the local camera feeds a second surface that is made visible only
 * when isCallWuye is true. Camera and speech are switched on through the MyAnyChatCoreSDK
 * singleton, and a 60-second CallTimer counts down on screen and closes the call at zero.
 * CallEventReceiver closes the screen on close_ac and stores the call ID on put_call_id. A click
 * sends NEED_OPEN_LOCK with that ID and finishes; onDestroy then switches camera and speech off,
 * ends the call and broadcasts out.
 */
package com.lorvivia.zjh.ui.activity.property;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.lanbebex.anychat.MyAnyChatCoreSDK;
import cn.lanbebex.utils.MyLog;
import cn.lanbebex.web.WebService;

import com.bairuitech.anychat.AnyChatCoreSDK;
import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.utils.ToastUtils;

public class AnychatPlayActivity extends BaseActivity {
	private TextView timeText;
	CallTimer callTimer;
	/**
	 * userId defaults to 0 when the extra is missing. callId stays 0 until a put_call_id broadcast
	 * arrives, so an unlock sent before then carries 0.
	 */
	int userId=0;
	String userStr="";
	int callId = 0;

	@Override
	protected int getContentRes(){
		return R.layout.activity_anychat_play;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		//点亮屏幕，锁屏之前可见
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		
        Intent it = getIntent();
        userId=it.getIntExtra("UserID", 0);
        userStr = it.getStringExtra("userStr");
        
        timeText = (TextView) findViewById(R.id.anychat_time);
		
        // initVideo runs after timeText is found because the timer it starts writes into timeText
        // on every tick.
        initVideo();
	}


	
	private void initVideo(){
		SurfaceView localView = (SurfaceView) findViewById(R.id.surfaceview_local);
		SurfaceView remoteView = (SurfaceView) findViewById(R.id.surfaceview_remote);
		
		// The local preview is made visible only when isCallWuye is true; otherwise it keeps the
		// visibility set in the layout.
		if(WebService.WebServiceCreat().isCallWuye()){
			localView.setVisibility(View.VISIBLE);
		}
		// 设置本地视频采集驱动
		AnyChatCoreSDK.SetSDKOptionInt(98, 1);
		// 初始化Camera
		MyAnyChatCoreSDK.Creat().getAnychat().mSensorHelper.InitSensor(this);
		AnyChatCoreSDK.mCameraHelper.SetContext(this);
		AnyChatCoreSDK.mCameraHelper.SelectVideoCapture(1);
		
		// The local surface uses push buffers, a transparent format and top Z order so it draws
		// over the remote surface. The camera helper is registered as its holder callback, so it
		// follows the surface's lifecycle.
		localView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        localView.getHolder().setFormat(PixelFormat.TRANSPARENT);
        localView.setZOrderOnTop(true);
        localView.getHolder().addCallback(AnyChatCoreSDK.mCameraHelper);

		MyAnyChatCoreSDK.Creat().getAnychat().UserSpeakControl(-1, 1);
		// bindVideo returns a slot index, which SetVideoUser then ties to userId so that user's
		// video is drawn into the remote surface.
		int index1 = MyAnyChatCoreSDK.Creat().getAnychat().mVideoHelper
				.bindVideo(remoteView.getHolder());
		MyAnyChatCoreSDK.Creat().getAnychat().mVideoHelper.SetVideoUser(index1,
				userId);


		// Cameras are switched on only if isAllow passes. Speech is enabled for both -1 and userId
		// either way.
		if (WebService.WebServiceCreat().isAllow(this)) {
			MyAnyChatCoreSDK.Creat().getAnychat().UserCameraControl(userId, 1);
            if(WebService.WebServiceCreat().isCallWuye()){
            	MyAnyChatCoreSDK.Creat().getAnychat().UserCameraControl(-1, 1);
            }
		} else {
			AnychatPlayActivity.this.showToast("您的设置与网络环境不允许接收画面");
		}
		MyAnyChatCoreSDK.Creat().getAnychat().UserSpeakControl(userId, 1);

        IntentFilter filter = new IntentFilter();
        filter.addAction("org.load.anychat.play");
        eventReceiver = new CallEventReceiver();
        registerReceiver(eventReceiver, filter);
        
        // The null check keeps a second timer from starting. The timer runs for 60000 ms with a
        // tick every 1000 ms.
        if(callTimer==null){
        	callTimer= new CallTimer(60000,1000);
        	callTimer.start();
        }
	}
	
	//广播，接收通话结束与通话ID
    private BroadcastReceiver eventReceiver = null;

	/**
	 * Every click, whatever the view, sends the unlock request with the current callId.
	 */
	public void onClick(View v) {
		openLock(callId);
 	}

	
	 @Override
    protected void onDestroy(){
		// Each camera and speech call made in initVideo is reversed here, for both userId and -1,
		// before the call control and the sensor teardown.
		MyAnyChatCoreSDK.Creat().getAnychat().UserCameraControl(userId, 0);
		MyAnyChatCoreSDK.Creat().getAnychat().UserSpeakControl(userId, 0);
		MyAnyChatCoreSDK.Creat().getAnychat().UserCameraControl(-1, 0);
		MyAnyChatCoreSDK.Creat().getAnychat().UserSpeakControl(-1, 0);
    	MyAnyChatCoreSDK.Creat().getAnychat().VideoCallControl(4,userId, 0, 0, 0, "");
		MyAnyChatCoreSDK.Creat().getAnychat().mSensorHelper.DestroySensor();
		// unregisterReceiver and callTimer.cancel assume initVideo has run. Cancelling the timer
		// stops onFinish from calling finish after the activity is gone.
		unregisterReceiver(eventReceiver);
		Intent intent = new Intent("org.load.anychat.needlogin");
		intent.setPackage(getPackageName());
		intent.putExtra("msg", "out");
		super.sendBroadcast(intent);
		callTimer.cancel();
		callTimer=null;
		super.onDestroy();
 	}
	 
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * 开锁
	 */
	private void openLock(int callId){
		// Sends userStr as id, type 3 and callId on the needlogin action, then finishes, which
		// runs the teardown in onDestroy.
		Intent intent = new Intent("org.load.anychat.needlogin");
		intent.setPackage(getPackageName());
		intent.putExtra("msg", "NEED_OPEN_LOCK");
  		intent.putExtra("id",userStr);
		intent.putExtra("type",3);
		intent.putExtra("callId",callId);
		sendBroadcast(intent);
		finish();
	}
	
	//广播，关闭视频窗口
	 private class CallEventReceiver extends BroadcastReceiver {

	    @Override
	    public void onReceive(Context context, Intent intent) {
	        // close_ac ends the call with a toast. put_call_id stores the sender's call ID for a
	        // later unlock.
	        if (intent.getStringExtra("msg").equals("close_ac")) {
	        	Toast.makeText(AnychatPlayActivity.this, "通话结束", Toast.LENGTH_LONG).show();
	        	finish();
	        }else if(intent.getStringExtra("msg").equals("put_call_id")){
	            callId = intent.getIntExtra("id",0);
				MyLog.i("AnychatPlayActivity","收到对面发过来的通话ID"+callId);
			}
	    }
	}
	    
	@Override
	protected void onPause() {
		MyLog.e("AnychatPlayActivity", "视频窗口的暂停被调用");
		super.onPause();
	}

	private class CallTimer extends CountDownTimer {

	    /**
	     * @param millisInFuture    The number of millis in the future from the call
	     *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
	     *                          is called.
	     * @param countDownInterval The interval along the way to receive
	     *                          {@link #onTick(long)} callbacks.
	     */
	    private CallTimer(long millisInFuture, long countDownInterval) {
	        super(millisInFuture, countDownInterval);
	    }

	    /**
	     * Shows the whole seconds left, truncated, so 59999 ms left reads as 59.
	     */
	    @Override
	    public void onTick(long millisUntilFinished) {
	        String time=millisUntilFinished / 1000 + "秒后自动退出通话";
            timeText.setText(time);
	    }

	    /**
	     * Reached once the 60 seconds run out without another close; it finishes the call and
	     * shows a toast about the timeout.
	     */
	    @Override
	    public void onFinish() {
	    	finish();
	    	ToastUtils.show(AnychatPlayActivity.this, "通话时间超过一分钟自动断开");
	    }
	}
	
	public void showToast(String str){
		Toast.makeText(AnychatPlayActivity.this, str, Toast.LENGTH_SHORT).show();
	}
}

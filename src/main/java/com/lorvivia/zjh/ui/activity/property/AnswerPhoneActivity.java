/*
 * Runs an incoming-call screen that wakes the device and shows over the lock screen. A background
 * thread looks up the caller's machine name over HTTP and posts it to a main-thread Handler, which
 * writes it into nameView. The user's decision goes out as a broadcast limited to this package,
 * with a msg extra of TAKE_CALL from the answer button, or NO_TAKE_CALL from the reject button or
 * Back. A HangupReceiver is registered in onCreate and unregistered in onDestroy; it finishes the
 * screen when another component broadcasts this activity's action.
 */
package com.lorvivia.zjh.ui.activity.property;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.lanbebex.utils.MyLog;
import cn.lanbebex.utils.StreamTool;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.data.http.LocalServerInterceptor;
import com.lorvivia.zjh.ui.activity.BaseActivity;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class AnswerPhoneActivity extends BaseActivity {
	/**
	 * Handler message codes. msgSetName carries the fetched name. msgDone is posted after every
	 * lookup with the final result, but handleMessage sends it to its default branch.
	 */
	final String TAG = "AnswerPhoneActivity";
	final int msgSetName = 1;
	final int msgDone = 2;
	HangupReceiver hangupReceiver;
	TextView nameView;
	@Override
	protected int getContentRes(){
		return R.layout.activity_answer_phone;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is added, so this call comes ahead
		// of super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		//点亮屏幕，锁屏之前可见
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		
		// userStr is the caller's machine ID and is formatted into the lookup query; if the extra
		// is missing, String.format writes the text null there.
		String userStr = getIntent().getStringExtra("userStr");
		// nameView is assigned before the lookup thread starts because the Handler writes into it.
		nameView = (TextView) findViewById(R.id.textViewName);
		fetchMachineName(userStr); 
		
		hangupReceiver = new HangupReceiver();
		IntentFilter intentFilter1=new IntentFilter();
		intentFilter1.addAction("cn.lanbebex.ldentrancetalkback.AnswerPhoneActivity");
		registerReceiver(hangupReceiver, intentFilter1);
	}
	
	
	/**
	 * An ACTION_DOWN outside the window is consumed here, so super.onTouchEvent never sees it;
	 * every other event passes through.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (isTouchOutside(this, event)) {
			    return true;
			}
		}
		return super.onTouchEvent(event);
	}
	
	/**
	 * Event coordinates are relative to the window, so a touch counts as outside only past the
	 * decor view's bounds plus the touch slop. With a slop of 16 and a width of 720, x = 736 is
	 * inside and x = 737 is outside.
	 */
	private boolean isTouchOutside(final Activity act, final MotionEvent event) {
	    int x = (int) event.getX();
	    int y = (int) event.getY();
	    int slop = ViewConfiguration.get(act).getScaledWindowTouchSlop();
	    final View decorView = act.getWindow().getDecorView();
	    return (x < -slop) || (y < -slop)
	            || (x > (decorView.getWidth() + slop))
	            || (y > (decorView.getHeight() + slop));
	}
	
	@Override
	protected void onDestroy(){
		// The null guard and the catch let teardown continue if the receiver is missing or already
		// gone, since unregisterReceiver throws for an unknown receiver.
		if (hangupReceiver != null) {
            try {
                unregisterReceiver(hangupReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back reports NO_TAKE_CALL but does not finish here; super.onKeyDown then handles the key
		// as usual.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Intent intent1 = new Intent("org.load.anychat.needlogin");
			intent1.setPackage(getPackageName());
			intent1.putExtra("msg", "NO_TAKE_CALL");
			sendBroadcast(intent1);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	//广播，电话取消功能
	private class HangupReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String actionStr=intent.getAction();
            if(actionStr.equals("cn.lanbebex.ldentrancetalkback.AnswerPhoneActivity")){
            	finish();
            }
        }
    }
	
	public void fetchMachineName(final String userStr){
		new Thread(new Runnable(){
            @Override
            public void run() {
                String path = "";
                String result = "connect_error";
            	try{
            		// The machine ID fills the machineId query parameter.
            		path = String.format("http://203.0.113.10"+"/intercom/servlet/mcServlet?method=joGetMachineInfobyMachineID&machineId=%s", userStr);
            		MyLog.i(TAG, "链接URL："+path);
                    // The URL passes through LocalServerInterceptor.rewrite before the connection
                    // opens.
                    URL url = new URL(LocalServerInterceptor.rewrite(path)); 
                    HttpURLConnection  conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    // Only a 5000 ms read timeout is set. A status of 400 or above makes
                    // getInputStream throw, so that case ends in the catch as connect_error.
                    conn.setReadTimeout(5000); 
                    byte[] data = StreamTool.readInputStream(conn.getInputStream());
                    if (conn.getResponseCode() == 200) {
                    	String str = new String(data);
            			MyLog.i(TAG, "信息返回："+str);
            			
            			JSONObject jsonObject = new JSONObject(str);
						// ret is matched case-insensitively. On success, the name is sent to the
						// UI as msgSetName; optString gives an empty name if none is present, and
						// a missing machineInfo throws into the catch. Otherwise the server's msg
						// becomes the result.
						if(jsonObject.getString("ret").equalsIgnoreCase("success")){
							result = jsonObject.getJSONObject("machineInfo").optString("name");
							
							Message msg = handler.obtainMessage();
			                msg.obj = result;
			                msg.what = msgSetName;
			                handler.sendMessage(msg);
						}else{
							result = jsonObject.optString("msg");
						}
                    }else{
            			result = "connect_error";
            		}
            	}catch(Exception e){
            		MyLog.e(TAG, e.toString());
            		e.printStackTrace();
            		result = "connect_error";
            	}
            	
            	// Posted on every path, after any msgSetName, carrying the last value of result.
            	Message msg = handler.obtainMessage();
                msg.obj = result;
                msg.what = msgDone;
                handler.sendMessage(msg);
            }     
        }).start();
	}

	
	
	/**
	 * new Handler() binds to the Looper of the thread that constructs the activity, which is the
	 * main thread, so handleMessage may touch views.
	 */
	private Handler handler = new Handler() {
        public void handleMessage(Message ms) {
            switch (ms.what) {
	            case msgSetName:
	            	nameView.setText((String)ms.obj);
            		break;
		        default:
		        	break;
            }
        }
    };


	/**
	 * Both buttons send the choice as a broadcast limited to this package and then finish. The cut
	 * button sends NO_TAKE_CALL and the take button sends TAKE_CALL.
	 */
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.buttonCut:
			Intent intent1 = new Intent("org.load.anychat.needlogin");
			intent1.setPackage(getPackageName());
			intent1.putExtra("msg", "NO_TAKE_CALL");
			sendBroadcast(intent1);
			finish();
			break;
		case R.id.buttonTake:
			Intent intent2 = new Intent("org.load.anychat.needlogin");
			intent2.setPackage(getPackageName());
			intent2.putExtra("msg", "TAKE_CALL");
			sendBroadcast(intent2);
			finish();
			break;
		default:
			break;
		}
	}
}

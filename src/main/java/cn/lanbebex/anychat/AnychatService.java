/*
 * Runs as a sticky background service that drives one video call at a time through the AnyChat SDK
 * and reports progress to the app by broadcasts. Call connects, logs in and enters a room, arms a
 * 30-second timeout and asks the UI to play the wait tone. SDK callbacks then move the call on:
 * entering the room dials the first queued user message, a matching user joining gets a call
 * request, and video-call events ring, start the chat or close the screen. Release tears
 * everything down. The queued user messages and the login flag live in the shared WebService
 * object.
 */
package cn.lanbebex.anychat;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import cn.lanbebex.call.CallSession;
import cn.lanbebex.receiver.BackstageTimerBroadcastReceiver;
import cn.lanbebex.utils.AppDataManager;
import cn.lanbebex.utils.LogFileManager;
import cn.lanbebex.utils.MyLog;
import cn.lanbebex.utils.MyToast;
import cn.lanbebex.utils.PasswordHelper;
import cn.lanbebex.utils.PreferenceHelper;
import cn.lanbebex.utils.VibratorHelper;
import cn.lanbebex.web.WebService;

import com.bairuitech.anychat.AnyChatBaseEvent;
import com.bairuitech.anychat.AnyChatCoreSDK;
import com.bairuitech.anychat.AnyChatRecordEvent;
import com.bairuitech.anychat.AnyChatTextMsgEvent;
import com.bairuitech.anychat.AnyChatVideoCallEvent;

import java.util.Timer;

import org.json.JSONObject;

public class AnychatService extends Service implements AnyChatBaseEvent,
		AnyChatRecordEvent, AnyChatTextMsgEvent, AnyChatVideoCallEvent {
	/**
	 * Receiver for "org.load.anychat.needlogin" orders; InitReceiver registers it and onDestroy
	 * unregisters it, so each must run exactly once.
	 */
	private BroadcastReceiver rec = null;
	/**
	 * Call-timeout timer. It is non-null only while an outgoing attempt is pending and is cleared
	 * by Release or when the chat starts (event 3).
	 */
	Timer timerRelease = null;
	/**
	 * Kept so onDestroy can cancel the same repeating alarm that setHeartJumpTimer armed.
	 */
	PendingIntent hearPendingIntent;
	// 心跳间隔为 50秒
	AlarmManager heartAlarmManager;

	/**
	 * SDK user id of the peer. It is -1 until a queued user enters the room or a chat starts, and
	 * Release uses it when it ends the call.
	 */
	int mCallUserId = -1;
	/**
	 * Number given to Call; empty means no call is pending. The value "0000" makes room entry run
	 * a status query instead of dialing.
	 */
	private String mCallRoomId = "";

	/**
	 * Id taken from the "CallRecord" field of the last text message; optInt gives 0 when the field
	 * is missing.
	 */
	int mCallRecordId=0;
	
	/**
	 * Set only when our outgoing request succeeds, so only calls this device placed get a call
	 * record when the chat starts.
	 */
	boolean isCallOther=false;

	public void StartWaitRing() {
		sendBroadcastReceiverToOut(LDChatUtil.START_WAIT_RING, "开启呼叫提示音");
	}

	public void StopWaitRing() {
		sendBroadcastReceiverToOut(LDChatUtil.STOP_WAIT_RING, "关闭呼叫提示音");
	}

	private void getPriorStatusbyRoomAndUserId(String roomId, String userId) {
		new PriorStatusThread(this, roomId, userId).start();
	}

	/**
	 * Arms a repeating RTC_WAKEUP alarm that broadcasts to BackstageTimerBroadcastReceiver with
	 * TimerType "heart_jump". It fires first after 10 s, then about every 50 s; the repeat is
	 * inexact, so the system may shift it.
	 */
	private void setHeartJumpTimer() {
		heartAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		Intent intent = new Intent(this, BackstageTimerBroadcastReceiver.class);
		Bundle bundle = new Bundle();
		bundle.putString("TimerType", "heart_jump");
		intent.putExtras(bundle);
		// FLAG_CANCEL_CURRENT replaces any earlier pending intent with this request code, so the
		// new extras take effect.
		hearPendingIntent = PendingIntent.getBroadcast(this,
				903,
				intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		long firstime = System.currentTimeMillis();
		// 进入10秒之后开始，定时50秒
		heartAlarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
				firstime + 10000L, 50000L,
				hearPendingIntent);
	}

	/**
	 * Reads the saved username and password and, only if both are non-empty, logs in again on a
	 * LoginRefreshThread. The password goes into both of its last two arguments.
	 */
	private void backGroundLoginForRefresh() {
		PreferenceHelper.getInstance();
		String userNameString = PreferenceHelper.getString(this,
				"username");
		PreferenceHelper.getInstance();
		String androidCode = PreferenceHelper.getString(this,
				"password");
		MyLog.v("AnychatService", "userName:" + userNameString);
		// Masks the password: logs six asterisks when one is stored, otherwise an empty string.
		MyLog.v("AnychatService", "androidCode:" + (androidCode.length() != 0 ? "******" : ""));
		if (userNameString.length() != 0 && androidCode.length() != 0) {
			PasswordHelper.md5(androidCode);
			new Thread(new LoginRefreshThread(this, userNameString, androidCode,
					androidCode)).start();
		} else {
			MyLog.e("AnychatService", "未获取到登陆可用的密码账号");
		}
	}

	private void addCallRecordNew(int FromUserId, int ToUserId, int CallType) {
		new CallRecordThread(this, FromUserId, ToUserId, CallType).start();
	}

	/**
	 * True when the in-memory user info lacks a username or password, or has uid 0. onStartCommand
	 * then reloads the login from preferences.
	 */
	private boolean isAppDataEmpty() {
		String username = AppDataManager.getInstance().getUserInfo().getUserName();
		String password = AppDataManager.getInstance().getUserInfo().getPassword();
		int uid = AppDataManager.getInstance().getUserInfo().getUid();
		if (username.length() == 0 || password.length() == 0 || uid == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the service to idle. It clears the call number and wait tone and tells the UI to
	 * reset its call button. It empties the queued user messages and closes the answer screen and
	 * ring. It then sends the end-call control to the peer, leaves the room, logs out, clears the
	 * login flag and drops the timeout timer. Each SDK step has its own try, so one failure does
	 * not skip the rest.
	 */
	public void Release() {
		mCallRoomId="";
		StopWaitRing();
		isCallOther=false;
		WebService.WebServiceCreat().setCallWuye(false);
		Intent intent = new Intent("org.load.anychat.msg");
		intent.putExtra("msg", "set_button_text_call");
		super.sendBroadcast(intent);
		try {
			WebService.WebServiceCreat().getmListUserMsgs().clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			sendBroadcast(new Intent("cn.lanbebex.ldentrancetalkback.AnswerPhoneActivity"));
			stopRing();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			AnyChatCoreSDK anychat = MyAnyChatCoreSDK.Creat().getAnychat();
			PreferenceHelper.getInstance();
			anychat.VideoCallControl(4, mCallUserId, 0, 0, 0,
							PreferenceHelper.getString(this, "username"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			MyAnyChatCoreSDK.Creat().getAnychat().LeaveRoom(-1);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			MyAnyChatCoreSDK.Creat().getAnychat().Logout();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Cleared so the next Call takes the connect-and-login path again.
		WebService.WebServiceCreat().setAnychatLogin(false);

		try {
			if (timerRelease != null) {
				timerRelease.cancel();
				timerRelease = null;
			}
			StopWaitRing();
		} catch (Exception e) {
			StopWaitRing();
			e.printStackTrace();
		}

	}

	private static final String TAG = "AnychatService";

	int mTargetUserId;
	String mTargetUserName = "";

	MediaPlayer mp = null;

	CallSession mPs = new CallSession();

	Handler handler = new ServiceHandler(this);

	public AnychatService() {
	}



	/**
	 * Sends a "cn.lanbebex.anychat.back" broadcast with a TYPE constant from LDChatUtil and a
	 * text. The receiver LDChatUtil registers passes these on to its AnychatServiceBack.
	 */
	void sendBroadcastReceiverToOut(String type, String str) {
		Intent intent = new Intent("cn.lanbebex.anychat.back");
		intent.putExtra("TYPE", type);
		intent.putExtra("str", str);
		MyLog.i(TAG, "发送广播：" + type + "--" + str);
		sendBroadcast(intent);
	}

	/* Service实现方法区 开始 */

	public void ShowToast1(String string) {
		Toast.makeText(AnychatService.this, string, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Own SDK user id, stored on a successful login and used as the caller id in call records.
	 */
	private int mDwUserId;

	public int getmDwUserId() {
		return mDwUserId;
	}

	public void setmDwUserId(int mDwUserId) {
		this.mDwUserId = mDwUserId;
	}

	public int getmDwRoomId() {
		return mDwRoomId;
	}

	public void setmDwRoomId(int mDwRoomId) {
		this.mDwRoomId = mDwRoomId;
	}

	private int mDwRoomId;

	public void OnAnyChatConnectMessage(boolean bSuccess) {
		if (bSuccess) {
			MyLog.i(TAG, "connect成功，接着调用登陆");

		} else {
			MyLog.e(TAG, "OnAnyChatConnectMessage:" + bSuccess);
		}
	}

	public void OnAnyChatEnterRoomMessage(int dwRoomId, int dwErrorCode) {
		if (dwErrorCode == 0) {
			MyLog.i(TAG, "进入房间" + dwRoomId + "-成功");
			// Room "0000" is a status query: it looks up the prior status for this user and dials
			// nobody.
			if (mCallRoomId.equals("0000"))
				getPriorStatusbyRoomAndUserId(mCallRoomId,
						AppDataManager.getInstance().getUserInfo().getUserName());
			else {

				// Dials only when Call set a number and a user message is queued; the first queued
				// entry supplies the target name and type.
				if (!mCallRoomId.equals("")) {
					if (WebService.WebServiceCreat().getmListUserMsgs().size() != 0) {
						try {
							mPs.startCall(WebService.WebServiceCreat()
									.getmListUserMsgs().get(0).getUserName(),
									WebService.WebServiceCreat()
											.getmListUserMsgs().get(0).getType());
							mTargetUserName = WebService.WebServiceCreat()
									.getmListUserMsgs().get(0).getUserName();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}

			}
		} else {
			MyLog.e(TAG, "OnAnyChatEnterRoomMessage-dwRoomId:" + dwRoomId
					+ "  dwErrorCode:" + dwErrorCode);
		}
	}

	public void OnAnyChatLinkCloseMessage(int dwErrorCode) {
		MyLog.v(TAG, "服务器断开-dwErrorCode:" + dwErrorCode);
		// A dropped link ends the call and logs out fully, so the next Call reconnects from
		// scratch.
		Release();

	}

	public void OnAnyChatLoginMessage(int dwUserId, int dwErrorCode) {
		if (dwErrorCode == 0) {
			MyLog.i(TAG, "login成功，接着调用进入房间  dwUserId:" + dwUserId);
			setmDwUserId(dwUserId);

		} else {
			MyLog.e(TAG, "OnAnyChatLoginMessage:" + dwUserId + "  "
					+ dwErrorCode);
		}
	}

	public void OnAnyChatOnlineUserMessage(int dwUserCount, int dwRoomId) {
		MyLog.i(TAG, "OnAnyChatOnlineUserMessage-人数:" + dwUserCount + "    房间号:"
				+ dwRoomId);
	}

	public void OnAnyChatRecordEvent(int dwUserId, int dwErrorCode,
			String lpFileName, int dwElapse, int dwFlags, int dwParam,
			String lpUserStr) {
	}

	public void OnAnyChatSnapShotEvent(int dwUserId, int dwErrorCode,
			String lpFileName, int dwFileSize, int dwParam, String lpUserStr) {

	}

	public IBinder onBind(Intent intent) {
		return null;
	}
	private static final int GET_CALL_MSG_BACK=0x024;
	public void OnAnyChatTextMessage(int dwFromUserId, int dwToUserId,
			boolean bSecret, String message) {
		MyLog.i(TAG, "发送者ID:" + dwFromUserId + "  消息字符串：" + message);
		try {
			// The message must be JSON; any other text throws here and is only printed. The
			// CallRecord id is then forwarded to the play screen.
			JSONObject jO=new JSONObject(message);
			mCallRecordId=jO.optInt("CallRecord");
			Intent i=new Intent("org.load.anychat.play");
			i.putExtra("msg", "put_call_id");
			i.putExtra("id", mCallRecordId);
			super.sendBroadcast(i);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public void OnAnyChatUserAtRoomMessage(int dwUserId, boolean bEnter) {
		MyLog.i(TAG,
				"用户进出日志-dwUserId:" + dwUserId + "   bEnter:" + bEnter);
		try {
			// When a user from the queued messages enters the room, remembers them as the peer and
			// sends a call request carrying our username. Only the first match is used.
			for (int i = 0; i < WebService.WebServiceCreat().getmListUserMsgs()
					.size(); i++) {
				int userId = WebService.WebServiceCreat().getmListUserMsgs()
						.get(i).getUserId();
				if (bEnter && userId == dwUserId) {
					mCallUserId = dwUserId;
					AnyChatCoreSDK anychat = MyAnyChatCoreSDK.Creat().getAnychat();
					PreferenceHelper.getInstance();
					anychat.VideoCallControl(1, dwUserId, 0, 0, 0,
									PreferenceHelper.getString(this, "username"));
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	};

	/**
	 * Plays the raw resource with this id on mpO, holding playlockObject. If setting the source or
	 * preparing fails, the player is released and one fresh player is tried. A sound that is still
	 * playing restarts from the beginning.
	 */
	public void openDoorRing(int id) {

		synchronized (playlockObject) {
			if (mpO == null) {
				mpO = new MediaPlayer();
			}
			Uri uri;
			try {
				uri = Uri.parse("android.resource://" + getPackageName() + "/"
						+ id);
				mpO.setDataSource(this, uri);
				mpO.prepare();
			} catch (Exception e) {
				e.printStackTrace();
				mpO.stop();
				mpO.release();
				mpO = null;
				try {
					mpO = new MediaPlayer();
					uri = Uri.parse("android.resource://" + getPackageName()
							+ "/" + id);
					mpO.setDataSource(this, uri);
					mpO.prepare();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
			if (mpO != null) {
				if (mpO.isPlaying()) {
					// 正在播放时从头开始
					mpO.seekTo(0);
				} else {
					mpO.start();
				}
			}
		}

	}

	/**
	 * Door-sound player, kept apart from the ringtone player mp; guarded by playlockObject and
	 * released in onDestroy.
	 */
	private MediaPlayer mpO = null;
	Object playlockObject = new Object();

	/**
	 * Plays the default ringtone on a prepared mp, then starts a repeating vibration.
	 */
	public void startRing() {
		if (mp == null) {
			mp = new MediaPlayer();
		}
		try {
			Uri RingTone = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
			mp.setDataSource(this, RingTone);
			mp.prepare();
			mp.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Vibration starts even if the ringtone failed, because the exception is caught above.
		long pattern[] = { 100, 200, 300, 400 };
		VibratorHelper.vibrate(this, pattern, true);
	}

	/**
	 * Releases and nulls mp so startRing builds a new player; vibration is cancelled whether or
	 * not mp existed.
	 */
	public void stopRing() {
		if (mp != null) {
			try {
				mp.stop();
				mp.release();
				mp = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		VibratorHelper.cancel();
	}

	/**
	 * Dispatches on event type. Type 1 rings and broadcasts START_ANSWER with the caller name.
	 * Type 2 answers our request: it sets isCallOther on success, otherwise releases and shows a
	 * toast per error code. Type 3 cancels the timeout and wait tone and broadcasts START_CHAT
	 * with peer id, name and dwParam as the room. Type 4 asks the play screen to close.
	 */
	public void OnAnyChatVideoCallEvent(int dwEventType, int dwUserId,
			int dwErrorCode, int dwFlags, int dwParam, String userStr) {
		switch (dwEventType) {
		case 1:
			startRing();
			mTargetUserId = dwUserId;
			mTargetUserName = userStr;
			MyLog.i(TAG, "有人请求通话：" + dwUserId + "  userStr:" + userStr);
			Intent intent0 = new Intent();
			intent0.putExtra("userStr", mTargetUserName);
			intent0.setAction("cn.lanbebex.anychat.back");
			intent0.putExtra("TYPE", LDChatUtil.START_ANSWER);
			sendBroadcast(intent0);
			break;
		case 2:
			if (dwErrorCode == 0) {
				MyToast.showOutToast(AnychatService.this,"呼叫成功，请等待接听");
				isCallOther=true;
			} else {
				Release();
				// Release has already run, so these codes only pick the message. For 100101 and
				// 100106 the answer screen is also closed.
				switch (dwErrorCode) {
				case 100101:
					super.sendBroadcast(new Intent("cn.lanbebex.ldentrancetalkback.AnswerPhoneActivity"));
					break;
				case 100102:
					MyToast.showOutToast(AnychatService.this,"目标用户不在线");
					break;
				case 100103:
					MyToast.showOutToast(AnychatService.this,"目标用户忙");
					break;
				case 100104:
					MyToast.showOutToast(AnychatService.this,"目标用户拒绝会话");
					break;
				case 100105:
					MyToast.showOutToast(AnychatService.this,"请求超时");
					break;
				case 100106:
					MyToast.showOutToast(AnychatService.this,"对方网络断线");
					try {
						super.sendBroadcast(new Intent("cn.lanbebex.ldentrancetalkback.AnswerPhoneActivity"));
						stopRing();
						Release();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}

			}
			break;
		case 3:
			mTargetUserId = dwUserId;
			mCallUserId = dwUserId;
			if (timerRelease != null) {
				timerRelease.cancel();
				timerRelease = null;
			}
			StopWaitRing();
			Intent intent1 = new Intent();
			MyLog.i(TAG, "接听通话通话：" + dwUserId + "  userStr:" + mTargetUserName);
			intent1.putExtra("UserID", mTargetUserId);
			intent1.putExtra("userStr", mTargetUserName);
			intent1.putExtra("ROOMID", dwParam);
			intent1.setAction("cn.lanbebex.anychat.back");
			intent1.putExtra("TYPE", LDChatUtil.START_CHAT);
			sendBroadcast(intent1);

			// Records only calls this device placed, with our id as caller, the peer as callee and
			// type 1.
			if (isCallOther) {
				addCallRecordNew(getmDwUserId(),dwUserId, 1);
			}
			break;
		case 4:
			Intent intent = new Intent("org.load.anychat.play");
			intent.putExtra("msg", "close_ac");
			super.sendBroadcast(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Registers this service for all four SDK event kinds before connecting, so the following
	 * steps report back to it. It then connects on port 8906, logs in with the account and enters
	 * room 8. Results arrive later through the On... callbacks.
	 */
	public void inRoomWait(String mAccount, String mUrl) {
		MyAnyChatCoreSDK.Creat().getAnychat().SetBaseEvent(this);
		MyAnyChatCoreSDK.Creat().getAnychat().SetRecordSnapShotEvent(this);
		MyAnyChatCoreSDK.Creat().getAnychat().SetVideoCallEvent(this);
		MyAnyChatCoreSDK.Creat().getAnychat().SetTextMessageEvent(this);
		MyAnyChatCoreSDK.Creat().getAnychat().Connect(mUrl, 8906);
		MyAnyChatCoreSDK.Creat().getAnychat().Login(mAccount, "123");
		MyAnyChatCoreSDK.Creat().getAnychat()
				.EnterRoom(8, "");
	};

	/* Service实现方法区 结束 */

	final void Call(String callID) {
		// The shared login flag marks a call in progress. It is set first, so further Calls are
		// ignored until Release clears it.
		if (!WebService.WebServiceCreat().isAnychatLogin()) {
			WebService.WebServiceCreat().setAnychatLogin(true);
			PreferenceHelper.getInstance();
			String mAccount = PreferenceHelper.getString(this,
					"username");
			String mUrl = "203.0.113.10";
			inRoomWait(mAccount, mUrl);
			// The timeout task is armed only if no timer exists, so a timer left over from before
			// is reused rather than duplicated.
			if (timerRelease == null) {
				timerRelease = new Timer();
				timerRelease.schedule(new CallTimeoutTask(this), 30 * 1000);
			}
			try {
				// Stored for OnAnyChatEnterRoomMessage, which reads it once the room is joined.
				mCallRoomId = callID;
			} catch (Exception e) {
				e.printStackTrace();
				MyToast.showOutToast(this, "输入的号码有误");
				return;
			}
			StartWaitRing();
		} else {
			MyLog.i(TAG, "呼叫进行中");
		}

	}

	@Override
	public void onCreate() {
		// Registers the order receiver and arms the heartbeat alarm. When the log level is not 0,
		// it also starts the log file writer.
		InitReceiver();
		setHeartJumpTimer();
		try {
			if (MyLog.LOG_LEVEL != 0) {
				LogFileManager.getInstance(this).start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onCreate();
	}

	public void InitReceiver() {
		rec = new NeedLoginReceiver(this, (byte) 0);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.load.anychat.needlogin");
		// The orders come from this app (LDChatUtil); from API 33 such a receiver says it is not exported.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(rec, filter, RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(rec, filter);
		}
	}

	/**
	 * When true, onStartCommand does not start another LoginThread.
	 */
	boolean isLoginIng = false;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		MyLog.i(TAG, "服务器启动");
		// Restores the login from preferences when in-memory data is empty. It then connects at
		// once if LDChatUtil.start set isByUser, otherwise it verifies the password on a
		// LoginThread.
		if (isAppDataEmpty()) {// 重新登陆
			backGroundLoginForRefresh();
		}
		try {
			// A null intent, as after a sticky restart, takes the LoginThread path.
			if (intent != null && intent.getBooleanExtra("isByUser", false)) {
				MyLog.i("AnychatService", "非自动调用启动anychat后台服务，直接启动socket");
				handler.sendEmptyMessage(ServiceHandler.CONNECT);
			} else {
				if (!isLoginIng) {
					MyLog.i("AnychatService", "自动调用启动anychat后台服务，开始验证密码");
					new Thread(new LoginThread(this)).start();
				} else {
					MyLog.e("AnychatService", "登陆线程启动中不再开启新线程");
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.i("AnychatService", "非自动调用启动anychat后台服务，直接启动socket");
			// Any failure while choosing falls back to the direct connect.
			handler.sendEmptyMessage(ServiceHandler.CONNECT);
		}

		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}

	/**
	 *
	 * @category 后台服务器被关闭后调用
	 *
	 */
	@Override
	public void onDestroy() {
		// Cancels the heartbeat alarm, ends any call, frees the door-sound player under its lock
		// and unregisters the order receiver. It then closes the call session, stops the log
		// writer and broadcasts a destroy action.
		if (heartAlarmManager != null) {
			heartAlarmManager.cancel(hearPendingIntent);
		}
		Release();
		synchronized (playlockObject) {
			if (mpO != null) {
				mpO.release();
				mpO = null;
			}
		}
		unregisterReceiver(rec);
		try {
			// isClosed is set before MSG_CLOSE is sent, and mPs is nulled even if sending fails.
			mPs.isClosed = true;
			mPs.sendMessage(CallSession.MSG_CLOSE, 0);
			mPs = null;
		} catch (Exception e) {
			mPs = null;
			e.printStackTrace();
		}

		try {
			if (MyLog.LOG_LEVEL != 0) {
				LogFileManager.getInstance(this).stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		String PackageName = "com.dbjtech.waiqin";
		super.sendBroadcast(new Intent(PackageName == null ? "" : PackageName
				+ ".destroy"));
		MyLog.w(TAG, "服务器关闭");

		super.onDestroy();
	}

}

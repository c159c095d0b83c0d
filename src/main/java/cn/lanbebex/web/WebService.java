/*
 * Client for an intercom HTTP servlet that also holds app-wide session flags, shared through the
 * static instance returned by WebServiceCreat. The login and Bluetooth requests build a GET query,
 * pass the URL through LocalServerInterceptor.rewrite, and drain the body with
 * StreamTool.readInputStream before checking the status. Each outcome maps to one of the MAG_
 * result constants. Successful logins store credentials through PreferenceHelper and fill
 * AppDataManager: login123 copies the first userInfo entry into the login info, while
 * loginSimplifiedSipMultiRoom caches the whole reply and hands it to jiexiLogin, which rebuilds
 * the user map and picks the current user. consumptionFlow and isShowVideo decide whether video
 * may run on mobile data, using ConnectivityManager, TelephonyManager and a stored 3G/4G setting.
 */
package cn.lanbebex.web;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.telephony.TelephonyManager;

import cn.lanbebex.utils.AppDataManager;
import cn.lanbebex.utils.MyLog;
import cn.lanbebex.utils.PreferenceHelper;
import cn.lanbebex.utils.StreamTool;
import cn.lanbebex.utils.UserMsg;

import com.lorvivia.zjh.data.http.LocalServerInterceptor;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有操作服务器的接口
 */
public class WebService {
	private final static String TAG = "WebService";
	/**
	 * WebServiceCreat returns this eagerly built instance. The constructor is public, though, so
	 * separately constructed instances keep their own flags and user list.
	 */
	private static WebService webService = new WebService();

	public static WebService WebServiceCreat() {
		if (webService == null) {
			webService = new WebService();
		}
		return webService;
	}

	// 登录状态 1：失败 2：用户或密码为空 3：网络错误 4：成功
	public static final int MAG_LOG_FAILURE = 0x01;
	public static final int MAG_LOG_USERNAME_PASSWORLD_NULL = 0x02;
	public static final int MAG_LOG_EROORO = 0X03;// 表示网络错误
	public static final int MAG_LOG_SUCCES = 0X04;
	public static final int MAG_LOG_BAD = 0X05;
	public static final int MAG_LOG_NOTSAME = 0X06;
	public static final int MAG_LOG_EMPTY = 0x07;
	public static final int MAG_LOG_UNCONNECTION = 0x08;

	public static final int MAG_EDIT_NAME_FAILURE = 0x11;
	public static final int MAG_EDIT_NAME_EROORO = 0x13;// 表示网络错误
	public static final int MAG_EDIT_NAME_SUCCES = 0x14;
	// 查询蓝牙操作状态
	public static final int MAG_GET_BLUE_FAILURE = 0x21;
	public static final int MAG_GET_BLUE_EROORO = 0x22;// 表示网络错误
	public static final int MAG_GET_BLUE_SUCCES = 0x23;

	String androidId = "";

	/**
	 * 标记打开蓝牙是自己的操作还是其他导致的
	 */
	boolean isOpenBluetoothByMe = false;

	public WebService() {
	}

	/**
	 * nextInt(maxNum) yields 0 to maxNum - 1, so the result runs from 1 to maxNum inclusive; e.g.
	 * maxNum 6 gives 1 to 6. maxNum must be positive, or nextInt throws.
	 */
	public int getRandomNum(int maxNum) {
		Random rand = new Random();
		return rand.nextInt(maxNum) + 1;
	}

	public String getAndroidId() {
		return androidId;
	}

	/**
	 * 判断3G是否允许使用
	 */
	public boolean isAllow(Context mContext) {
		PreferenceHelper.getInstance();
		// Reads the int key 3g4g. A missing key defaults to 1, so mobile data counts as allowed
		// until a 0 is stored.
		return mContext.getSharedPreferences("itcast", Context.MODE_APPEND)
				.getInt("3g4g", 1) != 0;
	}

	/**
	 * 检测servicename对应的服务是否已经启动
	 */
	public boolean isSeverStart(Context context, String ServiceName) {
		boolean isStart = false;
		ActivityManager myManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first 30 running services the system reports are compared by class name, so a
		// match beyond that count reads as not started.
		List<ActivityManager.RunningServiceInfo> s1 = myManager
				.getRunningServices(30);
		for (int i = 0; i < s1.size(); i++) {
			MyLog.i(TAG, "启动的服务：" + s1.get(i).service.getClassName());
			if (ServiceName.equals(s1.get(i).service.getClassName())) {
				isStart = true;
				MyLog.v(TAG, ServiceName + "已经启动");
				return isStart;
			}
		}
		MyLog.v(TAG, ServiceName + "尚未启动");
		return isStart;
	}

	/**
	 * 不消耗流量时显示视频；消耗流量时只在3G/4G网络且允许使用时显示
	 */
	public boolean isShowVideo(Context mContext) {
		boolean show;
		// consumptionFlow is false both off mobile data and on mobile data with the setting at 0,
		// and either case shows video.
		if (!consumptionFlow(mContext)) {
			show = true;
		} else {
			int netType = ((TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE))
					.getNetworkType();
			// Only these UMTS, HSPA, EVDO and LTE types pass; any other type, such as GPRS or
			// EDGE, gives false.
			show = (netType == TelephonyManager.NETWORK_TYPE_UMTS
					|| netType == TelephonyManager.NETWORK_TYPE_HSDPA
					|| netType == TelephonyManager.NETWORK_TYPE_EVDO_0
					|| netType == TelephonyManager.NETWORK_TYPE_EVDO_A
					|| netType == TelephonyManager.NETWORK_TYPE_EVDO_B
					|| netType == TelephonyManager.NETWORK_TYPE_HSPA
					|| netType == TelephonyManager.NETWORK_TYPE_HSUPA
					|| netType == TelephonyManager.NETWORK_TYPE_UMTS
					|| netType == TelephonyManager.NETWORK_TYPE_LTE)
					&& isAllow(mContext);
		}
		return show;
	}

	/**
	 * 表示是自己的sip登入还是门口机sip登入
	 * */
	boolean isAnychatLogin = false;
	/**
	 * 标记是否呼叫物业
	 */
	boolean isCallWuye = false;

	public boolean isAnychatLogin() {
		return isAnychatLogin;
	}

	public void setAnychatLogin(boolean isAnychatLogin) {
		this.isAnychatLogin = isAnychatLogin;
	}

	/* 消耗流量判断 */
	/**
	 * 根据获取当前连接的网络类型，和是否允许3G使用视频，来判断是否消耗流量
	 */
	public boolean consumptionFlow(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 获取NetworkInfo对象
		NetworkInfo info = manager.getActiveNetworkInfo();
		// 判断移动是否已经连接
		boolean conection = false;
		// With no active network, or a non-mobile type such as Wi-Fi, the result stays false; on
		// mobile it equals isAllow.
		if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) {
			conection = isAllow(context);
		}
		return conection;
	}

	/**
	 * 获取下载的流量总量(KB)，当前UID不支持统计时返回0
	 */
	public long getUidRxBytes(Context context) {
		PackageManager pm = context.getPackageManager(); // 获得PackageManager对象
		ApplicationInfo appinfo = null;
		try {
			appinfo = pm.getApplicationInfo("cn.lanbebex.ldentrancetalkback",
					PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		long rev;
		// The package's uid is used only to test per-uid support. The value returned is the
		// device-wide total of received bytes in whole KB, e.g. 2,500,000 bytes gives 2441.
		if (TrafficStats.getUidRxBytes(appinfo.uid) == TrafficStats.UNSUPPORTED) {
			rev = 0;
		} else {
			rev = (TrafficStats.getTotalRxBytes() / 1024);
		}
		return rev;
	}

	List<UserMsg> mListUserMsgs = null;

	/**
	 * Never returns null: a null field, including one set through the setter, is replaced by a new
	 * empty list that is then kept.
	 */
	public List<UserMsg> getmListUserMsgs() {
		if (mListUserMsgs == null)
			mListUserMsgs = new ArrayList<UserMsg>();
		return mListUserMsgs;
	}

	public void setmListUserMsgs(List<UserMsg> mListUserMsgs) {
		this.mListUserMsgs = mListUserMsgs;
	}

	/**
	 * 是否呼叫物业
	 */
	public boolean isCallWuye() {
		return isCallWuye;
	}

	public void setCallWuye(boolean isCallWuye) {
		this.isCallWuye = isCallWuye;
	}

	/**
	 * 打开蓝牙是否是我自己的操作
	 */
	public boolean isOpenBluetoothByMe() {
		return isOpenBluetoothByMe;
	}

	public void setOpenBluetoothByMe(boolean isOpenBluetoothByMe) {
		this.isOpenBluetoothByMe = isOpenBluetoothByMe;
	}

	/**
	 * 解析登录返回的数据
	 */
	public void jiexiLogin(Context mContext, JSONObject jsonLoginReturn,
			String androidId) throws JSONException {

		AppDataManager smApp = AppDataManager.instance();
		// The user map is emptied first, so users absent from this reply do not survive from an
		// earlier login.
		smApp.getMapUserDates().clear();
		String appPassword = jsonLoginReturn.optString("appPassword");
		AppDataManager.instance().setAppPassword(appPassword);
		String newMemberRoomFlag = jsonLoginReturn
				.optString("newMemberRoomFlag");
		AppDataManager.instance().setNewMemberRoomFlag(newMemberRoomFlag);

		// getJSONArray and getString throw JSONException when userInfo or newMemberRooms is
		// missing. That exception goes to the caller after appPassword and newMemberRoomFlag have
		// already been stored, and before any user is added.
		JSONArray arrayLoginResList = jsonLoginReturn.getJSONArray("userInfo");
		jsonLoginReturn.getString("newMemberRooms");

		for (int i = 0; i < arrayLoginResList.length(); i++) {
			try {
				JSONObject obj = arrayLoginResList.getJSONObject(i);
				// The type is written to the shared login info for every entry, accepted or not,
				// so after the loop it holds the last parsable entry's type.
				int Type = Integer.parseInt(obj.getString("type"));
				AppDataManager.instance().getLoginInfo().setType(Type);
				AppDataManager.instance().getLoginInfo().setAndroidId(androidId);
				// Only types 1, 2, 3, 4 and 6 become users; entries of other types update the
				// login info but are not added to the map.
				if (Type == 1
						|| Type == 2
						|| Type == 3
						|| Type == 4
						|| Type == 6) {
					String name = obj.getString("name");
					String MasterId = obj.getString("masterId");
					String MasterName = obj.getString("masterName");
					String MasterPhone = obj.getString("masterPhone");
					obj.getString("roomId");
					String Phone = obj.getString("phone");
					String Address = obj.getString("address");
					String sipStatus = obj.getString("sipStatus");
					String passwordStatus = obj.getString("passwordStatus");
					String get_loanFlag = obj.optString("loanFlag");
					String get_limitTime = obj.optString("limitTime");
					// The map key comes from userId, so two entries with the same userId leave
					// only the later one.
					String get_roomId = obj.optString("roomId");
					String get_userId = obj.optString("userId");

					String callEntranceStatus = obj
							.optString("callEntranceStatus");
					String callMasterStatus = obj
							.optString("callMasterStatus");
					String blueToothStatus = obj.optString("blueToothStatus");
					String pointStatus = obj.optString("pointStatus");

					String pointsWatchedUrl = obj
							.optString("pointsWatched");
					String couponWatchedUrl = obj
							.optString("couponWatched");

					PreferenceHelper.getInstance();
					String password = PreferenceHelper.getString(
							mContext, "password");// 本地保存的密码
					UserMsg loginUserMessage = new UserMsg(password, Type,
							name, Phone, get_roomId, MasterId, MasterName,
							MasterPhone, Address, sipStatus, passwordStatus,
							get_userId, get_loanFlag, get_limitTime,
							callEntranceStatus, callMasterStatus,
							blueToothStatus, pointStatus, pointsWatchedUrl,
							couponWatchedUrl, mContext);
					// 把用户信息存储到map当中
					AppDataManager.instance().getMapUserDates()
							.put(get_userId, loginUserMessage);
				}
			} catch (Exception e) {
				// An entry with a missing required field or a non-numeric type is printed and
				// skipped; the rest of the array is still processed.
				e.printStackTrace();
			}
		}
		MyLog.i(TAG,
				"AppData.instance().getMapUserDates():"
						+ AppDataManager.instance().getMapUserDates().toString());
		// 获取本地缓存的当前账号
		PreferenceHelper.getInstance();
		String now_user = PreferenceHelper.getString(mContext,
				"now_user");
		if (now_user.equals("")) {
			PreferenceHelper.getInstance();
			now_user = PreferenceHelper.getString(mContext, "username");// 返回用户名
		}
		UserMsg nowuserMsg = AppDataManager.instance().getMapUserDates()
				.get(now_user);
		// 如果本地没有缓存的当前帐号，则依次设置map中的帐号，最后一个生效
		if (nowuserMsg == null) {
			// Which entry ends up current depends on the iteration order of the map AppDataManager
			// holds; an empty map leaves the current user unchanged.
			if (AppDataManager.instance().getMapUserDates().size() != 0) {
				Iterator itb = AppDataManager.instance().getMapUserDates()
						.entrySet().iterator();
				while (itb.hasNext()) {
					Map.Entry<String, UserMsg> entry = (Map.Entry<String, UserMsg>) itb
							.next();
					AppDataManager.instance().setNowUser(entry.getValue());
				}
			}
		} else {
			AppDataManager.instance().setNowUser(nowuserMsg);
		}
	}

	/**
	 * 查询蓝牙设备信息
	 */
	public int joGetBlueToothMachineList(Context mContext, String imei,
			String androidId) {
		int getBlueMsg = MAG_GET_BLUE_FAILURE;
		try {
			String path = String.format("http://203.0.113.10/intercom/servlet/mcServlet?method=joGetBlueToothMachineList&userId=%s&androidCode=%s",
					imei, androidId);
			MyLog.i(TAG, "获取蓝牙设备信息：" + path);
			URL url = new URL(LocalServerInterceptor.rewrite(path));
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(3000);
			conn.setUseCaches(false);
			// The body is read before getResponseCode. For error statuses getInputStream throws,
			// so those replies end in the catch as MAG_GET_BLUE_EROORO rather than in the else
			// branch.
			InputStream inStream = conn.getInputStream();
			byte[] data = StreamTool.readInputStream(inStream);
			int code = conn.getResponseCode();
			if (code == 200) {
				// Decoded with the platform default charset, as in every request here.
				String loginMsg = new String(data);
				MyLog.i(TAG, "joGetBlueToothMachineList返回：" + loginMsg);
				JSONObject jsonSystemMsgReturn = new JSONObject(loginMsg);
				String msg = jsonSystemMsgReturn.getString("ret");
				if (msg.equalsIgnoreCase("success")) {
					PreferenceHelper.getInstance();
					// optJSONArray gives null when machineList is absent; toString then throws,
					// and the result becomes MAG_GET_BLUE_EROORO.
					PreferenceHelper.putString(mContext,
							"BLUETOOTH_MSG", jsonSystemMsgReturn.optJSONArray("machineList")
									.toString());
					getBlueMsg = MAG_GET_BLUE_SUCCES;
				} else {
					getBlueMsg = MAG_GET_BLUE_FAILURE;
				}
			} else {
				getBlueMsg = MAG_GET_BLUE_EROORO;
			}

		} catch (Exception e) {
			getBlueMsg = MAG_GET_BLUE_EROORO;
			e.printStackTrace();
		}
		return getBlueMsg;
	}

	/**
	 * 用账号登录，返回登录的状态信息
	 * 
	 * @param imei
	 * @param password
	 */
	public int login123(String imei, String password, String androidId,
			Context mContext, StringBuffer jsonlogin) {
		int getLoginMsg = MAG_LOG_FAILURE;
		try {
			// The password is URL-encoded for the query and replaced with *** before the path is
			// logged.
			String encodedPassword = URLEncoder.encode(password, "UTF-8");
			String path = String.format("http://203.0.113.10/intercom/servlet/mcServlet?method=loginSimplifiedSip&userId=%s&password=%s&androidCode=%s",
					imei, encodedPassword, androidId);
			MyLog.i(TAG, "获取设备信息链接："
					+ path.replace("&password=" + encodedPassword, "&password=***"));
			URL url = new URL(LocalServerInterceptor.rewrite(path));
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(3000);
			conn.setUseCaches(false);
			InputStream inStream = conn.getInputStream();
			byte[] data = StreamTool.readInputStream(inStream);
			int code = conn.getResponseCode();
			if (code == 200) {
				String loginMsg = new String(data);
				MyLog.i(TAG, "loginSimplified返回：" + loginMsg);
				// jsonlogin is an optional out-parameter. The raw reply is appended before
				// parsing, so the caller receives it even when ret is not success or parsing
				// fails.
				if (jsonlogin != null) {
					jsonlogin.append(loginMsg);
				}
				JSONObject jsonLoginReturn = new JSONObject(loginMsg);
				String msg = jsonLoginReturn.getString("ret");
				if (msg.equalsIgnoreCase("success")) {
					PreferenceHelper.getInstance();
					// Username and password are stored only after the server reports success.
					PreferenceHelper.putString(mContext,
							"username", imei);
					PreferenceHelper.getInstance();
					PreferenceHelper.putString(mContext,
							"password", password);
					JSONArray arrayLoginResList = jsonLoginReturn
							.getJSONArray("userInfo");
					// Only the first userInfo entry is used. An empty array throws here, so the
					// result becomes MAG_LOG_EROORO although the credentials were already saved.
					JSONObject obj = arrayLoginResList.getJSONObject(0);
					int Type = Integer.parseInt(obj.getString("type"));
					AppDataManager.instance().getLoginInfo().setType(Type);
					AppDataManager.instance().getLoginInfo().setAndroidId(androidId);
					if (Type == 1
							|| Type == 2
							|| Type == 3
							|| Type == 4
							|| Type == 6) {
						String name = obj.getString("name");
						String MasterId = obj.getString("masterId");
						String MasterName = obj.getString("masterName");
						String MasterPhone = obj.getString("masterPhone");
						String RoomId = obj.getString("roomId");
						String Phone = obj.getString("phone");
						String Address = obj.getString("address");
						String sipStatus = obj.getString("sipStatus");
						String passwordStatus = obj.getString("passwordStatus");
						String get_loanFlag = obj.optString("loanFlag");
						String get_limitTime = obj.optString("limitTime");
						saveLoinInfo(name, MasterId, MasterName, MasterPhone,
								RoomId, Phone, Address, sipStatus,
								passwordStatus, get_loanFlag, get_limitTime);
					}
					// Success is returned even for types outside the accepted list; for those,
					// saveLoinInfo is skipped and the login info holds only the new type and
					// androidId.
					getLoginMsg = MAG_LOG_SUCCES;
				} else {
					getLoginMsg = MAG_LOG_FAILURE;
				}
			} else {
				getLoginMsg = MAG_LOG_EROORO;
			}
		} catch (Exception e) {
			getLoginMsg = MAG_LOG_EROORO;
			e.printStackTrace();
		}
		return getLoginMsg;
	}

	/**
	 * 只校验账号能否登录，不保存登录信息
	 */
	public int loginIsMine(String imei, String password, String androidId,
			Context mContext, StringBuffer jsonLogin) {
		int getLoginMsg = MAG_LOG_FAILURE;
		try {
			String encodedPassword = URLEncoder.encode(password, "UTF-8");
			String path = String
					.format("http://203.0.113.10/intercom/servlet/mcServlet?method=loginSimplifiedSipMultiRoom&userId=%s&password=%s&androidCode=%s",
							imei, encodedPassword, androidId);
			MyLog.i(TAG, "获取设备信息链接："
					+ path.replace("&password=" + encodedPassword, "&password=***"));
			URL url = new URL(LocalServerInterceptor.rewrite(path));
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(3000);
			conn.setUseCaches(false);
			InputStream inStream = conn.getInputStream();
			byte[] data = StreamTool.readInputStream(inStream);
			int code = conn.getResponseCode();
			if (code == 200) {
				String loginMsg = new String(data);
				MyLog.i(TAG, "loginSimplifiedSipMultiRoom返回："
						+ loginMsg);
				if (jsonLogin != null) {
					jsonLogin.append(loginMsg);
				}
				// Only ret is inspected and nothing is stored, which is what separates this from
				// loginSimplifiedSipMultiRoom, which calls the same servlet method.
				String msg = new JSONObject(loginMsg).getString("ret");
				getLoginMsg = msg.equalsIgnoreCase("success") ? MAG_LOG_SUCCES
						: MAG_LOG_FAILURE;
			} else {
				getLoginMsg = MAG_LOG_EROORO;
			}
		} catch (Exception e) {
			e.printStackTrace();
			getLoginMsg = MAG_LOG_EROORO;
		}
		return getLoginMsg;
	}

	/**
	 * Copies the fields one setter at a time onto AppDataManager's login info and logs the result;
	 * login123 calls it only for the accepted types.
	 */
	private void saveLoinInfo(String name, String MasterId, String MasterName,
			String MasterPhone, String RoomId, String Phone, String Address,
			String sipStatus, String passwordStatus, String get_loanFlag,
			String get_limitTime) {
		// 保存个人信息
		AppDataManager.instance().getLoginInfo().setName(name);
		AppDataManager.instance().getLoginInfo().setMasterId(MasterId);
		AppDataManager.instance().getLoginInfo().setMasterName(MasterName);
		AppDataManager.instance().getLoginInfo().setMasterPhone(MasterPhone);
		AppDataManager.instance().getLoginInfo().setRoomId(RoomId);
		AppDataManager.instance().getLoginInfo().setPhone(Phone);
		AppDataManager.instance().getLoginInfo().setAddress(Address);
		AppDataManager.instance().getLoginInfo().setSipStatus(sipStatus);
		AppDataManager.instance().getLoginInfo().setPasswordStatus(passwordStatus);
		AppDataManager.instance().getLoginInfo().setLoanFlag(get_loanFlag);
		AppDataManager.instance().getLoginInfo().setLimitTime(get_limitTime);
		MyLog.i(TAG, AppDataManager.instance().toString());
	}

	/**
	 * 多房间登录，网络失败时使用本地缓存的登录数据
	 */
	public int loginSimplifiedSipMultiRoom(String imei, String password,
			String androidId, Context mContext, StringBuffer jsonLogin) {
		int getLoginMsg = MAG_LOG_FAILURE;
		try {
			String encodedPassword = URLEncoder.encode(password, "UTF-8");
			String path = String
					.format("http://203.0.113.10/intercom/servlet/mcServlet?method=loginSimplifiedSipMultiRoom&userId=%s&password=%s&androidCode=%s",
							imei, encodedPassword, URLEncoder.encode(androidId, "UTF-8"));
			MyLog.i(TAG, "获取设备信息链接："
					+ path.replace("&password=" + encodedPassword, "&password=***"));
			URL url = new URL(LocalServerInterceptor.rewrite(path));
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.setUseCaches(false);
			InputStream inStream = conn.getInputStream();
			byte[] data = StreamTool.readInputStream(inStream);
			int code = conn.getResponseCode();
			if (code == 200) {
				String loginMsg = new String(data);
				MyLog.i(TAG, "loginSimplifiedSipMultiRoom返回："
						+ loginMsg);
				if (jsonLogin != null) {
					jsonLogin.append(loginMsg);
				}
				JSONObject jsonLoginReturn = new JSONObject(loginMsg);
				String msg = jsonLoginReturn.getString("ret");
				if (msg.equalsIgnoreCase("success")) {
					PreferenceHelper.getInstance();
					// The raw reply is cached under login_msg so that a later failed request can
					// rebuild the session from it.
					PreferenceHelper.putString(mContext, "login_msg",
							loginMsg);
					PreferenceHelper.getInstance();
					PreferenceHelper.putString(mContext,
							"username", imei);
					PreferenceHelper.getInstance();
					PreferenceHelper.putString(mContext,
							"password", password);
					// If jiexiLogin throws, the outer catch replays the reply just cached in
					// login_msg, and a second parse failure ends as MAG_LOG_FAILURE.
					jiexiLogin(mContext, jsonLoginReturn, androidId);
					getLoginMsg = MAG_LOG_SUCCES;
				} else {
					getLoginMsg = MAG_LOG_FAILURE;
				}
			} else {
				try {
					// 本地缓存的数据有误时候返回1
					PreferenceHelper.getInstance();
					// The code is set before the cache is read, so a successful replay returns
					// MAG_LOG_EROORO while the user data is still loaded from the cache.
					getLoginMsg = MAG_LOG_EROORO;
					String loginMsg = PreferenceHelper.getString(mContext,
							"login_msg");
					JSONObject jsonLoginReturn = new JSONObject(loginMsg);
					jiexiLogin(mContext, jsonLoginReturn, androidId);
				} catch (Exception e) {
					getLoginMsg = MAG_LOG_FAILURE;
					e.printStackTrace();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			// 本地缓存的数据有误时候返回1
			try {
				PreferenceHelper.getInstance();
				getLoginMsg = MAG_LOG_EROORO;
				String loginMsg = PreferenceHelper.getString(mContext,
						"login_msg");
				JSONObject jsonLoginReturn = new JSONObject(loginMsg);
				jiexiLogin(mContext, jsonLoginReturn, androidId);
			} catch (Exception e1) {
				getLoginMsg = MAG_LOG_FAILURE;
				e1.printStackTrace();
			}
		}
		return getLoginMsg;
	}

	/**
	 * This field is read only by getAndroidId; each login method uses its own androidId parameter
	 * instead.
	 */
	public void setAndroidId(String androidId) {
		this.androidId = androidId;
	}

	/**
	 * GET on the intercom servlet with the given query ("method=...&..."); the reply's text, or null
	 * when the server can't be reached or answers with an error.
	 */
	public String requestServlet(String query) {
		try {
			// The query is appended as given, so callers must URL-encode its values themselves.
			String path = "http://203.0.113.10/intercom/servlet/mcServlet?" + query;
			MyLog.i(TAG, "请求：" + path);
			HttpURLConnection conn = (HttpURLConnection) new URL(LocalServerInterceptor.rewrite(path)).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.setUseCaches(false);
			// Here the status is checked before reading, so any status other than 200 returns null
			// without touching the body.
			if (conn.getResponseCode() != 200) {
				return null;
			}
			return new String(StreamTool.readInputStream(conn.getInputStream()));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}

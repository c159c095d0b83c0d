/*
 * Holds the process's intercom login data in one instance that is created when the class loads, so
 * getInstance and instance return the same object. Only the current-user getter and setter are
 * synchronized. The room map and LoginInfo are handed out as live objects, so callers fill them in
 * place and every reader sees those changes.
 */
package cn.lanbebex.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * What the intercom login gave, for this process: the account's rooms by intercom account, the
 * room in use (the current user), and the details of the last login.
 */
public class AppDataManager {
	/**
	 * Created eagerly, so no lazy-creation check is needed.
	 */
	private static final AppDataManager instance = new AppDataManager();

	/**
	 * Keyed by intercom account; toString shows only the keys.
	 */
	private final Map<String, UserMsg> mapUserDates = new HashMap<>();
	private final LoginInfo loginInfo = new LoginInfo();
	private UserMsg nowUser;
	private String appPassword;
	private String newMemberRoomFlag;

	public static AppDataManager getInstance() {
		return instance;
	}

	public static AppDataManager instance() {
		return instance;
	}

	/** The current user; before any login one with empty name and password and id 0. */
	public synchronized UserMsg getUserInfo() {
		// The placeholder is new on each call and is never stored, so nowUser stays null until
		// setNowUser runs.
		return nowUser == null ? new UserMsg("", "", 0, "") : nowUser;
	}

	public synchronized void setNowUser(UserMsg nowUser) {
		this.nowUser = nowUser;
	}

	/**
	 * Returns the shared map itself rather than a copy, and its use is not guarded by this
	 * object's lock.
	 */
	public Map<String, UserMsg> getMapUserDates() {
		return mapUserDates;
	}

	public LoginInfo getLoginInfo() {
		return loginInfo;
	}

	public void setAppPassword(String appPassword) {
		this.appPassword = appPassword;
	}

	public void setNewMemberRoomFlag(String newMemberRoomFlag) {
		this.newMemberRoomFlag = newMemberRoomFlag;
	}

	@Override
	public String toString() {
		// Leaves out appPassword, so the logged text carries no password.
		return "AppDataManager{nowUser=" + nowUser + ", rooms=" + mapUserDates.keySet() + ", newMemberRoomFlag="
				+ newMemberRoomFlag + ", loginInfo=" + loginInfo + "}";
	}

	/** The details of the account's last login. */
	public static class LoginInfo {
		private int type;
		private String androidId;
		private String name;
		private String masterId;
		private String masterName;
		private String masterPhone;
		private String roomId;
		private String phone;
		private String address;
		private String sipStatus;
		private String passwordStatus;
		private String loanFlag;
		private String limitTime;

		public void setType(int type) {
			this.type = type;
		}

		public void setAndroidId(String androidId) {
			this.androidId = androidId;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setMasterId(String masterId) {
			this.masterId = masterId;
		}

		public void setMasterName(String masterName) {
			this.masterName = masterName;
		}

		public void setMasterPhone(String masterPhone) {
			this.masterPhone = masterPhone;
		}

		public void setRoomId(String roomId) {
			this.roomId = roomId;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public void setSipStatus(String sipStatus) {
			this.sipStatus = sipStatus;
		}

		public void setPasswordStatus(String passwordStatus) {
			this.passwordStatus = passwordStatus;
		}

		public void setLoanFlag(String loanFlag) {
			this.loanFlag = loanFlag;
		}

		public void setLimitTime(String limitTime) {
			this.limitTime = limitTime;
		}

		@Override
		public String toString() {
			return "LoginInfo{type=" + type + ", androidId=" + androidId + ", name=" + name + ", masterId=" + masterId
					+ ", masterName=" + masterName + ", masterPhone=" + masterPhone + ", roomId=" + roomId
					+ ", phone=" + phone + ", address=" + address + ", sipStatus=" + sipStatus
					+ ", passwordStatus=" + passwordStatus + ", loanFlag=" + loanFlag + ", limitTime=" + limitTime + "}";
		}
	}
}

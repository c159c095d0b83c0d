package cn.lanbebex.utils;

import android.content.Context;

/**
 * An intercom user: one of the rooms the account logged into (from the login reply), or a party
 * to call (a door unit: its AnyChat name, type and number).
 */
public class UserMsg {
	private final String password;
	private final String userName;
	private final int type;
	private final String userId;
	private String name;
	private String phone;
	private String roomId;
	private String address;

	/** A party to call: password, AnyChat user name, type, number (its AnyChat user id). */
	public UserMsg(String password, String userName, int type, String number) {
		this.password = password;
		this.userName = userName;
		this.type = type;
		this.userId = number;
	}

	/** One room of the logged-in account; its intercom account (userId) is its user name. */
	public UserMsg(String password, int type, String name, String phone, String roomId, String masterId,
			String masterName, String masterPhone, String address, String sipStatus, String passwordStatus,
			String userId, String loanFlag, String limitTime, String callEntranceStatus, String callMasterStatus,
			String blueToothStatus, String pointStatus, String pointsWatched, String couponWatched, Context context) {
		this(password, userId, type, userId);
		this.name = name;
		this.phone = phone;
		this.roomId = roomId;
		this.address = address;
	}

	public String getUserName() {
		return userName == null ? "" : userName;
	}

	public String getPassword() {
		return password == null ? "" : password;
	}

	public int getType() {
		return type;
	}

	/** The numeric id in userId ("LD12" -> 12); 0 when it has none. */
	public int getUserId() {
		String digits = userId == null ? "" : userId.replaceAll("\\D", "");
		try {
			return digits.isEmpty() ? 0 : Integer.parseInt(digits);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public int getUid() {
		return getUserId();
	}

	@Override
	public String toString() {
		return "UserMsg{userName=" + userName + ", type=" + type + ", name=" + name + ", phone=" + phone
				+ ", roomId=" + roomId + ", address=" + address + "}";
	}
}

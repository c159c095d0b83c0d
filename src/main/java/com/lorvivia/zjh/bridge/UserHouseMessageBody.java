/*
 * Message body for a user-village binding change: operate "1" adds the binding and "0" removes it,
 * for the village in village_id.
 */
package com.lorvivia.zjh.bridge;

public class UserHouseMessageBody {
	private String operate;//消息操作类型：1=增加用户-小区绑定关系,0=删除用户-小区绑定关系
	private long village_id;
	public String getOperate() {
		return operate;
	}
	public long getVillage_id() {
		return village_id;
	}
	public void setOperate(String operate) {
		this.operate = operate;
	}
	public void setVillage_id(long village_id) {
		this.village_id = village_id;
	}
	

}

/*
 * Describes one door-opening attempt stored in tb_open_door_record, with the table and column
 * names gathered in Constants and two result codes in OpenDoorResult. Fields are public and also
 * have getters and setters. The database fills id on insert, and toString prints every column.
 */
package com.lorvivia.zjh.db.bean;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 开门记录
 */
@DatabaseTable(tableName = OpenDoorRecordBean.Constants.TABLE_NAME)
public class OpenDoorRecordBean {

	public static final class Constants {

		public static final String TABLE_NAME = "tb_open_door_record";

		public static final String ID = "id";
		public static final String USER_ID = "user_id";
		public static final String LOCK_NAME = "lock_name";
		public static final String VILLAGE_ID = "village_id";
		public static final String CREATE_TIME = "create_time";
		public static final String ERROR_CODE = "error_code";
		public static final String SOURCE = "source";
		public static final String APPVCODE = "appvcode";

	}

	public static final class OpenDoorResult {

		/** 开门成功 **/
		public static final int SUCCESS = 1;

		/** 开门失败 **/
		public static final int FAIL = 2;

	}

	/**
	 * 主键ID
	 */
	@DatabaseField(generatedId = true, columnName = Constants.ID)
	@Expose
	public Long id;

	/**
	 * 用户ID
	 */
	@DatabaseField(columnName = Constants.USER_ID, canBeNull = false)
	public Long user_id;

	/**
	 * 锁名称
	 */
	@DatabaseField(columnName = Constants.LOCK_NAME, canBeNull = false)
	public String lock_name;

	/**
	 * 小区ID
	 */
	@DatabaseField(columnName = Constants.VILLAGE_ID, canBeNull = false)
	public Long village_id;

	/**
	 * 开门时间
	 */
	@DatabaseField(columnName = Constants.CREATE_TIME, canBeNull = false)
	public String create_time;

	/**
	 * 错误码
	 */
	@DatabaseField(columnName = Constants.ERROR_CODE, canBeNull = true)
	public String error_code;

	/**
	 * source and appvcode set no canBeNull, so they fall back to ORMLite's default. Unlike
	 * user_id, lock_name, village_id and create_time, they may therefore be left null when the row
	 * is saved.
	 */
	@DatabaseField(columnName = Constants.SOURCE)
	public String source;

	@DatabaseField(columnName = Constants.APPVCODE)
	public String appvcode;

	public String getAppvcode() {
		return appvcode;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getError_code() {
		return error_code;
	}

	public String getLock_name() {
		return lock_name;
	}

	public String getSource() {
		return source;
	}

	public Long getUser_id() {
		return user_id;
	}

	public Long getVillage_id() {
		return village_id;
	}

	public void setAppvcode(String appvcode) {
		this.appvcode = appvcode;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public void setError_code(String error_code) {
		this.error_code = error_code;
	}

	public void setLock_name(String lock_name) {
		this.lock_name = lock_name;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setUser_id(Long user_id) {
		this.user_id = user_id;
	}

	public void setVillage_id(Long village_id) {
		this.village_id = village_id;
	}

	/**
	 * Builds the text by concatenation, so a null field prints as null and string fields appear in
	 * single quotes, e.g. lock_name='A1', error_code='null'.
	 */
	@Override
	public String toString() {
		return "OpenDoorRecordBean{" +
				"id=" + id +
				", user_id=" + user_id +
				", lock_name='" + lock_name + '\'' +
				", village_id=" + village_id +
				", create_time='" + create_time + '\'' +
				", error_code='" + error_code + '\'' +
				", source='" + source + '\'' +
				", appvcode='" + appvcode + '\'' +
				'}';
	}
}

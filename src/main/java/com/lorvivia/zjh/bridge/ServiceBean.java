/*
 * Maps one service shortcut to the ORMLite table t_service_list: village id, name, URL, last use
 * time, click count and icon. Column names are kept as constants in ColumnName, and the field
 * annotations use them, so queries can refer to the same strings.
 */
package com.lorvivia.zjh.bridge;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "t_service_list")
public class ServiceBean {

	/**
	 * ORMLite needs a no-argument constructor to build objects when it reads rows.
	 */
	public ServiceBean() {
	}

	/**
	 * Keeping the names here means a renamed column changes both the mapping and any query that
	 * uses these constants.
	 */
	public static class ColumnName {
		public static final String VILLAGE_ID = "village_id";
		public static final String SERVICE_NAME = "service_name";// 服务名称
		public static final String SERVICE_URL = "service_url";// 服务网址
		public static final String LEAST_USE_TIME = "least_use_time";// 最近一次使用时间
		public static final String CLICK_NUM = "click_num";// 点击次数
		public static final String ICO = "ico";// 图标
	}

	/**
	 * 主键ID
	 */
	@DatabaseField(generatedId = true)
	private int id;

	/**
	 * 小区ID
	 */
	@DatabaseField(columnName = ColumnName.VILLAGE_ID)
	private long village_id;

	/**
	 * 服务名称
	 */
	@DatabaseField(columnName = ColumnName.SERVICE_NAME)
	private String service_name;

	/**
	 * 服务网址
	 */
	@DatabaseField(columnName = ColumnName.SERVICE_URL)
	private String service_url;

	/**
	 * 最近一次使用时间
	 */
	@DatabaseField(columnName = ColumnName.LEAST_USE_TIME)
	private long least_use_time;

	/**
	 * 点击次数
	 */
	@DatabaseField(columnName = ColumnName.CLICK_NUM)
	private long click_num;
	
	// 图标
	@DatabaseField(columnName = ColumnName.ICO)
	private String ico;
	/**
	 * Click count is a primitive long, so a new bean starts at 0.
	 */
	public long getClick_num() {
		return click_num;
	}

	public String getIco() {
		return ico;
	}

	public int getId() {
		return id;
	}

	public long getLeast_use_time() {
		return least_use_time;
	}
	public String getService_name() {
		return service_name;
	}

	public String getService_url() {
		return service_url;
	}

	public long getVillage_id() {
		return village_id;
	}

	public void setClick_num(long click_num) {
		this.click_num = click_num;
	}

	public void setIco(String ico) {
		this.ico = ico;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLeast_use_time(long least_use_time) {
		this.least_use_time = least_use_time;
	}

	public void setService_name(String service_name) {
		this.service_name = service_name;
	}

	public void setService_url(String service_url) {
		this.service_url = service_url;
	}

	public void setVillage_id(long village_id) {
		this.village_id = village_id;
	}

	/**
	 * Sets only name and URL. The id stays 0 until ORMLite assigns the generated key on insert,
	 * and village_id, least_use_time and click_num stay 0.
	 */
	public ServiceBean(String name, String url) {
		this.service_name = name;
		this.service_url = url;
	}
}

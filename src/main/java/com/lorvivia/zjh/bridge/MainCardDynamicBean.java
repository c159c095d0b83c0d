/*
 * Pairs a dynamic name and number with an integer receive flag, all held without checks.
 */
package com.lorvivia.zjh.bridge;

public class MainCardDynamicBean {

	/**
	 * Stored as an int rather than a boolean, so it may hold any value and defaults to 0.
	 */
	private int is_receive;
	private String dynamic_name;
	private String dynamic_no;

	public String getDynamic_name() {
		return dynamic_name;
	}

	public String getDynamic_no() {
		return dynamic_no;
	}

	public int getIs_receive() {
		return is_receive;
	}

	public void setDynamic_name(String dynamic_name) {
		this.dynamic_name = dynamic_name;
	}

	public void setDynamic_no(String dynamic_no) {
		this.dynamic_no = dynamic_no;
	}

	public void setIs_receive(int is_receive) {
		this.is_receive = is_receive;
	}




}

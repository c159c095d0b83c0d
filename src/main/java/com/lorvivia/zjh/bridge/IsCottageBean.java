/*
 * Groups three integer flags, read and written by plain accessors with no range check, so any int
 * is stored as given.
 */
package com.lorvivia.zjh.bridge;

public class IsCottageBean {

	private int is_open_cheguanjia;
	private int is_binding_cottage;
	private int is_open_park;

	/**
	 * This accessor pair is camel-cased, unlike the other two, so bean tools see the property as
	 * isOpenCheguanjia rather than is_open_cheguanjia.
	 */
	public int getIsOpenCheguanjia() {
		return is_open_cheguanjia;
	}

	public int getIs_binding_cottage() {
		return is_binding_cottage;
	}

	public int getIs_open_park() {
		return is_open_park;
	}

	public void setIsOpenCheguanjia(int is_open_cheguanjia) {
		this.is_open_cheguanjia = is_open_cheguanjia;
	}

	public void setIs_binding_cottage(int is_binding_cottage) {
		this.is_binding_cottage = is_binding_cottage;
	}

	public void setIs_open_park(int is_open_park) {
		this.is_open_park = is_open_park;
	}
}

/*
 * Carries one navigation entry: a menu text, strings for the selected and unselected images, a
 * superscript string and an integer state. Each field is set and read through a plain getter and
 * setter with no checks.
 */
package com.lorvivia.zjh.bridge;

public class HomeNavigationBean {
	private String nav_menu;
	private String selected_img;
	/**
	 * Left unset, state reads 0 and every string field reads null, so callers must tell a missing
	 * value from a real one themselves.
	 */
	private int state;
	private String super_script;
	private String unselected_img;

	public String getNav_menu() {
		return nav_menu;
	}

	public String getSelected_img() {
		return selected_img;
	}

	public int getState() {
		return state;
	}

	public String getSuper_script() {
		return super_script;
	}

	public String getUnselected_img() {
		return unselected_img;
	}

	public void setNav_menu(String nav_menu) {
		this.nav_menu = nav_menu;
	}

	public void setSelected_img(String selected_img) {
		this.selected_img = selected_img;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setSuper_script(String super_script) {
		this.super_script = super_script;
	}

	public void setUnselected_img(String unselected_img) {
		this.unselected_img = unselected_img;
	}
	
	
}

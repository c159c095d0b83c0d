/*
 * Holds a single boolean flag that reads false until it is set otherwise.
 */
package com.lorvivia.zjh.bridge;

public class HasGuanJiaBean {

	private boolean is_open;

	public boolean isIs_open() {
		return is_open;
	}

	public void setIs_open(boolean is_open) {
		this.is_open = is_open;
	}
}

/*
 * Wraps one int flag, isexist, which is 0 until set.
 */
package com.lorvivia.zjh.bridge;

public class AuthorizeisExitBean {

	private int isexist;

	public int getIsexist() {
		return isexist;
	}

	public void setIsexist(int isexist) {
		this.isexist = isexist;
	}

}

/*
 * Wraps one list of strings, which is null until set.
 */
package com.lorvivia.zjh.bridge;

import java.util.List;

/**
 * 获取房屋的钥匙方式
 */
public class KeyTypeBean {

	private List<String> key_type;

	/**
	 * Returns the stored list itself, not a copy.
	 */
	public List<String> getKey_type() {
		return key_type;
	}

	public void setKey_type(List<String> key_type) {
		this.key_type = key_type;
	}
	
	
}

/*
 * Holds a single int user car id, which is 0 until it is set.
 */
package com.lorvivia.zjh.bridge;

public class AddUserCarBean {
	private int user_car_id;

	public int getUser_car_id() {
		return user_car_id;
	}

	public void setUser_car_id(int user_car_id) {
		this.user_car_id = user_car_id;
	}
	
}

/*
 * Holds one room's address, id and type, plus a hasChoosed flag for selection state; it extends
 * Entity and is Serializable.
 */
package com.lorvivia.zjh.bridge;

import java.io.Serializable;

public class RoomVo extends Entity implements Serializable{

	private String room_address;
	/**
	 * Boxed Long and Integer, so room_id and room_type can be null when absent, while hasChoosed
	 * defaults to false.
	 */
	private Long room_id;
	private boolean hasChoosed; //是否已经选过，true-已选，false-未选
	
	private Integer room_type;

	public RoomVo() {

	}

	public String getRoom_address() {
		return room_address;
	}

	public Long getRoom_id() {
		return room_id;
	}

	public Integer getRoom_type() {
		return room_type;
	}

	public boolean isHasChoosed() {
		return hasChoosed;
	}

	public void setHasChoosed(boolean hasChoosed) {
		this.hasChoosed = hasChoosed;
	}

	public void setRoom_address(String room_address) {
		this.room_address = room_address;
	}

	public void setRoom_id(Long room_id) {
		this.room_id = room_id;
	}

	public void setRoom_type(Integer room_type) {
		this.room_type = room_type;
	}
	
	
	
}

/*
 * Room record built on NamedItem, whose inherited name is kept equal to the building-floor-room
 * label.
 */
package com.lorvivia.zjh.bridge.dmv;

import com.lorvivia.zjh.model.named.NamedItem;

/**
 * Room
 */
public class RoomVo extends NamedItem {

	private String buildingFloorRoom;
	private String buildingId;
	private String id;
	private String roomNo;

	public String getBuildingFloorRoom() {
		return buildingFloorRoom;
	}

	public String getBuildingId() {
		return buildingId;
	}

	public String getId() {
		return id;
	}

	public String getRoomNo() {
		return roomNo;
	}

	/**
	 * Writes the same value to the inherited name first, keeping both in step; changing name by
	 * another path leaves buildingFloorRoom as it was.
	 */
	public void setBuildingFloorRoom(String buildingFloorRoom) {
		this.name = buildingFloorRoom;
		this.buildingFloorRoom = buildingFloorRoom;
	}

	public void setBuildingId(String buildingId) {
		this.buildingId = buildingId;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setRoomNo(String roomNo) {
		this.roomNo = roomNo;
	}
}

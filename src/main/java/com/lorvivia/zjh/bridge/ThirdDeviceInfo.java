/*
 * Holds the description of one device, such as its MAC, IP address, model and community, as a
 * Serializable set of strings with matching getters and setters and no other logic.
 */
package com.lorvivia.zjh.bridge;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape; adding
 * or removing a field changes it, and copies serialized before the change no longer load.
 */
public class ThirdDeviceInfo implements Serializable {
	private String appEkey;
	private String communityId;
	private String devMac;
	private String id;
	/**
	 * Even flag-like values such as this one are kept as String, so callers compare text, and null
	 * means the value was never set.
	 */
	private String isSupportNetwork;
	private String miniEkey;
	private String positionFullName;
	private String deviceModelName;
	private String deviceModelValue;
	/**
	 * The IP address is stored exactly as given, with no format check.
	 */
	private String ipAddress;
	private String devAccSupperPassword;
	private String accInoutStatus;//设备进出状态

	public String getAccInoutStatus() {
		return accInoutStatus;
	}

	public String getAppEkey() {
		return appEkey;
	}

	public String getCommunityId() {
		return communityId;
	}

	public String getDevAccSupperPassword() {
		return devAccSupperPassword;
	}

	public String getDevMac() {
		return devMac;
	}

	public String getDeviceModelName() {
		return deviceModelName;
	}

	public String getDeviceModelValue() {
		return deviceModelValue;
	}

	public String getId() {
		return id;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public String getIsSupportNetwork() {
		return isSupportNetwork;
	}

	public String getMiniEkey() {
		return miniEkey;
	}

	public String getPositionFullName() {
		return positionFullName;
	}

	public void setAccInoutStatus(String accInoutStatus) {
		this.accInoutStatus = accInoutStatus;
	}

	public void setAppEkey(String appEkey) {
		this.appEkey = appEkey;
	}

	public void setCommunityId(String communityId) {
		this.communityId = communityId;
	}

	public void setDevAccSupperPassword(String devAccSupperPassword) {
		this.devAccSupperPassword = devAccSupperPassword;
	}

	public void setDevMac(String devMac) {
		this.devMac = devMac;
	}

	public void setDeviceModelName(String deviceModelName) {
		this.deviceModelName = deviceModelName;
	}

	public void setDeviceModelValue(String deviceModelValue) {
		this.deviceModelValue = deviceModelValue;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public void setIsSupportNetwork(String isSupportNetwork) {
		this.isSupportNetwork = isSupportNetwork;
	}

	public void setMiniEkey(String miniEkey) {
		this.miniEkey = miniEkey;
	}

	public void setPositionFullName(String positionFullName) {
		this.positionFullName = positionFullName;
	}
}

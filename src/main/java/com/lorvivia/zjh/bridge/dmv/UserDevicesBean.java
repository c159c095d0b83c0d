/*
 * Flat record of one device: its identifiers, display name, owning community id and several key
 * strings, each stored as given by its setter and returned unchanged.
 */
package com.lorvivia.zjh.bridge.dmv;

public class UserDevicesBean {
    /**
     * appEkey, devKey and miniEkey are three separate strings; no code here relates them to each
     * other or checks their format.
     */
    private String appEkey;
    private String communityId;
    private String devKey;
    /**
     * The MAC address is free text with no format check.
     */
    private String devMac;
    private String devName;
    private String devSn;
    private String deviceId;
    /**
     * The only primitive field: it reads 0 until set, while every String field reads null, so 0
     * cannot be told apart from a value that was never set.
     */
    private int deviceModelValue;
    private String miniEkey;

    public String getAppEkey() {
        return appEkey;
    }

    public String getCommunityId() {
        return communityId;
    }

    public String getDevKey() {
        return devKey;
    }

    public String getDevMac() {
        return devMac;
    }

    public String getDevName() {
        return devName;
    }

    public String getDevSn() {
        return devSn;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getDeviceModelValue() {
        return deviceModelValue;
    }

    public String getMiniEkey() {
        return miniEkey;
    }

    public void setAppEkey(String appEkey) {
        this.appEkey = appEkey;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public void setDevKey(String devKey) {
        this.devKey = devKey;
    }

    public void setDevMac(String devMac) {
        this.devMac = devMac;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public void setDevSn(String devSn) {
        this.devSn = devSn;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceModelValue(int deviceModelValue) {
        this.deviceModelValue = deviceModelValue;
    }

    public void setMiniEkey(String miniEkey) {
        this.miniEkey = miniEkey;
    }
}

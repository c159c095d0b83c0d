/*
 * Holds one device entry's building, identifiers, names, QR code, supplier and connector type
 * strings, expiry and status text, an enabled flag and a ThirdDeviceInfo object. It is a plain
 * holder with an implicit no-arg constructor; every getter returns the stored value and every
 * setter stores its argument without checks.
 */
package com.lorvivia.zjh.bridge;

public class DeviceKeyUserRelationListVO {
    /**
     * 楼盘id
     */
    private Long buildingId;

    /**
     * 楼盘名称
     */
    private String buildingName;

    /**
     * 设备Code
     */
    private String deviceCode;

    /**
     * 设备类型
     */
    private String deviceConnectorType;

    /**
     * 设备Id
     */
    private String deviceId;

    /**
     * 设备名称
     */
    private String deviceName;

    /**
     * 设备二维码
     */
    private String deviceQrCode;

    /**
     * 设备供应商类型
     */
    private String deviceSupplierType;

    /**
     * 过期时间
     */
    private String expireTime;

    /**
     * 项目Id
     */
    private String projectId;

    /**
     * 状态
     */
    private String statusText;

    /**
     * 设备是否可用
     */
    private boolean isEnabled;

    /**
     * 第三方设备数据
     */
    private ThirdDeviceInfo thirdDeviceInfo;

    /**
     * buildingId is the only boxed numeric field, so this returns null until set, while deviceId
     * and projectId are kept as Strings.
     */
    public Long getBuildingId() {
        return buildingId;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public String getDeviceConnectorType() {
        return deviceConnectorType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceQrCode() {
        return deviceQrCode;
    }

    public String getDeviceSupplierType() {
        return deviceSupplierType;
    }

    /**
     * expireTime is kept as a String; nothing here parses it or compares it with the current time,
     * so this class enforces no expiry.
     */
    public String getExpireTime() {
        return expireTime;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getStatusText() {
        return statusText;
    }

    /**
     * Returns the stored ThirdDeviceInfo reference, null until setThirdDeviceInfo is called.
     */
    public ThirdDeviceInfo getThirdDeviceInfo() {
        return thirdDeviceInfo;
    }

    /**
     * Named isEnabled and paired with setEnabled, so bean-style tools see a property called
     * enabled; the field is false until set.
     */
    public boolean isEnabled() {
        return isEnabled;
    }

    public void setBuildingId(Long buildingId) {
        this.buildingId = buildingId;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public void setDeviceConnectorType(String deviceConnectorType) {
        this.deviceConnectorType = deviceConnectorType;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceQrCode(String deviceQrCode) {
        this.deviceQrCode = deviceQrCode;
    }

    public void setDeviceSupplierType(String deviceSupplierType) {
        this.deviceSupplierType = deviceSupplierType;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    /**
     * statusText is free text held apart from isEnabled; neither setter updates the other.
     */
    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public void setThirdDeviceInfo(ThirdDeviceInfo thirdDeviceInfo) {
        this.thirdDeviceInfo = thirdDeviceInfo;
    }
}

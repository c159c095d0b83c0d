/*
 * Describes one Bluetooth key as a row of the ORMLite table tb_key_beans, with one field per
 * column and a plain getter and setter for each field. The @DatabaseField annotations take their
 * column names from the nested KeyBeanColumn constants, so the table and column names are kept in
 * one place. The string key_id is the id column, so a stored row is found and replaced by that
 * value. All fields are private except lingling_id, which is also public. The linked otherKey has
 * no column, so it exists only in memory and in Java serialization. No constructor is declared, so
 * ORMLite creates instances through the implicit no-argument constructor.
 */
package com.lorvivia.zjh.bridge;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 蓝牙钥匙实体类
 * */
@DatabaseTable(tableName=BluetoothKeyBean.KeyBeanColumn.TABLE_NAME)
public class BluetoothKeyBean implements Serializable{
	 
	/**
	 * Each constant is the literal column name in the database, and the annotations below use
	 * these constants. Editing a value renames the column its field maps to, so rows already saved
	 * under the old name no longer load into that field unless the table is migrated.
	 */
	public static final class KeyBeanColumn {
		/**********************表名*************************/
	    public static final String TABLE_NAME = "tb_key_beans";
	    /**********************蓝牙key*************************/
	    public static final String KEY_ID                  = "key_id";
	    public static final String KEY_NAME                = "key_name";
	    public static final String KEY_TYPE                = "key_type";
	    public static final String KEY_VALIDITY            = "key_validity";
	    
	    /**
	     * The mac_code, maccode_ble and macCodeFormated columns are separate columns, each backing
	     * its own field. Nothing in this class derives one of them from another, so each must be
	     * set on its own.
	     */
	    public static final String MAC_CODE          = "mac_code";
	    public static final String DEVICE_ID         = "device_id";
	    public static final String BUILDING_ID       = "building_id";
	    public static final String BUILDING_NAME     = "building_name";
	    public static final String VILLAGE_ID        = "village_id";
	    public static final String RELATION_DEVICE_ID= "relation_device_id";//区分车库锁和地锁
	    public static final String DEVICE_TYPE       = "device_type";
	    public static final String RSSI              = "rssi";
	    public static final String MINIEKEY          = "miniEkey";
	    public static final String MACCODE_BLE       = "maccode_ble";
	    public static final String MACCODEFORMATED   = "macCodeFormated";
	    public static final String APPEKEY           = "appEkey";
	    public static final String COMMUNITYID       = "communityId";
	    public static final String DEVNAME           = "devName";
	    public static final String DEVSN             = "devSn";
	    public static final String DEVMAC            = "devMac";
	    public static final String DEVKEY            = "devKey";
	    public static final String DEVICEMODELVALUE  = "deviceModelValue";
	    /**
	     * The deviceId column is separate from device_id above, and each backs its own field
	     * (deviceId and device_id). Setting one leaves the other unchanged.
	     */
	    public static final String DEVICEID          = "deviceId";
	    public static final String BLUETOOTH_NAME    = "bluetooth_name";
	    public static final String BLUETOOTH_PASSWORD= "bluetooth_password";
	    
	    public static final String OTHERKEY      = "otherKey";
	    public static final String DEVICE_DISTANCE    = "device_distance";
	    public static final String  DEVICE_MAJOR     = "device_major";
	    public static final String DEVICE_MINOR      = "device_minor";
	    public static final String LINGLING_ID      = "lingling_id";
	}
	//ID
    @DatabaseField(columnName = KeyBeanColumn.KEY_ID, id = true)
    private String key_id;
    
    @DatabaseField(columnName = KeyBeanColumn.KEY_NAME)
    private String key_name;
    
    /**
     * The numeric fields use boxed types (Integer, Long). An empty column therefore loads as null
     * rather than 0, and getters that return the boxed type pass that null to the caller.
     */
    @DatabaseField(columnName = KeyBeanColumn.KEY_TYPE)
    private Integer key_type;
    
    @DatabaseField(columnName = KeyBeanColumn.KEY_VALIDITY)
    private Long key_validity;
    
    @DatabaseField(columnName = KeyBeanColumn.BUILDING_ID)
    private String building_id;
    
    @DatabaseField(columnName = KeyBeanColumn.BUILDING_NAME)
    private String building_name;
    
    @DatabaseField(columnName = KeyBeanColumn.DEVICE_ID)
    private String device_id;
    
    @DatabaseField(columnName = KeyBeanColumn.MAC_CODE)
    private String macCode;
    
    @DatabaseField(columnName = KeyBeanColumn.MACCODE_BLE)
    private String macCodeBLE;
    
    @DatabaseField(columnName = KeyBeanColumn.VILLAGE_ID)
    private Long village_id;
    
    @DatabaseField(columnName = KeyBeanColumn.RELATION_DEVICE_ID)
    private String relation_device_id;
    
    @DatabaseField(columnName = KeyBeanColumn.DEVICE_TYPE)
    private Integer device_type;
    
    @DatabaseField(columnName = KeyBeanColumn.RSSI)
    private Integer rssi;
    
    @DatabaseField(columnName = KeyBeanColumn.MINIEKEY)
    private String miniEkey;
    
    @DatabaseField(columnName = KeyBeanColumn.MACCODEFORMATED)
    private String macCodeFormated;
    
    @DatabaseField(columnName = KeyBeanColumn.APPEKEY)
    private String appEkey;
    
    @DatabaseField(columnName = KeyBeanColumn.COMMUNITYID)
    private String communityId;
    
    @DatabaseField(columnName = KeyBeanColumn.DEVNAME)
    private String devName;
    
    @DatabaseField(columnName = KeyBeanColumn.DEVSN)
    private String devSn;
    
    @DatabaseField(columnName = KeyBeanColumn.DEVMAC)
    private String devMac;
    
    @DatabaseField(columnName = KeyBeanColumn.DEVKEY)
    private String devKey;
    
    @DatabaseField(columnName = KeyBeanColumn.DEVICEMODELVALUE)
    private Integer deviceModelValue;
    
    @DatabaseField(columnName = KeyBeanColumn.DEVICEID)
    private String deviceId;
    
    @DatabaseField(columnName = KeyBeanColumn.BLUETOOTH_NAME)
    private String blueToothName;
    
    @DatabaseField(columnName = KeyBeanColumn.BLUETOOTH_PASSWORD)
    private String blueToothPassword;
    
    @DatabaseField(columnName = KeyBeanColumn.DEVICE_MAJOR)
    private String device_major;
    
    @DatabaseField(columnName = KeyBeanColumn.DEVICE_MINOR)
    private String device_minor;
    
    /**
     * Unlike the other fields this one is public, so callers can read or write it without going
     * through its getter and setter.
     */
    @DatabaseField(columnName = KeyBeanColumn.LINGLING_ID)
    public String lingling_id;
    
    //地锁和车库门联动
    private BluetoothKeyBean otherKey;
    
    public BluetoothKeyBean getOtherKey() {
		return otherKey;
	}

	/**
	 * Stores the given reference as is. The class is Serializable and this field is not transient,
	 * so serializing this bean also writes the linked bean, and whatever that bean links to in
	 * turn.
	 */
	public void setOtherKey(BluetoothKeyBean otherKey) {
		this.otherKey = otherKey;
	}
	//蓝牙信号距离
    @DatabaseField(columnName = KeyBeanColumn.DEVICE_DISTANCE)
    private String device_distance;
    
    public String getAppEkey() {
		return appEkey;
	}

	public String getBlueToothName() {
		return blueToothName;
	}

	public String getBlueToothPassword() {
		return blueToothPassword;
	}

	public String getBuilding_id() {
		return building_id;
	}

	public String getBuilding_name() {
		return building_name;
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

	/**
	 * Unboxes the Integer field into an int. If the field is null, for example from an empty
	 * column, this call throws NullPointerException.
	 */
	public int getDeviceModelValue() {
		return deviceModelValue;
	}

	public String getDevice_distance() {
		return device_distance;
	}

	public String getDevice_id() {
		return device_id;
	}

	public String getDevice_major() {
		return device_major;
	}

	public String getDevice_minor() {
		return device_minor;
	}

	public Integer getDevice_type() {
		return device_type;
	}

	public String getKey_id() {
		return key_id;
	}

	public String getKey_name() {
		return key_name;
	}

	public Integer getKey_type() {
		return key_type;
	}

	public Long getKey_validity() {
		return key_validity;
	}

	public String getLingling_id() {
		return lingling_id;
	}

	public String getMacCode() {
		return macCode;
	}

	public String getMacCodeBLE() {
		return macCodeBLE;
	}

	public String getMacCodeFormated() {
		return macCodeFormated;
	}

	public String getMiniEkey() {
		return miniEkey;
	}

	public String getRelation_device_id() {
		return relation_device_id;
	}

	/**
	 * Same unboxing as getDeviceModelValue: a null rssi, such as from an empty column, makes this
	 * call throw NullPointerException.
	 */
	public int getRssi() {
		return rssi;
	}

	public Long getVillage_id() {
		return village_id;
	}

	public void setAppEkey(String appEkey) {
		this.appEkey = appEkey;
	}

	public void setBlueToothName(String blueToothName) {
		this.blueToothName = blueToothName;
	}

	public void setBlueToothPassword(String blueToothPassword) {
		this.blueToothPassword = blueToothPassword;
	}

	public void setBuilding_id(String building_id) {
		this.building_id = building_id;
	}

	public void setBuilding_name(String building_name) {
		this.building_name = building_name;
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

	/**
	 * Takes a primitive int, so this setter always stores a non-null value and can never put the
	 * field back to null.
	 */
	public void setDeviceModelValue(int deviceModelValue) {
		this.deviceModelValue = deviceModelValue;
	}

	public void setDevice_distance(String device_distance) {
		this.device_distance = device_distance;
	}

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}

	public void setDevice_major(String device_major) {
		this.device_major = device_major;
	}

	public void setDevice_minor(String device_minor) {
		this.device_minor = device_minor;
	}

	public void setDevice_type(Integer device_type) {
		this.device_type = device_type;
	}

	/**
	 * key_id is the id column, so changing it on a bean that is already stored makes later saves
	 * and lookups address a different row.
	 */
	public void setKey_id(String key_id) {
		this.key_id = key_id;
	}

	public void setKey_name(String key_name) {
		this.key_name = key_name;
	}

	public void setKey_type(Integer key_type) {
		this.key_type = key_type;
	}

	public void setKey_validity(Long key_validity) {
		this.key_validity = key_validity;
	}

	/**
	 * Has the same effect as assigning the public field lingling_id directly.
	 */
	public void setLingling_id(String lingling_id) {
		this.lingling_id = lingling_id;
	}

	public void setMacCode(String macCode) {
		this.macCode = macCode;
	}

	public void setMacCodeBLE(String macCodeBLE) {
		this.macCodeBLE = macCodeBLE;
	}

	public void setMacCodeFormated(String macCodeFormated) {
		this.macCodeFormated = macCodeFormated;
	}

	public void setMiniEkey(String miniEkey) {
		this.miniEkey = miniEkey;
	}

	public void setRelation_device_id(String relation_device_id) {
		this.relation_device_id = relation_device_id;
	}

	public void setRssi(int rssi) {
		this.rssi = rssi;
	}

	public void setVillage_id(Long village_id) {
		this.village_id = village_id;
	}

}

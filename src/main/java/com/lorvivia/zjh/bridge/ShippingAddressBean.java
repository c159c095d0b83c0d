/*
 * Carries one shipping address between JSON and Android components. Gson fills the public fields
 * from the snake_case keys named in each @SerializedName, and the getters and setters only read
 * and write those same fields. As a Parcelable, writeToParcel flattens the eleven fields in a
 * fixed order, and the protected Parcel constructor, reached through CREATOR, reads them back in
 * that exact order. The two lists must therefore change together.
 */
package com.lorvivia.zjh.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ShippingAddressBean implements Parcelable {
	/**
	 * The numeric ids are Long objects, so a key missing from the JSON leaves them null rather
	 * than 0.
	 */
	@SerializedName("receipt_address_id")
	public Long mReceiptAddressID;//收货地址编号
	@SerializedName("customer_id")
	public Long mCustomerID;//用户id
	@SerializedName("receiver_name")
	public String mReceiverName;//收件人
	@SerializedName("receiver_mobile")
	public String mReceiverMobile;//手机
	@SerializedName("post_code")
	public String mPostCode;//邮编
	@SerializedName("province_id")
	public Long mProvinceID;//省
	@SerializedName("city_id")
	public Long mCityID;//市
	@SerializedName("district_id")
	public Long mDistrictID;//区
	@SerializedName("receipt_address")
	public String mReceiptAddress;//地址
	/**
	 * Plain int flags read as 0 when the key is absent, which looks the same as an explicit 0.
	 */
	@SerializedName("is_default")
	public int isDefault;//是否默认收货地址
	@SerializedName("is_validate")
	public int isValidate;//1表示为最新地址，0表示非最新地址

	public int getIsDefault() {
		return isDefault;
	}

	public int getIsValidate() {
		return isValidate;
	}

	public Long getmCityID() {
		return mCityID;
	}

	public Long getmCustomerID() {
		return mCustomerID;
	}

	public Long getmDistrictID() {
		return mDistrictID;
	}

	public String getmPostCode() {
		return mPostCode;
	}

	public Long getmProvinceID() {
		return mProvinceID;
	}

	public String getmReceiptAddress() {
		return mReceiptAddress;
	}

	public Long getmReceiptAddressID() {
		return mReceiptAddressID;
	}

	public String getmReceiverMobile() {
		return mReceiverMobile;
	}

	public String getmReceiverName() {
		return mReceiverName;
	}

	public void setIsDefault(int isDefault) {
		this.isDefault = isDefault;
	}

	public void setIsValidate(int isValidate) {
		this.isValidate = isValidate;
	}

	public void setmCityID(Long mCityID) {
		this.mCityID = mCityID;
	}

	public void setmCustomerID(Long mCustomerID) {
		this.mCustomerID = mCustomerID;
	}

	public void setmDistrictID(Long mDistrictID) {
		this.mDistrictID = mDistrictID;
	}

	public void setmPostCode(String mPostCode) {
		this.mPostCode = mPostCode;
	}

	public void setmProvinceID(Long mProvinceID) {
		this.mProvinceID = mProvinceID;
	}

	public void setmReceiptAddress(String mReceiptAddress) {
		this.mReceiptAddress = mReceiptAddress;
	}

	public void setmReceiptAddressID(Long mReceiptAddressID) {
		this.mReceiptAddressID = mReceiptAddressID;
	}

	public void setmReceiverMobile(String mReceiverMobile) {
		this.mReceiverMobile = mReceiverMobile;
	}

	public void setmReceiverName(String mReceiverName) {
		this.mReceiverName = mReceiverName;
	}

	/**
	 * Returns 0 because no field is a file descriptor, the only special content this bit mask
	 * reports.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Public no-argument constructor for direct creation; the Parcel constructor is protected and
	 * is reached through CREATOR.
	 */
	public ShippingAddressBean() {
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeValue is used for the Long fields instead of writeLong because it also records
		// null, while writeLong would unbox and throw NullPointerException on a null id.
		dest.writeValue(this.mReceiptAddressID);
		dest.writeValue(this.mCustomerID);
		dest.writeString(this.mReceiverName);
		dest.writeString(this.mReceiverMobile);
		dest.writeString(this.mPostCode);
		dest.writeValue(this.mProvinceID);
		dest.writeValue(this.mCityID);
		dest.writeValue(this.mDistrictID);
		dest.writeString(this.mReceiptAddress);
		dest.writeInt(this.isDefault);
		dest.writeInt(this.isValidate);
	}

	protected ShippingAddressBean(Parcel in) {
		// Reads must mirror writeToParcel one for one; for example, swapping the mReceiverName and
		// mReceiverMobile reads would put the phone number into the name.
		this.mReceiptAddressID = (Long) in.readValue(Long.class.getClassLoader());
		this.mCustomerID = (Long) in.readValue(Long.class.getClassLoader());
		this.mReceiverName = in.readString();
		this.mReceiverMobile = in.readString();
		this.mPostCode = in.readString();
		this.mProvinceID = (Long) in.readValue(Long.class.getClassLoader());
		this.mCityID = (Long) in.readValue(Long.class.getClassLoader());
		this.mDistrictID = (Long) in.readValue(Long.class.getClassLoader());
		this.mReceiptAddress = in.readString();
		this.isDefault = in.readInt();
		this.isValidate = in.readInt();
	}

	/**
	 * Android looks up this static CREATOR field by name to rebuild instances, and newArray
	 * supplies typed arrays of the requested size.
	 */
	public static final Parcelable.Creator<ShippingAddressBean> CREATOR = new Parcelable.Creator<ShippingAddressBean>() {
		@Override
		public ShippingAddressBean createFromParcel(Parcel source) {
			return new ShippingAddressBean(source);
		}

		@Override
		public ShippingAddressBean[] newArray(int size) {
			return new ShippingAddressBean[size];
		}
	};
}

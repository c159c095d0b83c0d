/*
 * Holds one property bill for a room and implements Parcelable so it can be passed between Android
 * components; fields are written and read back in one fixed order.
 */
package com.lorvivia.zjh.bridge;

import android.os.Parcel;
import android.os.Parcelable;

public class PropertyBillBean implements android.os.Parcelable{

	private String bill_fee;
	private int bill_ispaid;
	private String room_address;
	private int room_id;

	public PropertyBillBean() {
	}

	public String getBill_fee() {
		return bill_fee;
	}

	public int getBill_ispaid() {
		return bill_ispaid;
	}

	public String getRoom_address() {
		return room_address;
	}

	public int getRoom_id() {
		return room_id;
	}

	public void setBill_fee(String bill_fee) {
		this.bill_fee = bill_fee;
	}

	public void setBill_ispaid(int bill_ispaid) {
		this.bill_ispaid = bill_ispaid;
	}

	public void setRoom_address(String room_address) {
		this.room_address = room_address;
	}

	public void setRoom_id(int room_id) {
		this.room_id = room_id;
	}

	@Override
	public int describeContents() {
		// Zero means no file descriptors are placed in the parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.room_id);
		dest.writeString(this.room_address);
		dest.writeInt(this.bill_ispaid);
		dest.writeString(this.bill_fee);
	}

	protected PropertyBillBean(Parcel in) {
		this.room_id = in.readInt();
		this.room_address = in.readString();
		this.bill_ispaid = in.readInt();
		this.bill_fee = in.readString();
	}

	/**
	 * Android uses CREATOR to rebuild instances and arrays from a parcel.
	 */
	public static final Parcelable.Creator<PropertyBillBean> CREATOR = new Parcelable.Creator<PropertyBillBean>() {
		@Override
		public PropertyBillBean createFromParcel(Parcel source) {
			return new PropertyBillBean(source);
		}

		@Override
		public PropertyBillBean[] newArray(int size) {
			return new PropertyBillBean[size];
		}
	};
}

/*
 * Holds one user's car record (ids, brand, company, name, color and car_id) and moves it between
 * Android components as a Parcelable. writeToParcel writes the eight fields in declaration order,
 * and the protected Parcel constructor, called from CREATOR, reads them back in the same order.
 * toString prints all of them for logging.
 */
package com.lorvivia.zjh.bridge;

import android.os.Parcel;
import android.os.Parcelable;

public class UserCarBean implements Parcelable{
	/**
	 * The int ids and color read as 0 until set, and writeInt and readInt carry that 0 through a
	 * Parcel unchanged.
	 */
	private int user_car_id;
	private int user_id;
	private int cottage_id;
	private String brand_name;
	private String company_name;
	private String car_name;
	private int color;
	private String car_id;

	public String getBrand_name() {
		return brand_name;
	}

	public String getCar_id() {
		return car_id;
	}

	public String getCar_name() {
		return car_name;
	}

	public int getColor() {
		return color;
	}

	public String getCompany_name() {
		return company_name;
	}

	public int getCottage_id() {
		return cottage_id;
	}

	public int getUser_car_id() {
		return user_car_id;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setBrand_name(String brand_name) {
		this.brand_name = brand_name;
	}

	public void setCar_id(String car_id) {
		this.car_id = car_id;
	}

	public void setCar_name(String car_name) {
		this.car_name = car_name;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}

	public void setCottage_id(int cottage_id) {
		this.cottage_id = cottage_id;
	}

	public void setUser_car_id(int user_car_id) {
		this.user_car_id = user_car_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	@Override
	public String toString() {
		// String fields are wrapped in single quotes, and a null one prints as 'null'; ints print
		// bare.
		return "UserCarBean{" +
				"user_car_id=" + user_car_id +
				", user_id=" + user_id +
				", cottage_id=" + cottage_id +
				", brand_name='" + brand_name + '\'' +
				", company_name='" + company_name + '\'' +
				", car_name='" + car_name + '\'' +
				", color=" + color +
				", car_id='" + car_id + '\'' +
				'}';
	}

	@Override
	public int describeContents() {
		// 0 means none of the written fields is a file descriptor.
		return 0;
	}

	public UserCarBean() {
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.user_car_id);
		dest.writeInt(this.user_id);
		dest.writeInt(this.cottage_id);
		// writeString accepts null, so an unset name comes back as null rather than as an empty
		// string.
		dest.writeString(this.brand_name);
		dest.writeString(this.company_name);
		dest.writeString(this.car_name);
		dest.writeInt(this.color);
		dest.writeString(this.car_id);
	}

	protected UserCarBean(Parcel in) {
		// Read order must match writeToParcel exactly; reading car_id before color, for example,
		// would misalign the int and string slots that follow.
		this.user_car_id = in.readInt();
		this.user_id = in.readInt();
		this.cottage_id = in.readInt();
		this.brand_name = in.readString();
		this.company_name = in.readString();
		this.car_name = in.readString();
		this.color = in.readInt();
		this.car_id = in.readString();
	}

	public static final Parcelable.Creator<UserCarBean> CREATOR = new Parcelable.Creator<UserCarBean>() {
		@Override
		public UserCarBean createFromParcel(Parcel source) {
			return new UserCarBean(source);
		}

		@Override
		public UserCarBean[] newArray(int size) {
			return new UserCarBean[size];
		}
	};
}

/*
 * Describes a person attached to a post: id, role type, names, photo strings, role name and sex,
 * plus sortLetter, isSelected and res for picking people from a list. It is Parcelable:
 * writeToParcel and the Parcel constructor write and read all eleven fields in one shared order.
 * CREATOR rebuilds instances from that stream. toString shows only the profile fields.
 */
package com.lorvivia.zjh.bridge;

import android.os.Parcel;
import android.os.Parcelable;

public class DynamicPersonInfoBean implements Parcelable
{
	public Long userID;
	/**
	 * A wrapper Long, so it may be null. Its comment names the values 0, 1 and 2, but nothing here
	 * checks them.
	 */
	public Long userType;//草民0物业1业委2
	public String nickname;//昵称
	public String truename;//名字
	public String userPhoto;//用户头像
	public String IDPhoto;//身份证照片
	public String roleName;
	public String sex;
	//选择人员
	public String sortLetter;
	/**
	 * Primitive, so it defaults to false; its accessors are isSelected and setSelected.
	 */
	public boolean isSelected;
	public int res;

	public String getIDPhoto() {
		return IDPhoto;
	}
	public String getNickname() {
		return nickname;
	}
	public int getRes() {
		return res;
	}
	public String getRoleName() {
		return roleName;
	}

	public String getSex() {
		return sex;
	}

	public String getSortLetter() {
		return sortLetter;
	}
	public String getTruename() {
		return truename;
	}

	public Long getUserID() {
		return userID;
	}
	public String getUserPhoto() {
		return userPhoto;
	}
	public Long getUserType() {
		return userType;
	}
	public boolean isSelected() {
		return isSelected;
	}
	public void setIDPhoto(String IDPhoto) {
		this.IDPhoto = IDPhoto;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setRes(int res) {
		this.res = res;
	}
	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public void setSortLetter(String sortLetter) {
		this.sortLetter = sortLetter;
	}
	public void setTruename(String truename) {
		this.truename = truename;
	}
	public void setUserID(Long userID) {
		this.userID = userID;
	}
	public void setUserPhoto(String userPhoto) {
		this.userPhoto = userPhoto;
	}
	public void setUserType(Long userType) {
		this.userType = userType;
	}

	/**
	 * Leaves out sortLetter, isSelected and res, so two objects that print the same can still
	 * differ in selection state.
	 */
	@Override public String toString() {
		return "DynamicPersonInfoBean{" +
				"roleName='" + roleName + '\'' +
				", sex='" + sex + '\'' +
				", IDPhoto='" + IDPhoto + '\'' +
				", userPhoto='" + userPhoto + '\'' +
				", truename='" + truename + '\'' +
				", nickname='" + nickname + '\'' +
				", userType=" + userType +
				", userID=" + userID +
				'}';
	}

	@Override public int describeContents() {
		return 0;
	}

	/**
	 * Field order here is a contract with the constructor below. Inserting a field in only one
	 * place misreads every later value.
	 */
	@Override public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(this.userID);
		dest.writeValue(this.userType);
		dest.writeString(this.nickname);
		dest.writeString(this.truename);
		dest.writeString(this.userPhoto);
		dest.writeString(this.IDPhoto);
		dest.writeString(this.roleName);
		dest.writeString(this.sex);
		dest.writeString(this.sortLetter);
		dest.writeInt(this.res);
		// Parcel has no plain boolean write here, so the flag goes out as byte 1 or 0 and is read
		// back as true for any nonzero byte.
		dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
	}

	protected DynamicPersonInfoBean(Parcel in) {
		this.userID = (Long) in.readValue(Long.class.getClassLoader());
		this.userType = (Long) in.readValue(Long.class.getClassLoader());
		this.nickname = in.readString();
		this.truename = in.readString();
		this.userPhoto = in.readString();
		this.IDPhoto = in.readString();
		this.roleName = in.readString();
		this.sex = in.readString();
		this.sortLetter = in.readString();
		this.res = in.readInt();
		this.isSelected = in.readByte() != 0;
	}

	public static final Parcelable.Creator<DynamicPersonInfoBean> CREATOR = new Parcelable.Creator<DynamicPersonInfoBean>() {
		@Override public DynamicPersonInfoBean createFromParcel(Parcel source) {
			return new DynamicPersonInfoBean(source);
		}

		@Override public DynamicPersonInfoBean[] newArray(int size) {
			return new DynamicPersonInfoBean[size];
		}
	};

	/**
	 * Leaves every field at its default, for code that fills the object through setters or public
	 * fields.
	 */
	public DynamicPersonInfoBean() {
		super();
	}
}

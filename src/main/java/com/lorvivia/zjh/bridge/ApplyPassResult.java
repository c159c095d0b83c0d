/*
 * Carries a pass-application result (village, cottage, position, user, time, count, type, QR code,
 * things, status, pass id, village name, share URL) and can be passed between Android components
 * as a Parcelable. writeToParcel and the Parcel constructor must use exactly the same field order,
 * and CREATOR rebuilds an instance from that order. Boxed numbers go through writeValue/readValue,
 * so null survives the round trip. toString leaves out passID, villageName and the share URL.
 */
package com.lorvivia.zjh.bridge;

import android.os.Parcel;
import android.os.Parcelable;

public class ApplyPassResult implements Parcelable {

	public Long villageID;
	public Long cottageID;
	public String position;
	public Long userID;
	public String passTime;
	public Integer nums;
	public Integer type;
	public String qrcode;
	public String things;
	public Integer status;
	public Long passID;
	private String villageName;
	private String wechat_share_url;

	
	public ApplyPassResult() {
		super();
	}

	public Long getCottageID() {
		return cottageID;
	}

	public Integer getNums() {
		return nums;
	}

	public Long getPassID() {
		return passID;
	}

	public String getPassTime() {
		return passTime;
	}

	public String getPosition() {
		return position;
	}

	public String getQrcode() {
		return qrcode;
	}

	public Integer getStatus() {
		return status;
	}

	public String getThings() {
		return things;
	}

	public Integer getType() {
		return type;
	}

	public Long getUserID() {
		return userID;
	}

	public Long getVillageID() {
		return villageID;
	}

	public String getVillageName() {
		return villageName;
	}

	public String getWechat_share_url() {
		return wechat_share_url;
	}

	public void setCottageID(Long cottageID) {
		this.cottageID = cottageID;
	}

	public void setNums(Integer nums) {
		this.nums = nums;
	}

	public void setPassID(Long passID) {
		this.passID = passID;
	}

	public void setPassTime(String passTime) {
		this.passTime = passTime;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public void setQrcode(String qrcode) {
		this.qrcode = qrcode;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public void setThings(String things) {
		this.things = things;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public void setUserID(Long userID) {
		this.userID = userID;
	}

	public void setVillageID(Long villageID) {
		this.villageID = villageID;
	}

	public void setVillageName(String villageName) {
		this.villageName = villageName;
	}

	public void setWechat_share_url(String wechat_share_url) {
		this.wechat_share_url = wechat_share_url;
	}

	/**
	 * Only the first ten fields are printed; passID, villageName and wechat_share_url never
	 * appear.
	 */
	@Override
	public String toString() {
		return "ApplyPassResult [villageID=" + villageID + ", cottageID="
				+ cottageID + ", position=" + position + ", userID=" + userID
				+ ", passTime=" + passTime + ", nums=" + nums + ", type="
				+ type + ", qrcode=" + qrcode + ", things=" + things
				+ ", status=" + status + "]";
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so this returns 0.
		return 0;
	}

	/**
	 * The order here is the wire format. villageName and wechat_share_url come after status, and
	 * passID comes last; a new field must be added at the same position in both this method and
	 * the Parcel constructor.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeValue is used for Long and Integer because it records a type tag, so a null reads
		// back as null; writeLong would not allow that.
		dest.writeValue(this.villageID);
		dest.writeValue(this.cottageID);
		dest.writeString(this.position);
		dest.writeValue(this.userID);
		dest.writeString(this.passTime);
		dest.writeValue(this.nums);
		dest.writeValue(this.type);
		dest.writeString(this.qrcode);
		dest.writeString(this.things);
		dest.writeValue(this.status);
		dest.writeString(this.villageName);
		dest.writeString(this.wechat_share_url);
		dest.writeValue(this.passID);
	}

	/**
	 * Reads fields in exactly the order writeToParcel wrote them. For example, swapping position
	 * and userID would cast a String to Long and fail.
	 */
	protected ApplyPassResult(Parcel in) {
		this.villageID = (Long) in.readValue(Long.class.getClassLoader());
		this.cottageID = (Long) in.readValue(Long.class.getClassLoader());
		this.position = in.readString();
		this.userID = (Long) in.readValue(Long.class.getClassLoader());
		this.passTime = in.readString();
		this.nums = (Integer) in.readValue(Integer.class.getClassLoader());
		this.type = (Integer) in.readValue(Integer.class.getClassLoader());
		this.qrcode = in.readString();
		this.things = in.readString();
		this.status = (Integer) in.readValue(Integer.class.getClassLoader());
		this.villageName = in.readString();
		this.wechat_share_url = in.readString();
		this.passID = (Long) in.readValue(Long.class.getClassLoader());
	}

	/**
	 * Android finds this static field by name to rebuild instances from a Parcel. It delegates to
	 * the Parcel constructor and sizes arrays for typed parcel reads.
	 */
	public static final Parcelable.Creator<ApplyPassResult> CREATOR = new Parcelable.Creator<ApplyPassResult>() {
		@Override
		public ApplyPassResult createFromParcel(Parcel source) {
			return new ApplyPassResult(source);
		}

		@Override
		public ApplyPassResult[] newArray(int size) {
			return new ApplyPassResult[size];
		}
	};
}

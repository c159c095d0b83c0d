/*
 * Holds one pass record in mostly public fields with accessors, supports Java serialization under
 * a fixed version ID, and prints its public fields through toString.
 */
package com.lorvivia.zjh.bridge;

import java.io.Serializable;

public class PassBean implements Serializable{
	/**
	 * A fixed ID keeps copies serialized earlier loadable after compatible changes such as adding
	 * a field, and the new field then reads null.
	 */
	private static final long serialVersionUID = 7858540791840360019L;
	public Long passID;
	public String position;
	public Long passTime;  //通行时间
	public String things;
	/**
	 * status, type and nums are boxed, so unboxing any of them while it is null throws
	 * NullPointerException.
	 */
	public Integer status;
	public Integer type;    //通行类型
	public Long createTime;
    public String  qrcode;
	public Integer nums;   //数量
	public String imgUrls;
	/**
	 * Unlike the fields above, these two are private, so code outside the class must use their
	 * accessors.
	 */
	private String villageName;
	private String wechat_share_url;

	public Long getCreateTime() {
		return createTime;
	}
	public String getImgUrls() {
		return imgUrls;
	}
	public Integer getNums() {
		return nums;
	}
	public Long getPassID() {
		return passID;
	}
	public Long getPassTime() {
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

	public String getVillageName() {
		return villageName;
	}

	public String getWechat_share_url() {
		return wechat_share_url;
	}

	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}
	public void setImgUrls(String imgUrls) {
		this.imgUrls = imgUrls;
	}
	public void setNums(Integer nums) {
		this.nums = nums;
	}
	public void setPassID(Long passID) {
		this.passID = passID;
	}
	public void setPassTime(Long passTime) {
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

	public void setVillageName(String villageName) {
		this.villageName = villageName;
	}

	public void setWechat_share_url(String wechat_share_url) {
		this.wechat_share_url = wechat_share_url;
	}

	/**
	 * Lists only the public fields and leaves out villageName and wechat_share_url. Null fields
	 * print as the text null.
	 */
	@Override
	public String toString() {
		return "PassBean [passID=" + passID + ", position=" + position
				+ ", passTime=" + passTime + ", things=" + things + ", status="
				+ status + ", type=" + type + ", createTime=" + createTime
				+ ", qrcode=" + qrcode + ", nums=" + nums + ", imgUrls="
				+ imgUrls + "]";
	}
}

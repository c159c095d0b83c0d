/*
 * Holds one work order's state: its id, status, rating, category, descriptions, photos and times.
 * It is Serializable with a fixed serialVersionUID and is also Cloneable, and toString lists every
 * field for logging.
 */
package com.lorvivia.zjh.bridge;

import java.io.Serializable;

public class WorkOrderProccedBean implements Serializable,Cloneable{

	/**
	 * A fixed id keeps serialized copies loadable after any field changes that Java serialization
	 * treats as compatible; changing this value makes old copies fail to load.
	 */
	private static final long serialVersionUID = -5968962777010481255L;
	
	private Long    orderid;//工单id
	private String  solvedDetails;//解决描述信息,
	private Long    evaluateStatus;//评价状态 0 未评论 1 已经评论
	private Long    starid;//评星数量
	private Long     status;//工单状态,//可传运营平台字典项里的工单状态 状态(状态(11:(前台)待受理,1:未处理,2:处理中,3:执行中,4:等待审核(维修工),5:已完成,6:确认完成,-1:前台(已删除),-100:驳回,100)
	private String  finishRemark;//完工备注
	private Long    category;//故障类型 由运营平台的工单分类的设置
	private String  description;//保修描述
	private Long    finishTime;//完成时间
	/**
	 * String.split takes a regex, so splitting these joined paths needs the separator written as
	 * "\\|"; a bare "|" splits between every character.
	 */
	private String  IDPhoto;//把上传的照片路径按|拼接在一起
	private String thumbPic;//缩略图，第一张图
	private Long createTime;//创建时间

	
	
	
	
	/**
	 * Object.clone makes a shallow copy. Every field is a Long or a String, both immutable, so the
	 * copy and the original share no state that can change under each other. Because the class
	 * implements Cloneable, super.clone does not throw here.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
	public Long getCategory() {
		return category;
	}
	public Long getCreateTime() {
		return createTime;
	}
	public String getDescription() {
		return description;
	}
	public Long getEvaluateStatus() {
		return evaluateStatus;
	}
	public String getFinishRemark() {
		return finishRemark;
	}
	public Long getFinishTime() {
		return finishTime;
	}
	public String getIDPhoto() {
		return IDPhoto;
	}
	public Long getOrderid() {
		return orderid;
	}
	public String getSolvedDetails() {
		return solvedDetails;
	}
	public Long getStarid() {
		return starid;
	}
	public Long getStatus() {
		return status;
	}
	public String getThumbPic() {
		return thumbPic;
	}
	public void setCategory(Long category) {
		this.category = category;
	}
	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setEvaluateStatus(Long evaluateStatus) {
		this.evaluateStatus = evaluateStatus;
	}
	public void setFinishRemark(String finishRemark) {
		this.finishRemark = finishRemark;
	}
	public void setFinishTime(Long finishTime) {
		this.finishTime = finishTime;
	}
	/**
	 * The parameter differs from the field only in case, so the plain assignment targets the field
	 * without needing this.
	 */
	public void setIDPhoto(String iDPhoto) {
		IDPhoto = iDPhoto;
	}
	public void setOrderid(Long orderid) {
		this.orderid = orderid;
	}
	public void setSolvedDetails(String solvedDetails) {
		this.solvedDetails = solvedDetails;
	}
	public void setStarid(Long starid) {
		this.starid = starid;
	}
	public void setStatus(Long status) {
		this.status = status;
	}
	public void setThumbPic(String thumbPic) {
		this.thumbPic = thumbPic;
	}
	@Override
	public String toString() {
		return "WorkOrderProccedBean [orderid=" + orderid + ", starid="
				+ starid + ", status = " + status
				+", evaluateStatus = " + evaluateStatus + ", category="
				+ category + ", description=" + description + ", thumbPic="
				+ thumbPic + ", createTime=" + createTime + ", IDPhoto="
				+ IDPhoto + ", finishTime=" + finishTime + ", finishRemark="
				+ finishRemark + ", solvedDetails=" + solvedDetails + "]";
	}
	
	
	
}

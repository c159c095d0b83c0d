/*
 * Serializable holder for one posted item: counters, sender and village ids, text, and nested
 * lists of comments, recipients, image strings, goods and pictures. Every field is public and also
 * has a plain getter and setter, so both paths read and write the same state. Setters store the
 * given reference as is, with no checks. toString prints every field, and each list through its
 * own toString.
 */
package com.lorvivia.zjh.bridge;

import java.io.Serializable;
import java.util.List;

public class DynamicBean implements Serializable
{
	/**
	 * Java serialization compares this value when reading a stream back, so streams written with
	 * the same value can be read by this class.
	 */
	private static final long serialVersionUID = 1241868406537733848L;
	/**
	 * Numbers use wrapper types, so each starts as null rather than zero, and code that unboxes
	 * them must handle null first.
	 */
	public Long id;
	public Long sender_id;//发送人
	public String content;//内容
	/**
	 * Recipients are kept both as this one string and as the to_users list; no setter keeps the
	 * two in step.
	 */
	public String to_ids;//发送范围
	public Integer img_num;//图片数量
	public Long flower_num;//鲜花数
	public Long knife_num;//拍砖数
	public Long good_num;//点赞数
	public Long create_time;
	public Long village_id;//小区id
	/**
	 * Only 1 and 2 are named in its comment, and nothing in this class checks the value.
	 */
	public Integer praise_negative;//:动态状态:1积极，2负面
	public String nickname;
	public String username;
	public List<DynamicCommentBean> comments;
	public List<DynamicToUserBean> to_users; 
	public String userPhoto;
	public List<String> images;
	public List<GoodBean> goods;
	/**
	 * Primitive, so it starts as false. Its accessors are isPraise and setPraise, which JavaBean
	 * introspection reads as a property named praise, not isPraise.
	 */
	public boolean isPraise;
	/**
	 * A wrapper, unlike the int anonymous in DynamicItemBean, so it can be null when no value was
	 * set.
	 */
	public Integer anonymous;
	public List<PhotoBean>pictures;

	public Integer getAnonymous()
	{
		return anonymous;
	}

	public List<DynamicCommentBean> getComments() {
		return comments;
	}

	public String getContent() {
		return content;
	}

	public Long getCreate_time() {
		return create_time;
	}

	public Long getFlower_num() {
		return flower_num;
	}

	public Long getGood_num() {
		return good_num;
	}

	public List<GoodBean> getGoods()
	{
		return goods;
	}

	public Long getId() {
		return id;
	}

	public List<String> getImages() {
		return images;
	}

	public Integer getImg_num() {
		return img_num;
	}

	public Long getKnife_num() {
		return knife_num;
	}

	public String getNickname() {
		return nickname;
	}

	public List<PhotoBean> getPictures()
	{
		return pictures;
	}
	public Integer getPraise_negative() {
		return praise_negative;
	}

	public Long getSender_id() {
		return sender_id;
	}
	public String getTo_ids() {
		return to_ids;
	}
	public List<DynamicToUserBean> getTo_users() {
		return to_users;
	}
	public String getUserPhoto() {
		return userPhoto;
	}
	public String getUsername() {
		return username;
	}
	public Long getVillage_id() {
		return village_id;
	}
	public boolean isPraise() {
		return isPraise;
	}
	public void setAnonymous(Integer anonymous) {
		this.anonymous = anonymous;
	}
	public void setComments(List<DynamicCommentBean> comments) {
		this.comments = comments;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setCreate_time(Long create_time) {
		this.create_time = create_time;
	}
	public void setFlower_num(Long flower_num) {
		this.flower_num = flower_num;
	}
	public void setGood_num(Long good_num) {
		this.good_num = good_num;
	}
	public void setGoods(List<GoodBean> goods) {
		this.goods = goods;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public void setImages(List<String> images) {
		this.images = images;
	}
	public void setImg_num(Integer img_num) {
		this.img_num = img_num;
	}
	public void setKnife_num(Long knife_num) {
		this.knife_num = knife_num;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setPictures(List<PhotoBean> pictures) {
		this.pictures = pictures;
	}

	public void setPraise(boolean isPraise) {
		this.isPraise = isPraise;
	}

	public void setPraise_negative(Integer praise_negative) {
		this.praise_negative = praise_negative;
	}

	public void setSender_id(Long sender_id) {
		this.sender_id = sender_id;
	}
	public void setTo_ids(String to_ids) {
		this.to_ids = to_ids;
	}
	public void setTo_users(List<DynamicToUserBean> to_users) {
		this.to_users = to_users;
	}
	public void setUserPhoto(String userPhoto) {
		this.userPhoto = userPhoto;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public void setVillage_id(Long village_id) {
		this.village_id = village_id;
	}
	@Override
	public String toString() {
		// Null fields print as the text null, and nested lists print every element, so the output
		// grows with the number of comments, images and pictures.
		return "DynamicBean{id=" + id + ", sender_id=" + sender_id
				+ ", content='" + content + "', to_ids='" + to_ids + "', img_num="
				+ img_num + ", flower_num=" + flower_num + ", knife_num="
				+ knife_num + ", good_num=" + good_num + ", create_time="
				+ create_time + ", village_id=" + village_id
				+ ", praise_negative=" + praise_negative + ", nickname='"
				+ nickname + "', username='" + username + "', comments="
				+ comments + ", to_users=" + to_users + ", userPhoto='"
				+ userPhoto + "', images=" + images + ", goods=" + goods
				+ ", isPraise=" + isPraise + ", anonymous=" + anonymous
				+ ", pictures=" + pictures + "}";
	}

}

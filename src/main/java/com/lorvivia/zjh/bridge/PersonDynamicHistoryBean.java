/*
 * Holds one dynamic history post as received: sender details, reward counters, payment fields, and
 * nested lists of comments, goods and recipients. It is Serializable so whole posts can be passed
 * between components. Attachment images arrive as the single comma-separated string
 * attchment_imgs, and convert() splits it into the images list, so images stays null until
 * convert() runs or setImages is called. Every field is public, so the getters and setters are a
 * second route to the same state, not a guard on it.
 */
package com.lorvivia.zjh.bridge;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PersonDynamicHistoryBean implements Serializable {

	private static final long serialVersionUID = -7770850862001202850L;

	public Long id;

	public Long sender_id;

	public String content;

	/**
	 * Comma-separated image paths as one string; convert() is the only code here that reads it to
	 * fill images.
	 */
	public String attchment_imgs;

	public String to_ids;

	public Long flower_num;

	public Long knife_num;

	public Long good_num;

	public Long create_time;

	public Long village_id;

	public Integer praise_negative;

	public Double money;

	public Integer haspayed;

	public Long orderNo;

	public Long update_time;

	public Integer anonymous;

	public String nickname;

	public Long username;

	public String userPhoto;

	/**
	 * Plain boolean, so it defaults to false when absent, unlike the boxed fields, which stay
	 * null.
	 */
	public boolean isPraise;

	public List<DynamicCommentBean> comments;

	public List<GoodBean> goods;

	public List<DynamicToUserBean> to_users;

	/**
	 * Derived from attchment_imgs by convert(); null until then unless set directly.
	 */
	public List<String> images;

	/**
	 * Splits attchment_imgs on commas and appends each non-empty piece to images, creating the
	 * list on the first loop pass. Example: "a.jpg,,b.jpg" splits into three pieces and adds a.jpg
	 * and b.jpg. A null or empty string leaves images untouched. So does ",", because split drops
	 * trailing empty pieces and yields an empty array. The list is appended to, not replaced, so a
	 * second call adds the same paths again.
	 */
	public void convert() {
		if(!TextUtils.isEmpty(attchment_imgs)) {
			String[] imageArr = attchment_imgs.split(",");
			if(imageArr != null) {
				int size = imageArr.length;
				for(int i = 0; i < size; i++) {
					if(images == null) {
						images = new ArrayList<>();
					}
					String str = imageArr[i];
					// Skips empty pieces left by adjacent commas; pieces holding only spaces are
					// kept, since isEmpty does not trim.
					if(!TextUtils.isEmpty(str)) {
						images.add(str);
					}
				}
			}
		}
	}

	public Integer getAnonymous() {
		return anonymous;
	}

	public String getAttchment_imgs() {
		return attchment_imgs;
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

	public List<GoodBean> getGoods() {
		return goods;
	}

	public Integer getHaspayed() {
		return haspayed;
	}

	public Long getId() {
		return id;
	}

	public List<String> getImages() {
		return images;
	}

	public Long getKnife_num() {
		return knife_num;
	}

	public Double getMoney() {
		return money;
	}

	public String getNickname() {
		return nickname;
	}

	public Long getOrderNo() {
		return orderNo;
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

	public Long getUpdate_time() {
		return update_time;
	}

	public String getUserPhoto() {
		return userPhoto;
	}

	public Long getUsername() {
		return username;
	}

	public Long getVillage_id() {
		return village_id;
	}

	/**
	 * The getter and setter drop the is prefix from the field name, following the JavaBean pattern
	 * for booleans.
	 */
	public boolean isPraise() {
		return isPraise;
	}

	public void setAnonymous(Integer anonymous) {
		this.anonymous = anonymous;
	}

	public void setAttchment_imgs(String attchment_imgs) {
		this.attchment_imgs = attchment_imgs;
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

	public void setHaspayed(Integer haspayed) {
		this.haspayed = haspayed;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setImages(List<String> images) {
		this.images = images;
	}

	public void setKnife_num(Long knife_num) {
		this.knife_num = knife_num;
	}

	public void setMoney(Double money) {
		this.money = money;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setOrderNo(Long orderNo) {
		this.orderNo = orderNo;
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

	public void setUpdate_time(Long update_time) {
		this.update_time = update_time;
	}

	public void setUserPhoto(String userPhoto) {
		this.userPhoto = userPhoto;
	}

	public void setUsername(Long username) {
		this.username = username;
	}

	public void setVillage_id(Long village_id) {
		this.village_id = village_id;
	}

	@Override
	public String toString() {
		// Lists every field except isPraise and anonymous; the nested lists are printed through
		// their own toString.
		return "PersonDynamicHistoryBean [id=" + id + ", sender_id=" + sender_id + ", content=" + content
				+ ", attchment_imgs=" + attchment_imgs + ", to_ids=" + to_ids + ", flower_num=" + flower_num
				+ ", knife_num=" + knife_num + ", good_num=" + good_num + ", create_time=" + create_time
				+ ", village_id=" + village_id + ", praise_negative=" + praise_negative + ", money=" + money
				+ ", haspayed=" + haspayed + ", orderNo=" + orderNo + ", update_time=" + update_time + ", nickname="
				+ nickname + ", username=" + username + ", userPhoto=" + userPhoto + ", comments=" + comments
				+ ", goods=" + goods + ", to_users=" + to_users + ", images=" + images + "]";
	}

}

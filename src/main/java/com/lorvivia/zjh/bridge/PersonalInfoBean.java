/*
 * Carries a user's personal summary: avatar, nickname, id, credit rating, wallet balance and
 * property bill amount. It also holds counts of coupons, parcels, service orders, houses,
 * residents and shop orders at each stage. Every value except the credit rating is kept as a
 * String, so callers must parse amounts and counts before doing arithmetic. Only the implicit
 * no-argument constructor exists, so an instance is filled field by field through the setters.
 */
package com.lorvivia.zjh.bridge;

/**
 * Holds no logic; a field never set reads as null, except user_credit_class, which reads as 0.0.
 */
public class PersonalInfoBean {
	// 物业费账单数额
	private String bill_amount;
	// 优惠券数目
	private String coupon_number;
	// 快递状态数对
	// 未取
	private String undone_express;

	// 家政服务
	// 未完成数目
	private String undone_serviceorder;
	// 用户头像
	private String user_avatar;
	// 用户信用评级
	private float user_credit_class;
	// 用户标示
	private String user_id;
	// 用户昵称
	private String user_nickname;

	// 钱包余额
	private String balance;

	// 房间个数
	private String house_number;

	// 居住人数
	private String residents_num;

	// 商城
	// （全部）已完成的数目
	private String finish_goodsorder;

	// 未付款数量
	private String unpaid_goodsorder;

	// 未发货数量
	private String unsend_goodsorder;

	// 未收货数量
	private String unreceive_goodsorder;

	/**
	 * Balance is returned as the raw text it was set with; no number format is checked or applied.
	 */
	public String getBalance() {
		return balance;
	}

	public String getBill_amount() {
		return bill_amount;
	}

	public String getCoupon_number() {
		return coupon_number;
	}

	/**
	 * Holds the finished shop-order count as text, like the other counts; a value such as "3" must
	 * be parsed before it can be compared.
	 */
	public String getFinish_goodsorder() {
		return finish_goodsorder;
	}

	public String getHouse_number() {
		return house_number;
	}

	public String getResidents_num() {
		return residents_num;
	}

	public String getUndone_express() {
		return undone_express;
	}

	public String getUndone_serviceorder() {
		return undone_serviceorder;
	}

	public String getUnpaid_goodsorder() {
		return unpaid_goodsorder;
	}

	public String getUnreceive_goodsorder() {
		return unreceive_goodsorder;
	}

	public String getUnsend_goodsorder() {
		return unsend_goodsorder;
	}

	public String getUser_avatar() {
		return user_avatar;
	}

	/**
	 * The only numeric field. It is a float, so the rating can carry fractions such as 3.5, and
	 * 0.0 cannot be told apart from an unset rating.
	 */
	public float getUser_credit_class() {
		return user_credit_class;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getUser_nickname() {
		return user_nickname;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public void setBill_amount(String bill_amount) {
		this.bill_amount = bill_amount;
	}

	public void setCoupon_number(String coupon_number) {
		this.coupon_number = coupon_number;
	}

	public void setFinish_goodsorder(String finish_goodsorder) {
		this.finish_goodsorder = finish_goodsorder;
	}

	public void setHouse_number(String house_number) {
		this.house_number = house_number;
	}

	public void setResidents_num(String residents_num) {
		this.residents_num = residents_num;
	}

	public void setUndone_express(String undone_express) {
		this.undone_express = undone_express;
	}

	public void setUndone_serviceorder(String undone_serviceorder) {
		this.undone_serviceorder = undone_serviceorder;
	}

	public void setUnpaid_goodsorder(String unpaid_goodsorder) {
		this.unpaid_goodsorder = unpaid_goodsorder;
	}

	public void setUnreceive_goodsorder(String unreceive_goodsorder) {
		this.unreceive_goodsorder = unreceive_goodsorder;
	}

	public void setUnsend_goodsorder(String unsend_goodsorder) {
		this.unsend_goodsorder = unsend_goodsorder;
	}

	public void setUser_avatar(String user_avatar) {
		this.user_avatar = user_avatar;
	}

	public void setUser_credit_class(float user_credit_class) {
		this.user_credit_class = user_credit_class;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setUser_nickname(String user_nickname) {
		this.user_nickname = user_nickname;
	}

}

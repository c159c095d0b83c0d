/*
 * Holds a user's wallet totals (userID, flower count, knife count and cash balance) in public
 * fields, which the getters, setters and toString read directly.
 */
package com.lorvivia.zjh.bridge;

/**
 * @description 我的钱包 财富体
 */
public class WalletBean {
	public Long userID;//用户ID
	public float flower_num;//实际赠送了多少朵鲜花
	public Long knife_num;//菜刀数量
	/**
	 * float cannot store most decimal amounts exactly, so a balance such as 0.1 yuan is kept as
	 * the nearest binary value.
	 */
	public float money_amount;//现金余额(元)

	public float getFlower_num() {
		return flower_num;
	}

	public Long getKnife_num() {
		return knife_num;
	}

	public float getMoney_amount() {
		return money_amount;
	}

	public Long getUserID() {
		return userID;
	}

	public void setFlower_num(float flower_num) {
		this.flower_num = flower_num;
	}

	public void setKnife_num(Long knife_num) {
		this.knife_num = knife_num;
	}

	public void setMoney_amount(float money_amount) {
		this.money_amount = money_amount;
	}

	public void setUserID(Long userID) {
		this.userID = userID;
	}

	@Override
	public String toString() {
		return "WalletBean [userID=" + userID + ", flower_num=" + flower_num
				+ ", knife_num=" + knife_num + ", money_amount=" + money_amount
				+ "]";
	}

}

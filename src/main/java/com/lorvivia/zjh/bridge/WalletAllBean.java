/*
 * Holds a wallet summary of flower and knife totals, together with one page of detail rows. Each
 * RowsBean records one entry's time, id, flower and knife counts, type and village, and holds a
 * list of WalletUser objects in to. All three classes are plain holders with getters and setters.
 */
package com.lorvivia.zjh.bridge;

import java.util.List;

public class WalletAllBean {

	/**
	 * flower_sum : 10
	 * knife_sum : 107
	 * limit : 10
	 * total : 2
	 */

	private float flower_sum;
	/**
	 * Primitive fields read as 0 when not set, so a zero total may also mean the value was never
	 * filled in.
	 */
	private int knife_sum;
	private int limit;
	private int total;
	/**
	 * This list stays null until setRows is called; no empty list is created here.
	 */
	private List<RowsBean> rows;

	public float getFlower_sum() {
		return flower_sum;
	}

	public int getKnife_sum() {
		return knife_sum;
	}

	public int getLimit() {
		return limit;
	}

	public List<RowsBean> getRows() {
		return rows;
	}

	public int getTotal() {
		return total;
	}

	public void setFlower_sum(float flower_sum) {
		this.flower_sum = flower_sum;
	}

	public void setKnife_sum(int knife_sum) {
		this.knife_sum = knife_sum;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setRows(List<RowsBean> rows) {
		this.rows = rows;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	/**
	 * create_time is an int: the sample 1473994343 fits below the int limit of 2147483647, but a
	 * larger count, such as one in milliseconds, would not.
	 */
	public static class RowsBean {
		/**
		 * create_time : 1473994343
		 * detail_id : 168
		 * flower_num : 1.0
		 * knife_num : 52
		 * type : 2
		 * village_name :
		 */

		private int create_time;
		private int detail_id;
		/**
		 * float, matching the sample 1.0, so fractional counts are kept, while knife_num stays
		 * whole.
		 */
		private float flower_num;
		private int knife_num;
		private int type;
		private String village_name;
		/**
		 * The WalletUser list for this row; like rows, it stays null until set.
		 */
		private List<WalletUser> to;

		public int getCreate_time() {
			return create_time;
		}

		public int getDetail_id() {
			return detail_id;
		}

		public float getFlower_num() {
			return flower_num;
		}

		public int getKnife_num() {
			return knife_num;
		}

		public List<WalletUser> getTo() {
			return to;
		}

		public int getType() {
			return type;
		}

		public String getVillage_name() {
			return village_name;
		}

		public void setCreate_time(int create_time) {
			this.create_time = create_time;
		}

		public void setDetail_id(int detail_id) {
			this.detail_id = detail_id;
		}

		public void setFlower_num(float flower_num) {
			this.flower_num = flower_num;
		}

		public void setKnife_num(int knife_num) {
			this.knife_num = knife_num;
		}

		public void setTo(List<WalletUser> to) {
			this.to = to;
		}

		public void setType(int type) {
			this.type = type;
		}

		public void setVillage_name(String village_name) {
			this.village_name = village_name;
		}

	}

	public static class WalletUser {
		/**
		 * IDPhoto :
		 * truename : admin
		 * userPhoto :
		 */

		private String IDPhoto;
		private String truename;
		/**
		 * userID is a primitive int and reads 0 when unset, unlike the nullable string fields
		 * beside it.
		 */
		private int userID;
		private String userPhoto;

		public String getIDPhoto() {
			return IDPhoto;
		}

		public String getTruename() {
			return truename;
		}

		public int getUserID() {
			return userID;
		}

		public String getUserPhoto() {
			return userPhoto;
		}

		public void setIDPhoto(String IDPhoto) {
			this.IDPhoto = IDPhoto;
		}

		public void setTruename(String truename) {
			this.truename = truename;
		}

		public void setUserID(int userID) {
			this.userID = userID;
		}

		public void setUserPhoto(String userPhoto) {
			this.userPhoto = userPhoto;
		}
	}
}

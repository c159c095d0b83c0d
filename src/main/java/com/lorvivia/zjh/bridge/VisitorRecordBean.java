/*
 * Holds one page of visitor records: limit, start and total describe the page, and rows carries
 * the entries as RowsBean objects. Each RowsBean is a Serializable static nested class with plain
 * accessors, so a single row can be passed on by itself, while the outer page object is not
 * Serializable.
 */
package com.lorvivia.zjh.bridge;

import java.io.Serializable;
import java.util.List;

public class VisitorRecordBean {

	/**
	 * limit : 10
	 * start : 0
	 * total : 1
	 */

	private Integer limit;
	/**
	 * Integer wrappers keep missing paging values null, and unboxing one into an int without a
	 * check throws NullPointerException.
	 */
	private Integer start;
	private Integer total;
	/**
	 * No default list is created, so rows stays null until setRows is called.
	 */
	private List<RowsBean> rows;

	public Integer getLimit() {
		return limit;
	}

	public List<RowsBean> getRows() {
		return rows;
	}

	public Integer getStart() {
		return start;
	}

	public Integer getTotal() {
		return total;
	}

	public void setLimit(Integer limit) {
		this.limit = limit;
	}

	public void setRows(List<RowsBean> rows) {
		this.rows = rows;
	}

	public void setStart(Integer start) {
		this.start = start;
	}

	public void setTotal(Integer total) {
		this.total = total;
	}

	/**
	 * Static, so rows can be built and serialized without an outer VisitorRecordBean. It declares
	 * no serialVersionUID, so changing its fields changes the derived one.
	 */
	public static class RowsBean implements Serializable {
		/**
		 * adv_money : 0
		 * create_time : 1491557141
		 * invite_car_id :
		 * invite_car_type :
		 * is_car : 2
		 * is_invite_fee : 2
		 * pay_money : 0
		 * ret_money : 0
		 * use_type : 0
		 */

		private Integer adv_money;
		/**
		 * Long, so the ten-digit sample value 1491557141 fits with room to spare; an int would top
		 * out at 2147483647.
		 */
		private Long create_time;
		private String invite_car_id;
		private String invite_car_type;
		/**
		 * is_car and is_invite_fee are strings even though the sample shows 2, so compare them as
		 * text, e.g. "2".equals(...).
		 */
		private String is_car;
		private String is_invite_fee;
		/**
		 * The money fields are Integer and may be null, like the paging fields.
		 */
		private Integer pay_money;
		/**
		 * qrcode and qrcode_url are separate fields with their own accessors, so setting one
		 * leaves the other unchanged.
		 */
		private String qrcode;
		private Integer ret_money;
		private Integer use_type;
		private String user_place;
		private String village_name;
		private String qrcode_url;//二维码路径

		private Integer invite_num;

		private Long invite_id;
		private Long invite_time;  //二维码生成时间 时间戳


		public Integer getAdv_money() {
			return adv_money;
		}

		public Long getCreate_time() {
			return create_time;
		}

		public String getInvite_car_id() {
			return invite_car_id;
		}

		public String getInvite_car_type() {
			return invite_car_type;
		}

		public Long getInvite_id() {
			return invite_id;
		}

		public Integer getInvite_num() {
			return invite_num;
		}

		public Long getInvite_time() {
			return invite_time;
		}

		public String getIs_car() {
			return is_car;
		}

		public String getIs_invite_fee() {
			return is_invite_fee;
		}

		public Integer getPay_money() {
			return pay_money;
		}

		public String getQrcode() {
			return qrcode;
		}

		public String getQrcode_url() {
			return qrcode_url;
		}

		public Integer getRet_money() {
			return ret_money;
		}

		public Integer getUse_type() {
			return use_type;
		}

		public String getUser_place() {
			return user_place;
		}

		public String getVillage_name() {
			return village_name;
		}

		public void setAdv_money(Integer adv_money) {
			this.adv_money = adv_money;
		}

		public void setCreate_time(Long create_time) {
			this.create_time = create_time;
		}

		public void setInvite_car_id(String invite_car_id) {
			this.invite_car_id = invite_car_id;
		}

		public void setInvite_car_type(String invite_car_type) {
			this.invite_car_type = invite_car_type;
		}

		public void setInvite_id(Long invite_id) {
			this.invite_id = invite_id;
		}

		public void setInvite_num(Integer invite_num) {
			this.invite_num = invite_num;
		}

		public void setInvite_time(Long invite_time) {
			this.invite_time = invite_time;
		}

		public void setIs_car(String is_car) {
			this.is_car = is_car;
		}

		public void setIs_invite_fee(String is_invite_fee) {
			this.is_invite_fee = is_invite_fee;
		}

		public void setPay_money(Integer pay_money) {
			this.pay_money = pay_money;
		}

		public void setQrcode(String qrcode) {
			this.qrcode = qrcode;
		}

		public void setQrcode_url(String qrcode_url) {
			this.qrcode_url = qrcode_url;
		}

		public void setRet_money(Integer ret_money) {
			this.ret_money = ret_money;
		}

		public void setUse_type(Integer use_type) {
			this.use_type = use_type;
		}

		public void setUser_place(String user_place) {
			this.user_place = user_place;
		}

		public void setVillage_name(String village_name) {
			this.village_name = village_name;
		}

	}
}

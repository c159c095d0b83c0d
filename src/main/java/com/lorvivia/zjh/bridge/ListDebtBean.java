/*
 * Holds one page of card entries: a list of DebtBean items plus the page number and total count.
 * Each is kept as given, with no check against the list size.
 */
package com.lorvivia.zjh.bridge;

import java.util.List;

public class ListDebtBean {

	/**
	 * As a non-static inner class, each DebtBean keeps a reference to an enclosing ListDebtBean
	 * and can only be built through one, as in outer.new DebtBean().
	 */
	public  class DebtBean {

		/**
		 * Every card field, including the two time fields, is kept as plain text and never parsed
		 * here.
		 */
		private String card_addtime;
		private String card_buttonaction;
		private String card_buttontext;
		private String card_icon;
		private String card_maincontent;
		private String card_thirdcontent;
		private String card_title;
		private String debt_time;

		public String getCard_addtime() {
			return card_addtime;
		}

		public String getCard_buttonaction() {
			return card_buttonaction;
		}

		public String getCard_buttontext() {
			return card_buttontext;
		}

		public String getCard_icon() {
			return card_icon;
		}

		public String getCard_maincontent() {
			return card_maincontent;
		}

		public String getCard_thirdcontent() {
			return card_thirdcontent;
		}

		public String getCard_title() {
			return card_title;
		}

		public String getDebt_time() {
			return debt_time;
		}

		public void setCard_addtime(String card_addtime) {
			this.card_addtime = card_addtime;
		}

		public void setCard_buttonaction(String card_buttonaction) {
			this.card_buttonaction = card_buttonaction;
		}

		public void setCard_buttontext(String card_buttontext) {
			this.card_buttontext = card_buttontext;
		}

		public void setCard_icon(String card_icon) {
			this.card_icon = card_icon;
		}

		public void setCard_maincontent(String card_maincontent) {
			this.card_maincontent = card_maincontent;
		}

		public void setCard_thirdcontent(String card_thirdcontent) {
			this.card_thirdcontent = card_thirdcontent;
		}

		public void setCard_title(String card_title) {
			this.card_title = card_title;
		}

		public void setDebt_time(String debt_time) {
			this.debt_time = debt_time;
		}
	}

	private List<DebtBean> list;
	/**
	 * Both page and total default to 0 and are not tied to the list, so total may differ from
	 * list.size().
	 */
	private int page;
	private int total;

	public List<DebtBean> getList() {
		return list;
	}

	public int getPage() {
		return page;
	}

	public int getTotal() {
		return total;
	}

	public void setList(List<DebtBean> list) {
		this.list = list;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	
}

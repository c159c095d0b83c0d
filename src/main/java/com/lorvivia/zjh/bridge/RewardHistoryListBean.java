/*
 * Holds one page of reward history: limit, offset and total as strings, plus the rows of that
 * page. Each row, a RewardHistoryEntity, records flower and knife counts, type, ids and time. Each
 * row also carries lists of sender and recipient entities with nickname, real name and photo.
 * Every nested class implements Serializable, so the whole tree can be written by Java
 * serialization when the lists themselves are serializable.
 */
package com.lorvivia.zjh.bridge;

import java.io.Serializable;
import java.util.List;

public class RewardHistoryListBean implements Serializable {

	private static final Long serialVersionUID = 13L;

	/**
	 * Paging values are kept as text, so any arithmetic on limit, offset or total needs parsing
	 * first.
	 */
	private String limit;

	private String offset;

	private List<RewardHistoryEntity> rows;

	private String total;

	public String getLimit() {
		return limit;
	}

	public String getOffset() {
		return offset;
	}

	public List<RewardHistoryEntity> getRows() {
		return rows;
	}

	public String getTotal() {
		return total;
	}

	public void setLimit(String limit) {
		this.limit = limit;
	}

	public void setOffset(String offset) {
		this.offset = offset;
	}

	public void setRows(List<RewardHistoryEntity> rows) {
		this.rows = rows;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	/**
	 * Static nested and Serializable, so rows can be created on their own and serialized along
	 * with the page.
	 */
	public static class RewardHistoryEntity implements Serializable {

		private String create_time;
		private String detail_id;
		/**
		 * Counts are Strings, so "0" and null are different values here.
		 */
		private String flower_num;
		private String id;
		private String knife_num;

		/**
		 * Sender is a list although sender_id is a single value; the list may hold any number of
		 * entries and is null until set.
		 */
		private List<SenderEntity> sender;
		private String sender_id;

		/**
		 * Recipients, as a list of ToEntity, alongside the single to_id string.
		 */
		private List<ToEntity> to;
		private String to_id;
		private String type;

		public String getCreate_time() {
			return create_time;
		}

		public String getDetail_id() {
			return detail_id;
		}

		public String getFlower_num() {
			return flower_num;
		}

		public String getId() {
			return id;
		}

		public String getKnife_num() {
			return knife_num;
		}

		public List<SenderEntity> getSender() {
			return sender;
		}

		public String getSender_id() {
			return sender_id;
		}

		public List<ToEntity> getTo() {
			return to;
		}

		public String getTo_id() {
			return to_id;
		}

		public String getType() {
			return type;
		}

		public void setCreate_time(String create_time) {
			this.create_time = create_time;
		}

		public void setDetail_id(String detail_id) {
			this.detail_id = detail_id;
		}

		public void setFlower_num(String flower_num) {
			this.flower_num = flower_num;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setKnife_num(String knife_num) {
			this.knife_num = knife_num;
		}

		public void setSender(List<SenderEntity> sender) {
			this.sender = sender;
		}

		public void setSender_id(String sender_id) {
			this.sender_id = sender_id;
		}

		public void setTo(List<ToEntity> to) {
			this.to = to;
		}

		public void setTo_id(String to_id) {
			this.to_id = to_id;
		}

		public void setType(String type) {
			this.type = type;
		}

		/**
		 * Has the same three fields as ToEntity but is a separate type, so a sender and a
		 * recipient cannot be put in each other's list.
		 */
		public static class SenderEntity implements Serializable {
			private String nickname;
			private String truename;
			private String userPhoto;

			public String getNickname() {
				return nickname;
			}

			public String getTruename() {
				return truename;
			}

			public String getUserPhoto() {
				return userPhoto;
			}

			public void setNickname(String nickname) {
				this.nickname = nickname;
			}

			public void setTruename(String truename) {
				this.truename = truename;
			}

			public void setUserPhoto(String userPhoto) {
				this.userPhoto = userPhoto;
			}
		}

		/**
		 * Mirror of SenderEntity for the recipients of a reward.
		 */
		public static class ToEntity implements Serializable {
			private String nickname;
			private String truename;
			private String userPhoto;

			public String getNickname() {
				return nickname;
			}

			public String getTruename() {
				return truename;
			}

			public String getUserPhoto() {
				return userPhoto;
			}

			public void setNickname(String nickname) {
				this.nickname = nickname;
			}

			public void setTruename(String truename) {
				this.truename = truename;
			}

			public void setUserPhoto(String userPhoto) {
				this.userPhoto = userPhoto;
			}
		}
	}
}

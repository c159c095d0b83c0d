/*
 * Data holder for a reply: a text and a list of option items, each with a name, a content string,
 * a nullable Integer type and a fromKeeper flag that is false until set. Only the item class is
 * Serializable, so items can go into a Bundle or Intent extra on their own. The outer holder
 * cannot, and its fields are public as well as reachable through getters and setters.
 */
package com.lorvivia.zjh.bridge;

import java.io.Serializable;
import java.util.List;

public class ActivityMessageBean {

	public String reply_content;
	public List<ActivityMessageItemBean> reply_option;

	public static class ActivityMessageItemBean implements Serializable {
		public String option_name;
		public String option_content;
		public Integer option_type;
		public boolean fromKeeper;

		public String getOption_content() {
			return option_content;
		}

		public String getOption_name() {
			return option_name;
		}

		public Integer getOption_type() {
			return option_type;
		}

		public boolean isFromKeeper() {
			return fromKeeper;
		}

		public void setFromKeeper(boolean fromKeeper) {
			this.fromKeeper = fromKeeper;
		}

		public void setOption_content(String option_content) {
			this.option_content = option_content;
		}

		public void setOption_name(String option_name) {
			this.option_name = option_name;
		}

		public void setOption_type(Integer option_type) {
			this.option_type = option_type;
		}

	}

	public String getReply_content() {
		return reply_content;
	}

	public List<ActivityMessageItemBean> getReply_option() {
		return reply_option;
	}

	public void setReply_content(String reply_content) {
		this.reply_content = reply_content;
	}

	public void setReply_option(List<ActivityMessageItemBean> reply_option) {
		this.reply_option = reply_option;
	}

}

/*
 * Holds the summary of one topic: its title, introduction, content, image, tags with their colors,
 * id and read count, each exposed through a plain getter and setter.
 */
package com.lorvivia.zjh.bridge;

public class TopicAbstractBean {
	private String img_url;
	/**
	 * Primitive int, so an unset count reads as 0.
	 */
	private int read_nums;//话题查看次数
	private String tags;//tags标签
	/**
	 * Both tag colors are kept as strings and are neither parsed nor checked here, so their format
	 * is whatever was stored.
	 */
	private String tags_background_color;//标签背景颜色
	private String tags_color;//标签颜色
	private String topic_content;//话题内容
	/**
	 * An unset topic_id is 0, which cannot be told apart from a real id of 0.
	 */
	private int topic_id;//话题id
	private String topic_introduction;//话题大意
	private String topic_title;//话题title

	public String getImg_url() {
		return img_url;
	}

	public int getRead_nums() {
		return read_nums;
	}

	public String getTags() {
		return tags;
	}

	public String getTags_background_color() {
		return tags_background_color;
	}

	public String getTags_color() {
		return tags_color;
	}

	public String getTopic_content() {
		return topic_content;
	}

	public int getTopic_id() {
		return topic_id;
	}

	public String getTopic_introduction() {
		return topic_introduction;
	}

	public String getTopic_title() {
		return topic_title;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public void setRead_nums(int read_nums) {
		this.read_nums = read_nums;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public void setTags_background_color(String tags_background_color) {
		this.tags_background_color = tags_background_color;
	}

	public void setTags_color(String tags_color) {
		this.tags_color = tags_color;
	}

	public void setTopic_content(String topic_content) {
		this.topic_content = topic_content;
	}

	public void setTopic_id(int topic_id) {
		this.topic_id = topic_id;
	}

	public void setTopic_introduction(String topic_introduction) {
		this.topic_introduction = topic_introduction;
	}

	public void setTopic_title(String topic_title) {
		this.topic_title = topic_title;
	}
}

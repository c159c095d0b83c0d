/*
 * Holds one questionnaire entry: ids, picture, title, welcome text and village name. It is
 * Serializable so it can be passed whole between components.
 */
package com.lorvivia.zjh.bridge;

import java.io.Serializable;

/**
 * 调查问卷Bean
 */
public class QuestionNaire implements Serializable
{

	/**
	 * Primitive int, so an unset id reads as 0 rather than null; the same holds for qv_id.
	 */
	private int qu_id;
	private String qu_picture;
	private String qu_title;
	private String qu_welcome;
	private int qv_id;
	/**
	 * Stored and returned unchanged; like the other String fields, it is null until set.
	 */
	private String  village_name;

	public int getQu_id() {
		return qu_id;
	}

	public String getQu_picture() {
		return qu_picture;
	}

	public String getQu_title() {
		return qu_title;
	}

	public String getQu_welcome() {
		return qu_welcome;
	}

	public int getQv_id() {
		return qv_id;
	}

	public String getVillage_name() {
		return village_name;
	}

	public void setQu_id(int qu_id) {
		this.qu_id = qu_id;
	}

	public void setQu_picture(String qu_picture) {
		this.qu_picture = qu_picture;
	}

	public void setQu_title(String qu_title) {
		this.qu_title = qu_title;
	}

	public void setQu_welcome(String qu_welcome) {
		this.qu_welcome = qu_welcome;
	}

	public void setQv_id(int qv_id) {
		this.qv_id = qv_id;
	}

	public void setVillage_name(String village_name) {
		this.village_name = village_name;
	}
}

/*
 * Describes one rated person with counts, ranking, star level, contact and photo data, plus a list
 * of individual evaluations held as UserEvaluateBean items. Both classes implement Serializable.
 * The whole object, list included, can therefore go through Java serialization, provided the list
 * implementation itself is serializable.
 */
package com.lorvivia.zjh.bridge;

import java.io.Serializable;
import java.util.List;

public class MouthEvaluateBean implements Serializable {
	/**
	 * The fixed serialVersionUID keeps serialized forms readable after compatible field changes,
	 * and changing its value makes older streams fail to deserialize.
	 */
	private static final long serialVersionUID = -1595958513679728575L;

	private int evaluate_num;

	private String name;

	private int ranking;

	private String ratio;

	private String sex;

	private int starID;

	/**
	 * The overall star level is a float here, while each UserEvaluateBean keeps its own starlevel
	 * as an int.
	 */
	private float starlevel;

	private String truename;

	private String userPhoto;

	private List<UserEvaluateBean> user_evaluate;

	/**
	 * Held as a long, so it keeps digits only, and leading zeros or separators cannot be stored.
	 */
	private long user_phone;

	private int workorder_num;

	public int getEvaluate_num() {
		return evaluate_num;
	}

	public String getName() {
		return name;
	}

	public int getRanking() {
		return ranking;
	}

	public String getRatio() {
		return ratio;
	}

	public String getSex() {
		return sex;
	}

	public int getStarID() {
		return starID;
	}

	public float getStarlevel() {
		return starlevel;
	}

	public String getTruename() {
		return truename;
	}

	public String getUserPhoto() {
		return userPhoto;
	}

	public List<UserEvaluateBean> getUser_evaluate() {
		return user_evaluate;
	}

	public long getUser_phone() {
		return user_phone;
	}

	public int getWorkorder_num() {
		return workorder_num;
	}

	public void setEvaluate_num(int evaluate_num) {
		this.evaluate_num = evaluate_num;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRanking(int ranking) {
		this.ranking = ranking;
	}

	public void setRatio(String ratio) {
		this.ratio = ratio;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setStarID(int starID) {
		this.starID = starID;
	}

	public void setStarlevel(float starlevel) {
		this.starlevel = starlevel;
	}

	public void setTruename(String truename) {
		this.truename = truename;
	}

	public void setUserPhoto(String userPhoto) {
		this.userPhoto = userPhoto;
	}

	public void setUser_evaluate(List<UserEvaluateBean> user_evaluate) {
		this.user_evaluate = user_evaluate;
	}

	public void setUser_phone(long user_phone) {
		this.user_phone = user_phone;
	}

	public void setWorkorder_num(int workorder_num) {
		this.workorder_num = workorder_num;
	}

	/**
	 * Being static, this class can be created and deserialized without an outer MouthEvaluateBean.
	 * It declares no serialVersionUID, so the JVM computes one from the class shape, and most
	 * structural changes alter that value and break older streams.
	 */
	public static class UserEvaluateBean implements Serializable {

		private int create_time;
		private String evaluate;
		private int starlevel;

		public int getCreate_time() {
			return create_time;
		}

		public String getEvaluate() {
			return evaluate;
		}

		public int getStarlevel() {
			return starlevel;
		}

		public void setCreate_time(int create_time) {
			this.create_time = create_time;
		}

		public void setEvaluate(String evaluate) {
			this.evaluate = evaluate;
		}

		public void setStarlevel(int starlevel) {
			this.starlevel = starlevel;
		}
	}
}

/*
 * Holds a user profile as one row of t_user, with column names in ColumnName and most fields
 * public. Setting the nickname through setNickname also recomputes nickNameSpell, an uppercase
 * pinyin key stored in its own column for ordering, where a leading "#" marks names that do not
 * start with a letter. Tags are stored as a JSON array string and read back by getTagsList, which
 * never throws and falls back to an empty list.
 */
package com.lorvivia.zjh.db.bean;

import android.text.TextUtils;

import com.lorvivia.zjh.utils.PinyinUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "t_user")
public class User extends BaseBean implements Serializable {

	/**
	 * Fixed so that Java-serialized User objects stay readable across compatible class changes.
	 */
	private static final long serialVersionUID = -7064718298931186055L;

	public static final class ColumnName {

		public static final String ACCOUNT = "account";
		public static final String BIRTHDATE = "birthdate";
		public static final String CREATE_BY = "createBy";
		public static final String CREATE_TIME = "createTime";
		public static final String ID_CARD = "IDcard";
		public static final String LOGIN_TIME = "loginTime";
		public static final String NICK_NAME = "nickname";
		public static final String NICK_NAME_SPELL = "nickNameSpell";
		public static final String SEX = "sex";
		public static final String SIGN = "sign";
		public static final String TRUE_NAME = "truename";
		public static final String TAGS = "tags";
		public static final String UPDATE_BY = "updateBy";
		public static final String UPDATE_TIME = "updateTime";
		public static final String USER_ID = "userID";
		public static final String USER_PHOTO = "userPhoto";
		public static final String USER_TYPE = "userType";
		public static final String VILLAGE_ADDRESS = "villageAddress";
		public static final String VILLAGE_ID = "villageID";
		public static final String TOKEN = "token";
		public static final String UNREAD_MSG_COUNT = "unReadMsgCount";

	}

	@DatabaseField(columnName = ColumnName.USER_ID)
	public Long userID;
	@DatabaseField(columnName = ColumnName.ACCOUNT)
	public String account;
	/**
	 * Private, unlike most fields, so outside code goes through setNickname and so also updates
	 * nickNameSpell. When ORMLite loads a row it writes this field directly, and the stored
	 * nickNameSpell is read back as is rather than recomputed.
	 */
	@DatabaseField(columnName = ColumnName.NICK_NAME)
	private String nickname;
	/**
	 * 存储排序字段
	 */
	@DatabaseField(columnName = ColumnName.NICK_NAME_SPELL)
	public String nickNameSpell;
	@DatabaseField(columnName = ColumnName.TRUE_NAME)
	public String truename;
	@DatabaseField(columnName = ColumnName.SEX)
	public String sex;
	@DatabaseField(columnName = ColumnName.SIGN)
	public String sign;
	@DatabaseField(columnName = ColumnName.USER_PHOTO)
	public String userPhoto;
	@DatabaseField(columnName = ColumnName.USER_TYPE)
	public Integer userType;
	@DatabaseField(columnName = ColumnName.LOGIN_TIME)
	public Long loginTime;
	@DatabaseField(columnName = ColumnName.VILLAGE_ID)
	public Long villageID;
	@DatabaseField(columnName = ColumnName.VILLAGE_ADDRESS)
	public String villageAddress;
	@DatabaseField(columnName = ColumnName.CREATE_BY)
	public String createBy;
	@DatabaseField(columnName = ColumnName.CREATE_TIME)
	public Long createTime;
	@DatabaseField(columnName = ColumnName.UPDATE_BY)
	public String updateBy;
	@DatabaseField(columnName = ColumnName.UPDATE_TIME)
	public Long updateTime;
	@DatabaseField(columnName = ColumnName.ID_CARD)
	public String IDcard;
	@DatabaseField(columnName = ColumnName.BIRTHDATE)
	public String birthdate;
	@DatabaseField(columnName = ColumnName.TOKEN)
	public String token;
	/**
	 * JSON text of a string array, e.g. ["a","b"]; getTagsList parses it.
	 */
	@DatabaseField(columnName = ColumnName.TAGS)
	private String tags;
	@DatabaseField(columnName = ColumnName.UNREAD_MSG_COUNT)
	public Integer unReadMsgCount;

	/**
	 * Derives nickNameSpell from nickname. A null or empty nickname, or an empty pinyin result,
	 * gives "#". Otherwise the uppercased result is kept, with "#" added in front when its first
	 * character is not A–Z.
	 */
	public void convertNickNameSpell() {
		if (TextUtils.isEmpty(nickname)) {
			nickNameSpell = "#";
			return;
		}
		// 将昵称转换成拼音并转为大写字母
		String spell = PinyinUtils.getInstance()
				.toPinyin(nickname.trim()).toUpperCase();
		// This guard comes before substring(0, 1), which would throw on an empty string.
		if (TextUtils.isEmpty(spell)) {
			nickNameSpell = "#";
			return;
		}
		String shortLetter = spell.substring(0, 1);
		// Example: a pinyin result of "zhang" becomes "ZHANG" and is kept, while "9lives" becomes
		// "#9LIVES". Because '#' comes before 'A' in character order, such names group ahead of
		// lettered ones when rows are sorted by this column.
		if (!shortLetter.matches("[A-Z]")) {
			nickNameSpell = "#" + spell;
			return;
		} else {
			nickNameSpell = spell;
			return;
		}
	}

	public String getAccount() {
		return account;
	}
	
	public String getBirthdate() {
		return birthdate;
	}

	public String getCreateBy() {
		return createBy;
	}

	public Long getCreateTime() {
		return createTime;
	}

	public String getIDcard() {
		return IDcard;
	}

	public Long getLoginTime() {
		return loginTime;
	}

	public String getNickname() {
		return nickname;
	}

	public String getSex() {
		return sex;
	}

	public String getSign() {
		return sign;
	}
	
	public String getTags() {
		return tags;
	}
	
	/**
	 * 将 JSON 格式的标签解析为列表，解析失败时返回空列表
	 * 
	 * @return
	 */
	public List<String> getTagsList() {
		// A new list is built on each call, so changing the returned list never alters tags.
		List<String> result = new ArrayList<String>();
		try{
			Gson gson = new Gson();
			// Gson returns null for null or empty tags, which the check below handles. Malformed
			// JSON or a non-array value throws and lands in the catch, leaving result empty
			// because addAll has not yet run.
			List<String> tems = gson.fromJson(tags, new TypeToken<List<String>>() {}.getType());
			if (tems != null) {
				result.addAll(tems);
			}
		} catch(Exception e) {
			// The failure is only printed, so callers cannot tell a parse error from an empty tag
			// list.
			e.printStackTrace();
		}
		return result;
	}
	
	

	public String getToken() {
		return token;
	}

	public String getTruename() {
		return truename;
	}

	public Integer getUnReadMsgCount() {
		return unReadMsgCount;
	}

	public String getUpdateBy() {
		return updateBy;
	}

	public Long getUpdateTime() {
		return updateTime;
	}

	public Long getUserID() {
		return userID;
	}

	public String getUserPhoto() {
		return userPhoto;
	}

	public Integer getUserType() {
		return userType;
	}

	public String getVillageAddress() {
		return villageAddress;
	}

	public Long getVillageID() {
		return villageID;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setBirthdate(String birthdate) {
		this.birthdate = birthdate;
	}

	public void setCreateBy(String createBy) {
		this.createBy = createBy;
	}

	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}

	public void setIDcard(String iDcard) {
		IDcard = iDcard;
	}

	public void setLoginTime(Long loginTime) {
		this.loginTime = loginTime;
	}

	/**
	 * 同时保存昵称和昵称拼音
	 * 
	 * @param nickname
	 */
	public void setNickname(String nickname) {
		// The field is assigned first because convertNickNameSpell reads this.nickname.
		this.nickname = nickname;
		convertNickNameSpell();
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	/**
	 * Stored as given; nothing checks that it is valid JSON until getTagsList reads it.
	 */
	public void setTags(String tags) {
		this.tags = tags;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setTruename(String truename) {
		this.truename = truename;
	}

	public void setUnReadMsgCount(Integer unReadMsgCount) {
		this.unReadMsgCount = unReadMsgCount;
	}

	public void setUpdateBy(String updateBy) {
		this.updateBy = updateBy;
	}

	public void setUpdateTime(Long updateTime) {
		this.updateTime = updateTime;
	}

	public void setUserID(Long userID) {
		this.userID = userID;
	}

	public void setUserPhoto(String userPhoto) {
		this.userPhoto = userPhoto;
	}

	public void setUserType(Integer userType) {
		this.userType = userType;
	}

	public void setVillageAddress(String villageAddress) {
		this.villageAddress = villageAddress;
	}

	public void setVillageID(Long villageID) {
		this.villageID = villageID;
	}

}

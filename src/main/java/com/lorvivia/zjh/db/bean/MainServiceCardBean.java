/*
 * Maps one row of the t_service_card table through ORMLite annotations: each field carries a
 * column name from the nested ColumnName constants, and the database assigns the integer id on
 * insert. Every card value is kept as a String, including the time-like ones, apart from user_id,
 * version and isLocation, which are numbers or a flag. The class only holds data; besides the
 * one-argument constructor, values move in and out through plain getters and setters that do no
 * checking or conversion.
 */
package com.lorvivia.zjh.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 主页服务卡片实体
 */
@DatabaseTable(tableName="t_service_card")
public class MainServiceCardBean {
	
	/**
	 * Column names shared by the field mappings below and by any query that names a column.
	 * Changing a string here changes the column the mapping expects, so tables already created on
	 * a device would no longer line up with it. CARD_EXTEND_ID backs the field card_extend, so the
	 * field name and column name differ there.
	 */
	public static class ColumnName {
		public static final String CARD_ID = "card_id";
		public static final String CARD_TITLE = "card_title";
		public static final String CARD_MAINCONTENT = "card_maincontent";
		public static final String CARD_SECONDCONTENT = "card_secondcontent";
		public static final String CARD_THIRDCONTENT = "card_thirdcontent";
		public static final String CARD_FOURTHCONTENT = "card_fourthcontent";
		public static final String CARD_ADDTIME= "card_addtime";
		public static final String CARD_DIEOUTTIME = "card_dieouttime";
		public static final String CARD_EXPIRETIME = "card_expiretime";
		public static final String CARD_BUTTONTEXT = "card_buttontext";
		public static final String CARD_BUTTONACTION = "card_buttonaction";
		public static final String CARD_EXTEND_ID = "card_extend_id";
		public static final String CARD_ICON = "card_icon";
		public static final String VERSION = "version";
		public static final String ISLOCATION = "isLocation";
		public static final String NOTICE_TITLE = "notice_title";
		public static final String CARD_SORT="card_sort";	
		public static final String SORT="sort";	
		public static final String CARD_INTERJECT_TIME="card_interject_time";
		public static final String DYNAMIC_NO = "dynamic_no";
		public static final String DYNAMIC_ISSELEFCHOICE = "dynamic_isselefchoice";
		public static final String TEMPLATE_NO="template_no";
		public static final String USER_ID = "user_id";
		
	}

	/**
	 * Generated key: the database assigns it when the row is created, so a new card holds 0 here
	 * until it is inserted. This is the only field with no column-name constant.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField(columnName = ColumnName.TEMPLATE_NO)
	private String template_no;
	@DatabaseField(columnName = ColumnName.CARD_ID)
	private String card_id;
	/**
	 * A primitive long, so a card whose owner was never set is stored with user_id 0 rather than
	 * null.
	 */
	@DatabaseField(columnName = ColumnName.USER_ID)
	private long user_id;
	/**
	 * card_sort and sort are two independent text columns. Because they are strings, a query that
	 * sorts on them orders them as text, so "10" comes before "9".
	 */
	@DatabaseField(columnName = ColumnName.CARD_SORT)
	private String card_sort;	
	@DatabaseField(columnName = ColumnName.SORT)
	private String sort;	
	
	
	@DatabaseField(columnName = ColumnName.CARD_TITLE)
	private String card_title;
	
	@DatabaseField(columnName = ColumnName.CARD_MAINCONTENT)
	private String card_maincontent;
	
	@DatabaseField(columnName = ColumnName.CARD_SECONDCONTENT)
	private String card_secondcontent;
	
	@DatabaseField(columnName = ColumnName.CARD_THIRDCONTENT)
	private String card_thirdcontent;
	
	@DatabaseField(columnName = ColumnName.CARD_FOURTHCONTENT)
	private String card_fourthcontent;
	
	/**
	 * The add, die-out and expire times, and the interject time below, are plain strings. Nothing
	 * here parses or compares them, so their format is whatever the caller writes.
	 */
	@DatabaseField(columnName = ColumnName.CARD_ADDTIME)
	private String card_addtime;
	
	@DatabaseField(columnName = ColumnName.CARD_DIEOUTTIME)
	private String card_dieouttime;
	
	@DatabaseField(columnName = ColumnName.CARD_EXPIRETIME)
	private String card_expiretime;
	
	@DatabaseField(columnName = ColumnName.CARD_BUTTONTEXT)
	private String card_buttontext;
	
	@DatabaseField(columnName = ColumnName.CARD_BUTTONACTION)
	private String card_buttonaction;
	
	/**
	 * The field name drops the _id suffix that the column keeps, and the accessors follow the
	 * field name (getCard_extend / setCard_extend).
	 */
	@DatabaseField(columnName = ColumnName.CARD_EXTEND_ID)
	private String card_extend;
	
	@DatabaseField(columnName = ColumnName.CARD_ICON)
	private String card_icon;
	
	/**
	 * An int, so it defaults to 0 for a card built without setVersion.
	 */
	@DatabaseField(columnName = ColumnName.VERSION)
	private int version;
	
	/**
	 * Exposed through isLocation() and setLocation(boolean) rather than getIsLocation, and false
	 * on a newly constructed card.
	 */
	@DatabaseField(columnName = ColumnName.ISLOCATION)
	private boolean isLocation;
	
	@DatabaseField(columnName = ColumnName.CARD_INTERJECT_TIME)
	private String card_interject_time;
	
	@DatabaseField(columnName = ColumnName.DYNAMIC_NO)
	private String dynamic_no;
	
	@DatabaseField(columnName = ColumnName.DYNAMIC_ISSELEFCHOICE)
	private String dynamic_isselefchoice;
	
	
	@DatabaseField(columnName = ColumnName.NOTICE_TITLE)
	private String notice_title;
	

	/**
	 * Fills only notice_title. Every other String stays null, the numeric fields stay 0 and
	 * isLocation stays false until they are set.
	 */
	public MainServiceCardBean(String notice_title) {
		super();
		this.notice_title = notice_title;
	}
	
	

	/**
	 * 构造函数
	 */
	public MainServiceCardBean() {
		// ORMLite creates instances through this no-argument constructor and then fills the fields
		// when it reads rows, so it has to stay.
		super();
	}



	public String getCard_addtime() {
		return card_addtime;
	}

	public String getCard_buttonaction() {
		return card_buttonaction;
	}

	public String getCard_buttontext() {
		return card_buttontext;
	}

	public String getCard_dieouttime() {
		return card_dieouttime;
	}

	public String getCard_expiretime() {
		return card_expiretime;
	}

	public String getCard_extend() {
		return card_extend;
	}

	public String getCard_fourthcontent() {
		return card_fourthcontent;
	}

	public String getCard_icon() {
		return card_icon;
	}

	public String getCard_id() {
		return card_id;
	}

	

	public String getCard_interject_time() {
		return card_interject_time;
	}
	
	public String getCard_maincontent() {
		return card_maincontent;
	}

	public String getCard_secondcontent() {
		return card_secondcontent;
	}

	public String getCard_sort() {
		return card_sort;
	}

	public String getCard_thirdcontent() {
		return card_thirdcontent;
	}

	public String getCard_title() {
		return card_title;
	}

	public String getDynamic_isselefchoice() {
		return dynamic_isselefchoice;
	}

	public String getDynamic_no() {
		return dynamic_no;
	}
	
	public int getId() {
		return id;
	}
	
	public String getNotice_title() {
		return notice_title;
	}
	
	public String getSort() {
		return sort;
	}
	
	public String getTemplate_no() {
		return template_no;
	}
	
	public long getUser_id() {
		return user_id;
	}
	
	public int getVersion() {
		return version;
	}
	
	/**
	 * This boolean getter is named after the field itself, so JavaBean tooling sees the property
	 * as "location", which matches setLocation.
	 */
	public boolean isLocation() {
		return isLocation;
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

	public void setCard_dieouttime(String card_dieouttime) {
		this.card_dieouttime = card_dieouttime;
	}

	public void setCard_expiretime(String card_expiretime) {
		this.card_expiretime = card_expiretime;
	}

	public void setCard_extend(String card_extend) {
		this.card_extend = card_extend;
	}

	public void setCard_fourthcontent(String card_fourthcontent) {
		this.card_fourthcontent = card_fourthcontent;
	}

	public void setCard_icon(String card_icon) {
		this.card_icon = card_icon;
	}

	public void setCard_id(String card_id) {
		this.card_id = card_id;
	}

	public void setCard_interject_time(String card_interject_time) {
		this.card_interject_time = card_interject_time;
	}

	public void setCard_maincontent(String card_maincontent) {
		this.card_maincontent = card_maincontent;
	}

	public void setCard_secondcontent(String card_secondcontent) {
		this.card_secondcontent = card_secondcontent;
	}

	public void setCard_sort(String card_sort) {
		this.card_sort = card_sort;
	}

	public void setCard_thirdcontent(String card_thirdcontent) {
		this.card_thirdcontent = card_thirdcontent;
	}

	public void setCard_title(String card_title) {
		this.card_title = card_title;
	}

	public void setDynamic_isselefchoice(String dynamic_isselefchoice) {
		this.dynamic_isselefchoice = dynamic_isselefchoice;
	}

	public void setDynamic_no(String dynamic_no) {
		this.dynamic_no = dynamic_no;
	}

	/**
	 * Overwriting id changes which row an ORMLite update or delete by id will target.
	 */
	public void setId(int id) {
		this.id = id;
	}

	public void setLocation(boolean isLocation) {
		this.isLocation = isLocation;
	}

	public void setNotice_title(String notice_title) {
		this.notice_title = notice_title;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public void setTemplate_no(String template_no) {
		this.template_no = template_no;
	}

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

	public void setVersion(int version) {
		this.version = version;
	}

}

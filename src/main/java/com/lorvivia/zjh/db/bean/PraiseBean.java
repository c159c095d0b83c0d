/*
 * Records that a user liked a target, stored in t_commentpraise as the triple userID, targetID and
 * type. It can also travel through Java serialization, which uses the fixed serialVersionUID.
 */
package com.lorvivia.zjh.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 点赞
 */
@DatabaseTable(tableName = "t_commentpraise")
public class PraiseBean extends BaseBean implements Serializable{

    public static class ColumnName {

        public static final String USER_ID = "userID";
        public static final String PRAISE_TIMES = "praiseTimes";
        public static final String TARGET_ID = "targetID";
        public static final String TYPE = "type";

    }
    
    /** 动态的列表 */
    public static final int TYPE_DYNAMIC_LIST = 8;

    /**
     * Fixed so that serialized PraiseBean objects stay readable after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = 9177274109706761720L;

    @DatabaseField(columnName = ColumnName.USER_ID)
    public Long userID;
    @DatabaseField(columnName = ColumnName.TARGET_ID)
    public Long targetID;
    @DatabaseField(columnName = ColumnName.TYPE)
    public Integer type;

    /**
     * No-argument constructor that ORMLite uses when it reads rows back.
     */
    public PraiseBean() {

    }

    /**
     * Sets all three mapped fields at once. The boxed types allow any of them to be null; a
     * typical value is type TYPE_DYNAMIC_LIST, which is 8.
     */
    public PraiseBean(Long userID, Long targetID, Integer type) {
        this.userID = userID;
        this.targetID = targetID;
        this.type = type;
    }

    public Long getTargetID() {
        return targetID;
    }

    public Integer getType() {
        return type;
    }

    public Long getUserID() {
        return userID;
    }

    public void setTargetID(Long targetID) {
        this.targetID = targetID;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setUserID(Long userID) {
        this.userID = userID;
    }

}

/*
 * Persists invitation records in t_inviteMessage. Each record holds the time, the sender's id, the
 * reason, the display data and a status. The status is an enum stored as its ordinal integer.
 * getFrom and setFrom read and write the fromUserID column.
 */
package com.lorvivia.zjh.db.bean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 邀请信息实体类
 */
@DatabaseTable(tableName = "t_inviteMessage")
public class InviteMessage extends BaseBean {


    @DatabaseField(columnName = ColumnName.TIME)
    public Long time;
    @DatabaseField(columnName = ColumnName.FROM_USER_ID)
    public Long fromUserID;
    @DatabaseField(columnName = ColumnName.REASON)
    public String reason;

    /**
     * ENUM_INTEGER stores the enum's ordinal (BEINVITEED 0, AGREED 1, REFUSED 2). Reordering or
     * inserting constants would change the meaning of rows already saved, so new constants belong
     * at the end.
     */
    @DatabaseField(columnName = ColumnName.STATUS, dataType = DataType.ENUM_INTEGER)
    public InviteMesageStatus status;
    @DatabaseField(columnName = ColumnName.NICK_NAME)
    public String nickname;
    @DatabaseField(columnName = ColumnName.FROM_USER_PHOTO)
    public String fromUserPhoto;
    @DatabaseField(columnName = ColumnName.ACCOUNT)
    public String account;


    /**
     * Returns fromUserID, the value stored in the fromUserID column.
     */
    public Long getFrom() {
        return fromUserID;
    }

    public void setFrom(Long from) {
        this.fromUserID = from;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }


    public InviteMesageStatus getStatus() {
        return status;
    }

    public void setStatus(InviteMesageStatus status) {
        this.status = status;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    /**
     * 字段名
     */
    public static class ColumnName {
        public static final String TIME = "time";
        public static final String FROM_USER_ID = "fromUserID";
        public static final String REASON = "reason";
        public static final String NICK_NAME = "nickname";
        public static final String FROM_USER_PHOTO = "from_user_photo";
        public static final String ACCOUNT = "account";
        public static final String STATUS = "status";

    }

    /**
     * 邀请消息状态
     */
    public enum InviteMesageStatus {
        /**
         * The ordinal of each constant is the integer kept in the status column.
         */
        BEINVITEED, AGREED, REFUSED

    }
}

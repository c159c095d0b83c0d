/*
 * Persists one community message as a row in t_community_message. The sender is kept as a JSON
 * string in sender_info. Callers set a SenderInfoBean with setSender and call convert() before
 * saving, which serializes it into that column. getSender parses the column back on every call
 * instead of returning the in-memory object.
 */
package com.lorvivia.zjh.db.bean;

import com.lorvivia.zjh.bridge.SenderInfoBean;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 社区消息表
 */
@DatabaseTable(tableName = "t_community_message")
public class CommunityMessageBean extends BaseBean {

    @DatabaseField(columnName = ColumnName.TOPIC_ID)
    public Long topic_id;
    @DatabaseField(columnName = ColumnName.COMMENT_CONTENT)
    public String comment_content;
    @DatabaseField(columnName = ColumnName.CREATE_TIME)
    public Long create_time;
    /**
     * The boolean read flag is stored under the column named "status", not "isRead".
     */
    @DatabaseField(columnName = ColumnName.STATUS)
    public boolean isRead;
    @DatabaseField(columnName = ColumnName.SENDER_INFO)
    public String sender_info;

    /**
     * Has no DatabaseField annotation, so ORMLite never stores it. It reaches the table only
     * through convert().
     */
    private SenderInfoBean sender;

    /**
     * Ignores the sender field and builds a new object from sender_info on each call. It returns
     * null when the text is malformed, and also when the column is null, since Gson returns null
     * for null input.
     */
    public SenderInfoBean getSender() {
        SenderInfoBean senderInfoBean;
        Gson gson = new Gson();
        try {
            senderInfoBean = gson.fromJson(sender_info, SenderInfoBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            senderInfoBean = null;
        }
        return senderInfoBean;
    }


    /**
     * Changes only the in-memory field. The row keeps its old sender until convert() runs and the
     * bean is saved again.
     */
    public void setSender(SenderInfoBean sender) {
        this.sender = sender;
    }

    public String getSender_info() {
        return sender_info;
    }

    public void setSender_info(String sender_info) {
        this.sender_info = sender_info;
    }


    /**
     * 转换成与数据库对应的字符串数据存入表中
     */
    public void convert() {
        try {
            Gson gson = new Gson();
            this.setSender_info(gson.toJson(sender));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 字段名
     */
    public static class ColumnName {
        public static final String TOPIC_ID = "topic_id";
        public static final String COMMENT_CONTENT = "comment_content";
        public static final String CREATE_TIME = "create_time";
        public static final String STATUS = "status";
        public static final String SENDER_INFO = "sender_info";
    }

    public Long getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(Long topic_id) {
        this.topic_id = topic_id;
    }

    public String getComment_content() {
        return comment_content;
    }

    public void setComment_content(String comment_content) {
        this.comment_content = comment_content;
    }

    public Long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(Long create_time) {
        this.create_time = create_time;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean isRead) {
        this.isRead = isRead;
    }
}

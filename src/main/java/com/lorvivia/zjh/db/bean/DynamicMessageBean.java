/*
 * Persists one dynamic message as a row in t_dynamicMessage. The sender and the list of recipients
 * are kept as JSON strings in sender_info and to_info. Callers fill sender and to with the setters
 * and call convert(), which serializes both and stamps create_time with the current time.
 * getSender and getTo parse the stored JSON on every call instead of returning the in-memory
 * objects.
 */
package com.lorvivia.zjh.db.bean;

import com.lorvivia.zjh.bridge.DynamicPersonInfoBean;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

/**
 * This entity class has no doc comment; its table name is t_dynamicMessage.
 */
@DatabaseTable(tableName = "t_dynamicMessage")
public class DynamicMessageBean extends BaseBean {

    @DatabaseField(columnName = ColumnName.MESSAGE_ID)
    public Long message_id;
    @DatabaseField(columnName = ColumnName.CONTENT)
    public String content;
    @DatabaseField(columnName = ColumnName.CREATE_TIME)
    public Long create_time;
    @DatabaseField(columnName = ColumnName.SFL_CTYPE)
    public int sfl_ctype;
    @DatabaseField(columnName = ColumnName.FLOWER_NUM)
    public Long flower_num;
    @DatabaseField(columnName = ColumnName.KNIFE_NUM)
    public Long knife_num;
    @DatabaseField(columnName = ColumnName.TO_RANGE)
    public int to_range;
    /**
     * JSON array of recipients written by convert() and read by getTo.
     */
    @DatabaseField(columnName = ColumnName.TO_INFO)
    public String to_info;
    @DatabaseField(columnName = ColumnName.SENDER_INFO)
    public String sender_info;
    /**
     * The read flag is stored under the column "status".
     */
    @DatabaseField(columnName = ColumnName.STATUS)
    public boolean isRead;
    @DatabaseField(columnName = ColumnName.ANONYMOUS)
    public int anonymous;

    public int getAnonymous() {
        return anonymous;
    }

    public void setAnonymous(int anonymous) {
        this.anonymous = anonymous;
    }

    /**
     * 字段名
     */
    public static class ColumnName {
        public static final String MESSAGE_ID = "message_id";
        public static final String CONTENT = "content";
        public static final String CREATE_TIME = "create_time";
        public static final String SFL_CTYPE = "sfl_ctype";
        public static final String FLOWER_NUM = "flower_num";
        public static final String KNIFE_NUM = "knife_num";
        public static final String TO_RANGE = "to_range";
        public static final String TO_INFO = "to_info";
        public static final String SENDER_INFO = "sender_info";
        public static final String STATUS = "status";
        public static final String ANONYMOUS = "anonymous";
    }



    /**
     * Neither this field nor the to list below is annotated, so ORMLite never stores them. They
     * are written out only through convert().
     */
    private DynamicPersonInfoBean sender;

    private List<DynamicPersonInfoBean> to;

    /**
     * Builds a new object from sender_info on each call. It returns null when the column is null
     * or holds malformed JSON.
     */
    public DynamicPersonInfoBean getSender() {
        DynamicPersonInfoBean dynamicPersonInfoBean;
        Gson gson = new Gson();
        try {
            dynamicPersonInfoBean = gson.fromJson(sender_info, DynamicPersonInfoBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            dynamicPersonInfoBean = null;
        }
        return dynamicPersonInfoBean;
    }

    public void setSender(DynamicPersonInfoBean sender) {
        this.sender = sender;
    }

    /**
     * The result depends on what is stored. A null to_info makes Gson return null, which replaces
     * the empty list. Malformed JSON throws before the assignment, so the empty ArrayList is
     * returned. For example, to_info "[{...},{...}]" gives a two-element list.
     */
    public List<DynamicPersonInfoBean> getTo() {
        List<DynamicPersonInfoBean> list = new ArrayList<DynamicPersonInfoBean>();
        Gson gson = new Gson();
        try {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // DynamicPersonInfoBean elements instead of generic maps.
            list = gson.fromJson(to_info, new com.google.gson.reflect.TypeToken<List<DynamicPersonInfoBean>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Only sets the in-memory list. to_info stays unchanged until convert() runs.
     */
    public void setTo(List<DynamicPersonInfoBean> to) {
        this.to = to;
    }

    public Long getMessage_id() {
        return message_id;
    }

    public void setMessage_id(Long message_id) {
        this.message_id = message_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(Long create_time) {
        this.create_time = create_time;
    }

    public int getSfl_ctype() {
        return sfl_ctype;
    }

    public void setSfl_ctype(int sfl_ctype) {
        this.sfl_ctype = sfl_ctype;
    }

    public Long getFlower_num() {
        return flower_num;
    }

    public void setFlower_num(Long flower_num) {
        this.flower_num = flower_num;
    }

    public Long getKnife_num() {
        return knife_num;
    }

    public void setKnife_num(Long knife_num) {
        this.knife_num = knife_num;
    }

    public int getTo_range() {
        return to_range;
    }

    public void setTo_range(int to_range) {
        this.to_range = to_range;
    }

    public String getTo_info() {
        return to_info;
    }

    public void setTo_info(String to_info) {
        this.to_info = to_info;
    }

    public String getSender_info() {
        return sender_info;
    }

    public void setSender_info(String sender_info) {
        this.sender_info = sender_info;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean isRead) {
        this.isRead = isRead;
    }


    /**
     * 转换成与数据库对应的字符串数据存入表中
     */
    public void convert() {
        // create_time is overwritten with the current time in milliseconds on every call.
        // Converting an already saved bean again therefore moves its timestamp. A null sender or
        // null list is written as the text "null".
        try {
            Gson gson = new Gson();
            this.setSender_info(gson.toJson(sender));
            this.setTo_info(gson.toJson(to));
            this.setCreate_time(System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

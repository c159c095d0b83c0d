/*
 * Persists one community message as a row in t_community_message_2. Its detailed content travels
 * as a nested MessageBodyBean that is stored as JSON in message_json. Callers set the body, call
 * convert() to serialize it and copy its timestamp into create_time, and then save.
 * getMessage_body rebuilds the body from the stored JSON on each call.
 */
package com.lorvivia.zjh.db.bean;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 最新社区消息表
 */
@DatabaseTable(tableName = "t_community_message_2")
public class CommunityMessageBean2 extends BaseBean {

    @DatabaseField(columnName = ColumnName.MESSAGE_SOURCE)
    private String message_source;
    /**
     * Filled by convert() from the body's create_time, so it matches the time inside message_json
     * only after convert() has run.
     */
    @DatabaseField(columnName = ColumnName.CREATE_TIME)
    public Long create_time;
    @DatabaseField(columnName = ColumnName.MESSAGE_TYPE)
    private int message_type;
    @DatabaseField(columnName = ColumnName.MESSAGE_NUMBER)
    private int message_number;
    /**
     * JSON text of a MessageBodyBean. It is stored under the column name message_json, which
     * differs from the Java field name.
     */
    @DatabaseField(columnName = ColumnName.MESSAGE_JSON)
    private String messageJson;

    /**
     * Not annotated, so ORMLite never stores it directly. Its only route into the table is
     * convert().
     */
    private MessageBodyBean message_body;

    /**
     * Parses messageJson on every call and does not read message_body. It returns null for
     * malformed JSON or a null column, so callers must null-check.
     */
    public MessageBodyBean getMessage_body() {
        MessageBodyBean messageBody;
        Gson gson = new Gson();
        try {
            messageBody = gson.fromJson(messageJson, MessageBodyBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            messageBody = null;
        }
        return messageBody;
    }

    /**
     * Only changes the in-memory body. Both message_json and create_time stay as they were until
     * convert() runs.
     */
    public void setMessage_body(MessageBodyBean message_body) {
        this.message_body = message_body;
    }

    /**
     * 转换成与数据库对应的字符串数据存入表中
     */
    public void convert() {
        try {
            Gson gson = new Gson();
            this.setMessageJson(gson.toJson(message_body));
            if (null != message_body) {
                this.setCreate_time(message_body.getCreate_time());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 字段名
     */
    public static class ColumnName {
        public static final String MESSAGE_SOURCE = "message_source";
        public static final String CREATE_TIME = "create_time";
        public static final String MESSAGE_TYPE = "message_type";
        public static final String MESSAGE_NUMBER = "message_number";
        public static final String MESSAGE_JSON = "message_json";
    }

    public String getMessageJson() {
        return messageJson;
    }

    public void setMessageJson(String messageJson) {
        this.messageJson = messageJson;
    }

    public Long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(Long create_time) {
        this.create_time = create_time;
    }

    public int getMessage_number() {
        return message_number;
    }

    public void setMessage_number(int message_number) {
        this.message_number = message_number;
    }

    public String getMessage_source() {
        return message_source;
    }

    public void setMessage_source(String message_source) {
        this.message_source = message_source;
    }

    public int getMessage_type() {
        return message_type;
    }

    public void setMessage_type(int message_type) {
        this.message_type = message_type;
    }

    /**
     * Mapped by Gson through its field names with no annotations, so each field name is also a
     * JSON key in message_json. Renaming a field means rows already saved no longer fill it when
     * parsed, and it stays at its default value.
     */
    public static class MessageBodyBean {
        /**
         * 社区名字
         */
        private String source;

        /**
         * 消息详情
         */
        private String first_content;

        private int content_type;

        private String second_content;

        /**
         * A primitive long, so a JSON body missing this key yields 0 instead of null.
         */
        private long create_time;

        /**
         * A primitive int flag read from the JSON. It is 0 when the key is absent.
         */
        private int isOutModed;
        private String web_url;
        private int id;
        private String nickname;
        private int topic_article_id;
        private String article_url;
        /**
         * The camel-case name is also the JSON key, unlike the snake_case names of the other
         * fields.
         */
        private String userPhoto;

        public String getArticle_url() {
            return article_url;
        }

        public int getContent_type() {
            return content_type;
        }

        public long getCreate_time() {
            return create_time;
        }

        public String getFirst_content() {
            return first_content;
        }

        public int getId() {
            return id;
        }

        public int getIsOutModed() {
            return isOutModed;
        }

        public String getNickname() {
            return nickname;
        }

        public String getSecond_content() {
            return second_content;
        }

        public String getSource() {
            return source;
        }

        public int getTopic_article_id() {
            return topic_article_id;
        }

        public String getUserPhoto() {
            return userPhoto;
        }

        public String getWeb_url() {
            return web_url;
        }

        public void setArticle_url(String article_url) {
            this.article_url = article_url;
        }

        public void setContent_type(int content_type) {
            this.content_type = content_type;
        }

        public void setCreate_time(long create_time) {
            this.create_time = create_time;
        }

        public void setFirst_content(String first_content) {
            this.first_content = first_content;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIsOutModed(int isOutModed) {
            this.isOutModed = isOutModed;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setSecond_content(String second_content) {
            this.second_content = second_content;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public void setTopic_article_id(int topic_article_id) {
            this.topic_article_id = topic_article_id;
        }

        public void setUserPhoto(String userPhoto) {
            this.userPhoto = userPhoto;
        }

        public void setWeb_url(String web_url) {
            this.web_url = web_url;
        }
    }
}

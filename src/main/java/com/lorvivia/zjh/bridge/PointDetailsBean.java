/*
 * Describes one point entry with its text, creation time, counters, flags, pictures, sender,
 * village name and comment list; each comment and the sender use their own nested types. Unlike
 * the read-only beans nearby, it has setters for most fields, so code can build or update an entry
 * in place. Some fields are write-only here: img_num on the entry, height and width on pictures,
 * and sex and truename on the sender have setters but no getters.
 */
package com.lorvivia.zjh.bridge;

import java.util.List;

public class PointDetailsBean {
    /**
     * comment_num is a separate counter, and setComments does not change it, so the two stay in
     * step only if callers update both.
     */
    private int comment_num;
    private List<CommentsBean> comments;
    private String content;
    private long create_time;
    private int img_num;
    /**
     * is_auth, is_like and is_top are ints, not booleans. is_auth and is_top have getters but no
     * setters.
     */
    private int is_auth;
    private int is_like;
    private int is_top;
    private int like_num;
    /**
     * The getters return the stored lists themselves, so changing a returned list changes this
     * bean.
     */
    private List<PicturesBean> pictures;
    private int point_id;
    private SenderBean sender;
    private String village_name;

    public int getComment_num() {
        return comment_num;
    }

    public List<CommentsBean> getComments() {
        return comments;
    }

    public String getContent() {
        return content;
    }

    public long getCreate_time() {
        return create_time;
    }

    public int getIs_auth() {
        return is_auth;
    }

    public int getIs_like() {
        return is_like;
    }

    public int getIs_top() {
        return is_top;
    }

    public int getLike_num() {
        return like_num;
    }

    public List<PicturesBean> getPictures() {
        return pictures;
    }

    public int getPoint_id() {
        return point_id;
    }

    public SenderBean getSender() {
        return sender;
    }

    public String getVillage_name() {
        return village_name;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public void setComments(List<CommentsBean> comments) {
        this.comments = comments;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setImg_num(int img_num) {
        this.img_num = img_num;
    }

    /**
     * Sets only the flag and leaves like_num as it is, so a caller toggling a like sets both to
     * keep them consistent.
     */
    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    public void setLike_num(int like_num) {
        this.like_num = like_num;
    }

    public void setPictures(List<PicturesBean> pictures) {
        this.pictures = pictures;
    }

    public void setPoint_id(int point_id) {
        this.point_id = point_id;
    }

    public void setSender(SenderBean sender) {
        this.sender = sender;
    }

    public void setVillage_name(String village_name) {
        this.village_name = village_name;
    }

    /**
     * One comment with an id, text, creation time, a replier_name and its own SenderBean. Every
     * field has both a getter and a setter.
     */
    public static class CommentsBean {
        private int comment_id;
        private String content;
        private long create_time;
        private String replier_name;
        private SenderBean sender;

        public int getComment_id() {
            return comment_id;
        }

        public String getContent() {
            return content;
        }

        public long getCreate_time() {
            return create_time;
        }

        public String getReplier_name() {
            return replier_name;
        }

        public SenderBean getSender() {
            return sender;
        }

        public void setComment_id(int comment_id) {
            this.comment_id = comment_id;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCreate_time(long create_time) {
            this.create_time = create_time;
        }

        public void setReplier_name(String replier_name) {
            this.replier_name = replier_name;
        }

        public void setSender(SenderBean sender) {
            this.sender = sender;
        }
    }

    /**
     * Only url can be read back; height and width can be set but have no getters.
     */
    public static class PicturesBean {
        private int height;
        private String url;
        private int width;

        public String getUrl() {
            return url;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setWidth(int width) {
            this.width = width;
        }
    }

    /**
     * Author data used both by the entry and by each comment, so one class describes both kinds of
     * sender.
     */
    public static class SenderBean {
        /**
         * is_auth has a getter but no setter, while sex and truename have setters but no getters.
         */
        private int is_auth;
        private String nickname;
        private String sex;
        private String truename;
        private String userPhoto;
        /**
         * user_id is a long here, while point_id and comment_id are ints.
         */
        private long user_id;

        public int getIs_auth() {
            return is_auth;
        }

        public String getNickname() {
            return nickname;
        }

        public String getUserPhoto() {
            return userPhoto;
        }

        public long getUser_id() {
            return user_id;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public void setTruename(String truename) {
            this.truename = truename;
        }

        public void setUserPhoto(String userPhoto) {
            this.userPhoto = userPhoto;
        }

        public void setUser_id(long user_id) {
            this.user_id = user_id;
        }
    }
}

/*
 * A notice's fields. articleID and createTime are public as well as having getters. views is the
 * only field with a setter, so a caller can change the view count in place.
 */
package com.lorvivia.zjh.bridge;

public class VillageNoticeBean {
    public Long articleID;
    private String author;
    private String content;
    public String createTime;
    private String thumbPic;
    private String title;
    /**
     * A boxed Long, so it can be null, and unboxing a null views throws NullPointerException.
     */
    private Long views;
    private String villageName;

    public Long getArticleID() {
        return articleID;
    }

    public String getAuthor() {
        return author;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getThumbPic() {
        return thumbPic;
    }

    public String getTitle() {
        return title;
    }

    public Long getViews() {
        return views;
    }

    public String getVillageName() {
        return villageName;
    }

    public void setViews(Long views) {
        this.views = views;
    }
}

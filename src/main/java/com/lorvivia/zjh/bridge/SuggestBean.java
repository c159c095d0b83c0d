/*
 * A content text with its create_time, a list of PicturesBean urls and a list of ReplyBean
 * entries. Each reply has its own content and create_time.
 */
package com.lorvivia.zjh.bridge;

import java.util.List;

public class SuggestBean {
    private String content;
    private String create_time;
    /**
     * Either list is null, not empty, when nothing has filled it.
     */
    private List<PicturesBean> pictures;
    private List<ReplyBean> reply;

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public List<PicturesBean> getPictures() {
        return pictures;
    }

    public List<ReplyBean> getReply() {
        return reply;
    }

    public static class PicturesBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }

    public static class ReplyBean {
        private String content;
        private String create_time;

        public String getContent() {
            return content;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}

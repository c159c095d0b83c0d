/*
 * Holds a list of article rows. Each row carries an article's id, title, introduction, colours,
 * tags, counts, image and web url, and a creation time. All fields are read-only here; the class
 * has getters only and no setters.
 */
package com.lorvivia.zjh.bridge;

import java.io.Serializable;
import java.util.List;

public class ArticleListBean {
    /**
     * Stays null until set from outside, so callers must check it before iterating.
     */
    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    /**
     * Only the row type is Serializable, so a single row can be serialized on its own while the
     * outer list bean cannot.
     */
    public static class RowsBean implements Serializable {
        private String article_id;
        private String article_introduction;
        private String article_title;
        private String backgroudcolor;
        private String color;
        /**
         * A primitive long, so a missing value reads as 0.
         */
        private long create_time;
        /**
         * The like and read counts are kept as text, not numbers.
         */
        private String goods_nums;
        private String img_url;
        private String read_nums;
        private String tags;
        private String web_url;

        public String getArticle_id() {
            return article_id;
        }

        public String getArticle_introduction() {
            return article_introduction;
        }

        public String getArticle_title() {
            return article_title;
        }

        public String getBackgroudcolor() {
            return backgroudcolor;
        }

        public String getColor() {
            return color;
        }

        public long getCreate_time() {
            return create_time;
        }

        public String getGoods_nums() {
            return goods_nums;
        }

        public String getImg_url() {
            return img_url;
        }

        public String getRead_nums() {
            return read_nums;
        }

        public String getTags() {
            return tags;
        }

        public String getWeb_url() {
            return web_url;
        }
    }
}

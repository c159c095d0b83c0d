/*
 * Holds a rows list of gift entries. Each entry has content, a cover picture, a creation time, an
 * id, a merchant name and a title.
 */
package com.lorvivia.zjh.bridge;

import java.util.List;

public class GiftListBean {
    private List<RowsEntity> rows;

    public List<RowsEntity> getRows() {
        return rows;
    }

    public static class RowsEntity {
        private String content;
        private String cover_pic;
        /**
         * A long that reads 0 when never filled.
         */
        private long create_time;
        private int id;
        private String merchant_name;
        private String title;

        public String getContent() {
            return content;
        }

        public String getCover_pic() {
            return cover_pic;
        }

        public long getCreate_time() {
            return create_time;
        }

        public int getId() {
            return id;
        }

        public String getMerchant_name() {
            return merchant_name;
        }

        public String getTitle() {
            return title;
        }

        /**
         * The only setter in the row, so the cover image of a row can be replaced in place.
         */
        public void setCover_pic(String cover_pic) {
            this.cover_pic = cover_pic;
        }
    }
}

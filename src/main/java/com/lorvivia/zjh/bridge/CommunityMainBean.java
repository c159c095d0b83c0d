/*
 * The outer class has no fields of its own. It only groups two nested read-only holders: an
 * article type with a status and a name, and a banner with an id, an image URL, a type number and
 * a url.
 */
package com.lorvivia.zjh.bridge;

public class CommunityMainBean {

    public static class ArticleTypeBean {
        private int status;
        private String type_name;

        public int getStatus() {
            return status;
        }

        public String getType_name() {
            return type_name;
        }
    }

    public static class BannersBean {
        private int banner_id;
        private String img_url;
        private int type;
        private String url;

        public int getBanner_id() {
            return banner_id;
        }

        public String getImg_url() {
            return img_url;
        }

        public int getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }
    }
}

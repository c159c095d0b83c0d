/*
 * A share payload: body holds title, description and link strings. body itself is null when
 * absent.
 */
package com.lorvivia.zjh.bridge;

public class ShareBean {
    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {
        private String desc;
        private String link;
        private String title;

        public String getDesc() {
            return desc;
        }

        public String getLink() {
            return link;
        }

        public String getTitle() {
            return title;
        }
    }
}

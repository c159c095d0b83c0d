/*
 * A topic's id, title, introduction, header image, tags and read count, two color strings, and a
 * list of ImageUrl comment images. It is Serializable, and so is the nested ImageUrl, so a topic
 * serializes whole with its images.
 */
package com.lorvivia.zjh.bridge;

import java.io.Serializable;
import java.util.List;

public class TopicColumnBean implements Serializable {
    private String background_color;
    private String color;
    private List<ImageUrl> comment_imgs;
    private String img_url;
    /**
     * Held as a string, not a number, so it must be parsed before any arithmetic.
     */
    private String read_nums;
    private String tags;
    private int topic_id;
    private String topic_introduction;
    private String topic_title;

    public String getBackground_color() {
        return background_color;
    }

    public String getColor() {
        return color;
    }

    public List<ImageUrl> getComment_imgs() {
        return comment_imgs;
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

    public int getTopic_id() {
        return topic_id;
    }

    public String getTopic_introduction() {
        return topic_introduction;
    }

    public String getTopic_title() {
        return topic_title;
    }

    public static class ImageUrl implements Serializable {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}

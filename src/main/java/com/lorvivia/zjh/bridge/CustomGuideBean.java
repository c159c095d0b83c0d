/*
 * Groups a list of PushContent entries, one BackgroundImg with three image strings, a
 * guide_language string and a list of GuideOption entries. All four types here are plain holders:
 * the getters return stored references and the setters keep what they are given, with no checks or
 * conversion. The nested classes are static, so each can be created without a CustomGuideBean
 * instance.
 */
package com.lorvivia.zjh.bridge;

import java.util.List;

/**
 * 自定义推送消息实体
 */

public class CustomGuideBean {
    private List<PushContent> adv_content;
    /**
     * The field and its accessors are spelled backgroup_img while the type is BackgroundImg; any
     * code that looks the field up by name must use backgroup_img.
     */
    private BackgroundImg backgroup_img;
    private String guide_language;
    private List<GuideOption> guide_option;

    public List<PushContent> getAdv_content() {
        return adv_content;
    }

    public BackgroundImg getBackgroup_img() {
        return backgroup_img;
    }

    public String getGuide_language() {
        return guide_language;
    }

    public List<GuideOption> getGuide_option() {
        return guide_option;
    }

    public void setAdv_content(List<PushContent> adv_content) {
        this.adv_content = adv_content;
    }

    public void setBackgroup_img(BackgroundImg backgroup_img) {
        this.backgroup_img = backgroup_img;
    }

    public void setGuide_language(String guide_language) {
        this.guide_language = guide_language;
    }

    public void setGuide_option(List<GuideOption> guide_option) {
        this.guide_option = guide_option;
    }

    public static class PushContent {
        /**
         * PushContent and GuideOption each have their own option_content field; they are
         * independent values in different objects.
         */
        private String option_content;
        private String push_id;
        private String push_tag;
        /**
         * push_time is a boxed Long, so it stays null until set, whereas push_type is a primitive
         * int that reads 0 when never set.
         */
        private Long   push_time;
        private String push_title;
        private int    push_type;
        private String push_url;

        public String getOption_content() {
            return option_content;
        }

        public String getPush_id() {
            return push_id;
        }

        public String getPush_tag() {
            return push_tag;
        }

        public Long getPush_time() {
            return push_time;
        }

        public String getPush_title() {
            return push_title;
        }

        public int getPush_type() {
            return push_type;
        }

        public String getPush_url() {
            return push_url;
        }

        public void setOption_content(String option_content) {
            this.option_content = option_content;
        }

        public void setPush_id(String push_id) {
            this.push_id = push_id;
        }

        public void setPush_tag(String push_tag) {
            this.push_tag = push_tag;
        }

        public void setPush_time(Long push_time) {
            this.push_time = push_time;
        }

        public void setPush_title(String push_title) {
            this.push_title = push_title;
        }

        public void setPush_type(int push_type) {
            this.push_type = push_type;
        }

        public void setPush_url(String push_url) {
            this.push_url = push_url;
        }
    }

    /**
     * Keeps onePhoto, twoPhoto and threePhoto as three separate strings, with no check on any of
     * them.
     */
    public static class BackgroundImg {
        private String onePhoto;
        private String threePhoto;
        private String twoPhoto;

        public String getOnePhoto() {
            return onePhoto;
        }

        public String getThreePhoto() {
            return threePhoto;
        }

        public String getTwoPhoto() {
            return twoPhoto;
        }

        public void setOnePhoto(String onePhoto) {
            this.onePhoto = onePhoto;
        }

        public void setThreePhoto(String threePhoto) {
            this.threePhoto = threePhoto;
        }

        public void setTwoPhoto(String twoPhoto) {
            this.twoPhoto = twoPhoto;
        }
    }

    public static class GuideOption {
        private String option_content;
        private String option_name;
        /**
         * An Integer rather than int, so it can be null; unboxing a null, as in getOption_type()
         * == 1, throws NullPointerException.
         */
        private Integer option_type;

        public String getOption_content() {
            return option_content;
        }

        public String getOption_name() {
            return option_name;
        }

        public Integer getOption_type() {
            return option_type;
        }

        public void setOption_content(String option_content) {
            this.option_content = option_content;
        }

        public void setOption_name(String option_name) {
            this.option_name = option_name;
        }

        public void setOption_type(Integer option_type) {
            this.option_type = option_type;
        }
    }
}

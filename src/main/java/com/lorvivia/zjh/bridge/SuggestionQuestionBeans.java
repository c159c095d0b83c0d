/*
 * A menu entry nested three levels deep. It holds the menu's name and detail, a list of DetailBean
 * themes, and under each theme a list of ThemeDetailBean question and name pairs. All three
 * classes are Serializable, so a menu serializes whole.
 */
package com.lorvivia.zjh.bridge;

import java.io.Serializable;
import java.util.List;

public class SuggestionQuestionBeans implements Serializable {
    /**
     * Write-only here: setChoose sets it, but this class has no getter for it.
     */
    private boolean choose;
    private List<DetailBean> detail;
    private String menu_detail;
    private String menu_name;

    public List<DetailBean> getDetail() {
        return detail;
    }

    public String getMenu_detail() {
        return menu_detail;
    }

    public String getMenu_name() {
        return menu_name;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }

    public static class DetailBean implements Serializable {
        private String theme;
        private List<ThemeDetailBean> theme_detail;

        public String getTheme() {
            return theme;
        }

        public List<ThemeDetailBean> getTheme_detail() {
            return theme_detail;
        }

        public static class ThemeDetailBean implements Serializable {
            private String question;
            private String question_name;

            public String getQuestion() {
                return question;
            }

            public String getQuestion_name() {
                return question_name;
            }
        }
    }
}

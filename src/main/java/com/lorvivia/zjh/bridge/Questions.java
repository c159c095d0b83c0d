/*
 * A village name with a list of QuestionsBean entries, each holding content, a question_label and
 * an int type. Both classes are Serializable. After loading, only the list and each entry's
 * content can be changed, because only they have setters.
 */
package com.lorvivia.zjh.bridge;

import java.io.Serializable;
import java.util.List;

public class Questions implements Serializable {
    private List<QuestionsBean> questions;
    private String village_name;

    public List<QuestionsBean> getQuestions() {
        return questions;
    }

    public String getVillage_name() {
        return village_name;
    }

    public void setQuestions(List<QuestionsBean> questions) {
        this.questions = questions;
    }

    public static class QuestionsBean implements Serializable {
        private String content;
        private String question_label;
        /**
         * A primitive int, so it reads 0 when not set.
         */
        private int type;

        public String getContent() {
            return content;
        }

        public String getQuestion_label() {
            return question_label;
        }

        public int getType() {
            return type;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}

/*
 * Holds one article's title, body content and image url, with getters only; the class itself never
 * sets the fields.
 */
package com.lorvivia.zjh.bridge;

public class ArticleDetailBean {
    private String article_content;
    private String article_imgurl;
    private String article_title;

    public String getArticle_content() {
        return article_content;
    }

    public String getArticle_imgurl() {
        return article_imgurl;
    }

    public String getArticle_title() {
        return article_title;
    }
}

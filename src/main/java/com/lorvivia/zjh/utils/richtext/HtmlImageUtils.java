/*
 * Rewrites every img in an HTML string to full width and automatic height using jsoup.
 */
package com.lorvivia.zjh.utils.richtext;

import org.jsoup.nodes.Element;

/**
 * 页面处理工具类
 */

public class HtmlImageUtils {
    /**
     * 缩小图片宽度
     */
    public static String fitImagesToWidth(String body) {
        Element doc = org.jsoup.Jsoup.parse(body);

        for (Element element : doc.select("img")) {

            element.attr("width","100%");
            element.attr("height","auto");
        }
        // jsoup wraps a fragment in html, head and body, so the whole document comes back.
        return doc.toString();
    }
}

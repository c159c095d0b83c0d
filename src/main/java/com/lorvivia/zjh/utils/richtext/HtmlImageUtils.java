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
        Element doc = org.jsoup.a_2.a(body);

        for (Element element : doc.V("img")) {

            com.lorvivia.zjh.R("width","100%");
            com.lorvivia.zjh.R("height","auto");
        }
        return doc.toString();
    }
}

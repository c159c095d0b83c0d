package com.lorvivia.zjh.module.jscall;

/**
 * JavaScript调用本地Java
 */
public interface JsCall {
    //调用
    void call();

    /**
     * 获取 title
     */
    String getTitle();

    /**
     * 获取 subtitle
     */
    String getSubtitle();
}

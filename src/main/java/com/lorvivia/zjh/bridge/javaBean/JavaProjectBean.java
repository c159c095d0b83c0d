/*
 * A project's name with a boxed Long id that may be null.
 */
package com.lorvivia.zjh.bridge.javaBean;

public class JavaProjectBean {
    private Long id;
    private String name;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}

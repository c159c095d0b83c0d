/*
 * A menu tree: each node has a code and a list of child nodes. children is null unless filled, so
 * a recursive walk must null-check it at every node.
 */
package com.lorvivia.zjh.bridge.javaBean;

import java.util.List;

public class JavaMenuBean {
    private List<JavaMenuBean> children;
    private String code;

    public List<JavaMenuBean> getChildren() {
        return children;
    }

    public String getCode() {
        return code;
    }
}

/*
 * Serializable holder of a single name, which can be both read and changed.
 */
package com.lorvivia.zjh.bridge;

import java.io.Serializable;

public class Entity implements Serializable {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

/*
 * Plain holder for a public name field, with a matching getter.
 */
package com.lorvivia.zjh.model.named;

public class NamedItem {
    public String name;

    public String getName() {
        return name;
    }
}

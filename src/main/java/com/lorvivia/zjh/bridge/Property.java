/*
 * Holds an icon number and a title, each readable but never set here.
 */
package com.lorvivia.zjh.bridge;

public class Property {
    private int icon;
    private String title;

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }
}

/*
 * Receives the tapped string and its index in the shown array.
 */
package com.lorvivia.zjh.ui.view.dialog;

public interface OnListItemSelectedListener {
    public void onListItemSelected(String item, int index);
}

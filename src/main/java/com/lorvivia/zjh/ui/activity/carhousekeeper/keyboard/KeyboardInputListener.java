/*
 * Callbacks a keyboard host implements: text input, delete and clear.
 */
package com.lorvivia.zjh.ui.activity.carhousekeeper.keyboard;

public interface KeyboardInputListener {
    void onInput(String input);

    void onDelete();

    void onClear();
}

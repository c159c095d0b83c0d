/*
 * Single-method callback that reports only a successful door opening.
 */
package com.lorvivia.zjh.ui.activity.opendoors;

public interface DoorOpenCallback {
    void onSuccess();
}

package com.lorvivia.zjh.module.easemob;

/**
 * Single-callback listener; onTrigger takes no arguments.
 */
public interface SimpleListener {
    void onTrigger();
}

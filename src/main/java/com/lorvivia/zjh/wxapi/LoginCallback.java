/*
 * Told whether a WeChat authorisation request went out; false means WeChat isn't installed.
 */
package com.lorvivia.zjh.wxapi;

public interface LoginCallback{
    void onResult(boolean result);
}

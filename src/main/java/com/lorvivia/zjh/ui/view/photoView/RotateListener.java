/*
 * Callback that receives a rotation step in degrees and the pivot point it turns about.
 */
package com.lorvivia.zjh.ui.view.photoView;

interface RotateListener {
    void onRotate(float angle, float px, float py);
}

// Stand-in for the AnyChat video-call SDK's video helper: surfaces that remote video would be drawn
// on are bound under an index; no video comes here, so choosing whose video one shows does nothing.
package com.bairuitech.anychat;

import android.view.SurfaceHolder;

public class AnyChatVideoHelper {

    private int bound;

    /** Binds the surface; returns its index. */
    public int bindVideo(SurfaceHolder holder) {
        return bound++;
    }

    public void SetVideoUser(int index, int userId) {
    }
}

// Stand-in for the AnyChat video-call SDK's camera helper: there is no video server to send the
// camera's picture to, so choosing the camera and the preview surface's calls do nothing.
package com.bairuitech.anychat;

import android.content.Context;
import android.view.SurfaceHolder;

public class AnyChatCameraHelper implements SurfaceHolder.Callback {

    public void SetContext(Context context) {
    }

    /** 0: back camera, 1: front camera. */
    public void SelectVideoCapture(int camera) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}

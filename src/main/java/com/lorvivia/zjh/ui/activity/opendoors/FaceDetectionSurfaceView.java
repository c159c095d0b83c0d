/*
 * Shows a front-camera preview and, while the static detecting flag is set, turns preview frames
 * into Base64 JPEG strings for NetworkCallBack. When the surface is created, openFrontCamera opens
 * the first front camera, sets its parameters and orientation, and arms a one-shot preview
 * callback. Each frame re-arms that callback after 500 ms, so frames are sampled about twice a
 * second at most. A frame taken while detecting is set is decoded from NV21, rotated, compressed
 * and passed to the callback. When the surface is destroyed the camera is released, detecting is
 * cleared and uiCallBack is dropped.
 */
package com.lorvivia.zjh.ui.activity.opendoors;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.lorvivia.zjh.utils.DensityUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

public class FaceDetectionSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = FaceDetectionSurfaceView.class.getSimpleName();
    private SurfaceHolder surfaceHolder;
    private UiCallBack uiCallBack;
    private Camera camera;
    /**
     * Static, so every instance shares it. Frames are ignored while it is false, and releaseCamera
     * resets it to false.
     */
    public static boolean detecting;
    /**
     * Set only when the handler receives message 100.
     */
    private boolean previewStarted;
    private NetworkCallBack networkCallBack;
    /**
     * Set in openFrontCamera from getRotateResult and added to 180 when captured frames are
     * rotated.
     */
    private int rotation;

    public FaceDetectionSurfaceView(Context context) {
        this(context, null);
    }

    public FaceDetectionSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FaceDetectionSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHolder();
    }


    private void initHolder() {
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d(TAG, "surfaceCreated: ");
        openFrontCamera(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d(TAG, "surfaceChanged: ");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(TAG, "surfaceDestroyed: ");
        releaseCamera();
    }

    private void releaseCamera() {
        Log.d(TAG, "releaseCamera: ");
        if (camera != null) {
            // Drops any pending message 100 first, so the handler does not arm a callback on a
            // released camera.
            handler.removeMessages(100);
            camera.stopPreview(); //停止预览
            camera.setOneShotPreviewCallback(null);
            camera.lock(); //锁定摄像头
            camera.release();
            camera = null;
            // After a release, setUiCallBack has to be called again before the next
            // surfaceCreated. openFrontCamera calls uiCallBack.showMessage without a null check
            // when there is no front camera.
            uiCallBack = null;
            detecting = false;
        }
    }

    /**
     * Returns "" for a null bitmap or when compression fails. It compresses as JPEG at quality 20,
     * and Base64.DEFAULT breaks the text into lines.
     */
    public String bitmapToBase64(Bitmap bitmap) {
        String strBase64 = "";
        if (bitmap == null) {
            return strBase64;
        }

        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 20, baos);
            baos.flush();
            baos.close();

            byte[] bytes = baos.toByteArray();
            strBase64 = Base64.encodeToString(bytes, Base64.DEFAULT);
        } catch (Exception e) {
        } finally {
            try {
                if (baos != null) baos.close();
            } catch (Throwable e) {
            }
        }
        return strBase64;
    }


    /**
     * True as soon as any camera reports the requested facing.
     */
    private static boolean hasCameraFacing(int cameraFacing) {

        int numberOfCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraFacing == cameraInfo.facing) {
                return true;
            }
        }
        return false;
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A message with what 100 must carry the Camera in obj; handling it arms the one-shot
            // callback on that camera.
            if (msg.what == 100) {
                previewStarted = true;
                Camera camera = (Camera) msg.obj;
                camera.setOneShotPreviewCallback(previewCallback);
            }
        }
    };

    Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(final byte[] data, Camera camera) {
            Log.d(TAG, "onPreviewFrame: ");
            // One-shot callbacks fire only once, so re-arming after 500 ms is the only thing that
            // keeps frames coming while detecting is off.
            if (!detecting) {  //如果当前没有在检测的过程中，就去掉用第一帧预览，否则
                new Handler().postDelayed(new Runnable() {// 更新预览界面之间为500毫秒
                    @Override
                    public void run() {
                        // Checks the field rather than the callback argument, so a re-arm
                        // scheduled before releaseCamera does nothing afterward.
                        if (FaceDetectionSurfaceView.this.camera != null) {
                            FaceDetectionSurfaceView.this.camera.setOneShotPreviewCallback(previewCallback);
                        }
                    }
                }, 500);
                return;
            }
            Log.d(TAG, "onPreviewFrame: ");
            final Camera.Size previewSize = camera.getParameters().getPreviewSize();//获取尺寸,格式转换的时候要用到
            new AsyncTask<Void, Void, Bitmap>() {
                @Override
                protected Bitmap doInBackground(Void... params) {
                    // Assumes NV21 data, which matches the format set in setCameraParameters.
                    YuvImage yuvImage = new YuvImage(data, ImageFormat.NV21, previewSize.width, previewSize.height, null);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    //压缩格式
                    yuvImage.compressToJpeg(new Rect(0, 0, previewSize.width, previewSize.height), 90, stream);
                    byte[] bytes = stream.toByteArray();
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    Matrix matrix = new Matrix();
                    // For example, rotation 270 gives 450 degrees, the same as a 90-degree turn.
                    matrix.setRotate(180 + rotation);
                    // The full frame is used. With a 90 or 270 degree turn the result's width and
                    // height are swapped relative to previewSize.
                    Bitmap rotatedBmp = Bitmap.createBitmap(bitmap, 0, 0, previewSize.width, previewSize.height, matrix, false);
                    Bitmap resultBmp = Bitmap.createBitmap(rotatedBmp);
                    bitmap.recycle();
                    return resultBmp;
                }

                @Override
                protected void onPostExecute(Bitmap result) {
                    Log.d(TAG, "onPostExecute: w " + result.getWidth() + " h " + result.getHeight());
                    if (networkCallBack != null) {
                        networkCallBack.onNetworkResult(bitmapToBase64(result));
                    }
                    // The bitmap is recycled right after encoding, so the callback gets only the
                    // string.
                    result.recycle();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (FaceDetectionSurfaceView.this.camera != null) {
                                FaceDetectionSurfaceView.this.camera.setOneShotPreviewCallback(previewCallback);
                            }
                        }
                    }, 500);
                }
            }.execute();
        }
    };
    /**
     * getRotateResult casts this to Activity, so the view must be created with an Activity
     * context.
     */
    private Context context = getContext();

    /**
     * After the loop, cameraInfo holds the first front camera, or the last camera when there is no
     * front one. For a front camera with orientation 270 and display ROTATION_0, the result is
     * (360 - 270 % 360) % 360 = 90.
     */
    private int getRotateResult() {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                break;
            }
        }
        int rotation = ((Activity) context).getWindowManager().getDefaultDisplay().getRotation();
        int resultRotation = 0;
        switch (rotation) {
            case Surface.ROTATION_0: {
                resultRotation = 0;
                break;
            }
            case Surface.ROTATION_90: {
                resultRotation = 90;
                break;
            }
            case Surface.ROTATION_180: {
                resultRotation = 180;
                break;
            }
            case Surface.ROTATION_270: {
                resultRotation = 270;
                break;
            }
            default:
                break;
        }
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - ((resultRotation + cameraInfo.orientation) % 360)) % 360;
        } else {
            return (cameraInfo.orientation - resultRotation + 360) % 360;
        }
    }

    /**
     * Opens only the first front camera. Preview starts before the display orientation is set, and
     * rotation is computed before the first frame is requested.
     */
    public void openFrontCamera(SurfaceHolder holder) {

        if (!hasCameraFacing(Camera.CameraInfo.CAMERA_FACING_FRONT)) {
            uiCallBack.showMessage("当前检测您的手机没有前置摄像头");
            return;
        }
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                try {
                    // Camera.open throws when the camera is busy or permission is missing. Any
                    // exception is handled below: the camera is released, an error goes to
                    // uiCallBack and a toast is shown.
                    camera = Camera.open(i);
                    startCameraPreview(camera, holder);
                    setCameraDisplayOrientation(camera);
                    rotation = getRotateResult();
                    camera.setOneShotPreviewCallback(previewCallback); //开启第一帧预览
                } catch (Exception e) {
                    e.printStackTrace();
                    if (camera != null) {
                        camera.release();
                    }
                    camera = null;
                    if (uiCallBack != null) {
                        uiCallBack.showError("请在设置界面打开相机权限");
                    }
                    Toast.makeText(context, "打开前置摄像头失败", Toast.LENGTH_SHORT).show();
                }
                // Stops after the first front camera, whether or not opening it worked.
                break;
            }
        }
    }

    public UiCallBack getUiCallBack() {
        return uiCallBack;
    }

    public void setUiCallBack(UiCallBack uiCallBack) {
        this.uiCallBack = uiCallBack;
    }

    private void startCameraPreview(Camera camera, SurfaceHolder holder) {
        // Both the null-holder exception and the wrapped IOException reach openFrontCamera's catch
        // block.
        if (holder == null) {
            throw new NullPointerException("SurfaceHolder is null");
        }
        try {
            camera.setPreviewDisplay(holder);
            setCameraParameters(camera, DensityUtils.getScreenWidth(context), DensityUtils.getScreenHeight(context));
            camera.startPreview();
        } catch (IOException ex) {
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }
    }

    public void setCameraDisplayOrientation(Camera camera) {
        camera.setDisplayOrientation(getRotateResult());
    }

    private void setCameraParameters(Camera camera, int width, int height) {
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewFormat(ImageFormat.NV21);
        List<Camera.Size> allSupportPreviewSize = parameters.getSupportedPreviewSizes();
        // Height over width, compared in getProperSize with each size's width over height. A
        // 1080×1920 portrait screen gives 1.777…, which matches a 1920×1080 preview size.
        float screenRatio = (float) height / width;
        Camera.Size previewSize = getProperSize(allSupportPreviewSize, screenRatio);
        if (previewSize == null) {
            previewSize = parameters.getPreviewSize();
        }
        parameters.setPreviewSize(previewSize.width, previewSize.height);
        List<Camera.Size> allSupportPictureSizes = parameters.getSupportedPictureSizes();
        Camera.Size picSize = getProperSize(allSupportPictureSizes, screenRatio);
        if (picSize == null) {
            picSize = parameters.getPictureSize();
        }
        parameters.setPictureSize(picSize.width, picSize.height);
        parameters.setJpegQuality(100);
        if (parameters.getSupportedFocusModes().contains(
                Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            //1连续对焦
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        // Applies the parameters through the field, not the argument. openFrontCamera passes the
        // same camera that it stored in the field.
        this.camera.setParameters(parameters);
    }

    /**
     * Returns the first size whose ratio equals screenRatio exactly, then the first exact 4:3 size,
     * and otherwise null.
     */
    private Camera.Size getProperSize(List<Camera.Size> allSupportPreviewSize, float screenRatio) {
        Log.d(TAG, "getProperSize: screenRatio = " + screenRatio);
        Camera.Size previewSize = null;
        for (Camera.Size size : allSupportPreviewSize) {
            float currentRatio = ((float) size.width) / size.height;
            // Exact float comparison, so a size is chosen only when its division gives exactly the
            // same float as screenRatio.
            if (currentRatio - screenRatio == 0) {
                previewSize = size;
                break;
            }
        }
        if (previewSize == null) {
            for (Camera.Size size : allSupportPreviewSize) {
                float curRatio = ((float) size.width) / size.height;
                if (curRatio == 4f / 3) {
                    previewSize = size;
                    break;
                }
            }
        }
        return previewSize;
    }

    public NetworkCallBack getNetworkCallBack() {
        return networkCallBack;
    }

    public void setNetworkCallBack(NetworkCallBack networkCallBack) {
        this.networkCallBack = networkCallBack;
    }

    /**
     * Receives one Base64 JPEG string per processed frame, on the thread that runs onPostExecute.
     */
    public interface NetworkCallBack {
        void onNetworkResult(String base64String);
    }

    /**
     * showMessage is used when there is no front camera, and showError when opening the camera
     * fails.
     */
    public interface UiCallBack {
        void showMessage(String msg);

        void showError(String error);
    }
}

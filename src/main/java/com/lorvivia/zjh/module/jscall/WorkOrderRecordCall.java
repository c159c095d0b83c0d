/*
 * Records a voice note for a work order and returns it to the web page. call asks for microphone
 * and storage permissions. Once they are granted, showRecordPopup opens a full-screen popup that
 * starts AudioRecorder, shows the elapsed seconds, and stops at 60 seconds or when the user taps
 * complete. When the recorder reports the finished file, uploadRecording sends it through
 * BusinessApi and passes the returned source and the duration to the page's getOrderRecordPath as
 * JSON. The recorder and elapsedSeconds fields carry state between these steps.
 */
package com.lorvivia.zjh.module.jscall;

import android.Manifest;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.WorkRecordBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.webview.BaseBrowserActivity;
import com.lorvivia.zjh.ui.view.dialog.ISimpleDialogListener;
import com.lorvivia.zjh.utils.AudioRecorder;
import com.lorvivia.zjh.utils.WindowUtils;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.io.File;
import java.util.List;
import java.util.Map;

public class WorkOrderRecordCall extends JsCallBase {

    /**
     * A new recorder is created on each call. The popup buttons, the timer listener and the
     * completion callback all use this instance.
     */
    AudioRecorder recorder;

    public WorkOrderRecordCall(BaseBrowserActivity activity, Map<String, String> params) {
        super(activity, params);
    }

    @Override
    public void call() {
        // The recorder is created before the permission request, so it exists by the time the
        // granted callback builds the popup.
        recorder = new AudioRecorder();
        AndPermission.with(activity)
                .permission(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .rationale(new Rationale() {
                    @Override
                    public void showRationale(Context context, List<String> permissions, RequestExecutor request) {
                        // The request continues at once, so no explanation is shown before the
                        // system permission prompt.
                        request.execute();
                    }
                })
                // 用户允许了权限
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        showRecordPopup(activity.getWebView());
                    }
                })
                .onDenied(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // If the user chose never to be asked again, the dialog offers to open the
                        // permission settings. Otherwise it only says that recording cannot be
                        // used.
                        if (AndPermission.hasAlwaysDeniedPermission(activity, permissions)) {
                            activity.showConfirmDialog("权限提示", "需要录音和存储权限，否则无法使用！请到设置界面打开!",
                                    new ISimpleDialogListener() {
                                        @Override
                                        public void onSelected(int requestCode) {
                                            AndPermission.permissionSetting(activity).execute();
                                        }

                                        @Override
                                        public void onCanceled(int requestCode) {

                                        }
                                    });
                        } else {
                            activity.showAlertDialog("权限提示", "需要录音和存储权限，否则无法使用！",
                                    new ISimpleDialogListener() {
                                        @Override
                                        public void onSelected(int requestCode) {

                                        }

                                        @Override
                                        public void onCanceled(int requestCode) {

                                        }
                                    });
                        }
                    }
                })
                .start();
    }

    /**
     * Whole seconds from the latest timer tick; it is read when the upload succeeds. For example,
     * 2500 ms gives 2.
     */
    private long elapsedSeconds;

    private void showRecordPopup(View parentView) {
        View contentView = LayoutInflater.from(activity).inflate(
                R.layout.popup_window_work_order, null);
        TextView timeLabel = contentView.findViewById(R.id.tv_time);
        TextView tvComplete = contentView.findViewById(R.id.tv_complete);
        ImageView ivRefresh = contentView.findViewById(R.id.iv_refresh);
        ImageView ivRecord = contentView.findViewById(R.id.iv_record);


        // The record drawable is loaded with the memory cache skipped and only source data kept in
        // the disk cache.
        DrawableTypeRequest<Integer> requestBuilder =
                Glide.with(activity)
                        .load(R.drawable.record);
        requestBuilder.skipMemoryCache(true);
        requestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
        requestBuilder.into(ivRecord);




        // 创建弹出窗口
        PopupWindow pw = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // Because the popup fills the screen and is not focusable, touches reach only its own
        // views. The empty ColorDrawable gives it a transparent background.
        pw.setTouchable(true);
        pw.setFocusable(false);
        pw.setOutsideTouchable(false);
        pw.setBackgroundDrawable(new ColorDrawable());
        // 显示在指定的位置
        pw.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
        // 设置背景色

        WindowUtils.setWindowAlpha(activity, 0.5f);
        pw.setOnDismissListener(new WindowAlphaResetListener());
        // 为弹出的窗口添加点击事件

        tvComplete.setOnClickListener(v -> {
            recorder.stopRecord();
            // 关闭窗口
            pw.dismiss();
        });
        // Re-record resets and restarts the recorder and clears the label; elapsedSeconds follows
        // again from the next tick.
        ivRefresh.setOnClickListener(v -> {
            recorder.reset();
            recorder.startRecord();
            timeLabel.setText("0s");
        });

        // Recording starts as soon as the popup appears, without a tap.
        recorder.init();
        recorder.startRecord();
        recorder.setOnRecordListener(new AudioRecorder.OnRecordListener() {
            @Override
            public void onRecordTime(long recordMillis) {
                // Integer division truncates: 59999 ms shows 59s and 60000 ms shows 60s.
                timeLabel.setText(recordMillis / 1000 + "s");
                elapsedSeconds = recordMillis / 1000;
                // The limit fires on a tick between 60000 and 60999 ms. elapsedSeconds is fixed at
                // 60 before stopping so the uploaded duration reads 60.
                if (recordMillis / 1000 == 60) {
                    elapsedSeconds = 60;
                    recorder.stopRecord();
                    // 关闭窗口
                    pw.dismiss();
                }
            }

            @Override
            public void onAudioData(byte[] data, int offset, int len) {

            }

            @Override
            public void onRecordComplete(String recordPath) {
                // The recorder is released before the upload starts, and the path it reports is
                // the file that gets sent.
                recorder.release();
                uploadRecording(recordPath);
            }
        });
    }


    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    private void uploadRecording(String path) {
        File f = new File(path);

        BusinessApi.getInstance().uploadFile("bop-ioc", "default/",
                f,
                new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String s) {

                        WorkRecordBean workRecordBean = new WorkRecordBean();
                        // The success string returned by the upload becomes the recording's src,
                        // paired with the last recorded duration.
                        workRecordBean.setSrc(s);
                        workRecordBean.setDuration(String.valueOf(elapsedSeconds));
                        String jsonData = new Gson().toJson(workRecordBean);
                        // The JSON sits inside single quotes in the script, so the page receives
                        // it as a string argument. The script's return value is ignored.
                        activity.getWebView().evaluateJavascript("javascript:getOrderRecordPath('" + jsonData + "')", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {

                            }
                        });


                    }

                    @Override
                    public void onError(okhttp3.Request request, ResponseException e) {
                        // On failure only a toast is shown and the page is not called, so the user
                        // has to record again.
                        Toast.makeText(activity, "录音上传失败，请重新录制", Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }

    /**
     * Restores full window opacity, undoing the 0.5 alpha set when the popup opened.
     */
    class WindowAlphaResetListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            WindowUtils.setWindowAlpha(activity, 1f);
        }
    }
}

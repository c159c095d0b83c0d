/*
 * Shows the app-update prompt built from the application's UpdateJsonBean and acts on the user's
 * choice. The upgrade button dismisses the prompt and opens a DownloadProgressDialog driven by a
 * DownloadTask. Closing or ignoring cancels the prompt; the cancel listener then asks for storage
 * permission and, once it is granted, downloads the APK in the background into the app's APK
 * directory. An upgrade value of 2 makes the prompt non-cancelable, hides the close and ignore
 * controls, and hides the cancel button of the progress dialog.
 */
package com.lorvivia.zjh.ui.view.dialog;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.UpdateJsonBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.network.request.callback.RequestCallback;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.update.download.DownloadTask;
import com.lorvivia.zjh.utils.AppConstants;
import com.lorvivia.zjh.utils.NetworkUtils;
import com.lorvivia.zjh.utils.SPUtils;
import com.lorvivia.zjh.utils.ZjhLogger;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.io.File;
import java.util.List;

import okhttp3.Request;

public class UpgradeDialog extends Dialog{
    public static final String TAG = UpgradeDialog.class.getSimpleName();
    private BaseActivity activity;
    private UpdateJsonBean updateInfo;

    @BindView(R.id.tips)
    TextView mTips;
    @BindView(R.id.upgrade)
    Button mUpgrade;
    @BindView(R.id.close)
    ImageView mClose;
    @BindView(R.id.btn_ignore)
    TextView mBtnIgnore;

    private boolean checkOnStart = true;
    /**
     * Static, so every instance sees the same flag and at most one background download is started
     * at a time. It is cleared in both the error and the response callbacks.
     */
    private static boolean downloading;
    private boolean hideIgnore;

    public UpgradeDialog(BaseActivity activity) {
        super(activity, R.style.select_dialog_style);
        this.activity = activity;
    }

    public UpgradeDialog(BaseActivity activity, boolean hideIgnore) {
        super(activity, R.style.select_dialog_style);
        this.activity = activity;
        this.hideIgnore = hideIgnore;
    }

    private void startDownload() {
        ZjhLogger.debug(TAG, ZjhLogger.getCallerThreadInfo());
        // A new download starts only when none is in flight and the device is connected; otherwise
        // the call does nothing.
        if (checkOnStart && !downloading && NetworkUtils.isConnected(activity)) {
            downloading = true;
            BusinessApi.getInstance().download(updateInfo.url, new RequestCallback(AppConstants.FilePaths.apkDir, "zjh.apk") {
                @Override
                public void onError(Request call, Exception e) {
                    ZjhLogger.debug(TAG, ZjhLogger.getCallerThreadInfo() + " exception: " + e.getMessage());
                    e.printStackTrace();
                    downloading = false;
                }

                @Override
                public void onResponse(File file) {
                    ZjhLogger.debug(TAG, ZjhLogger.getCallerThreadInfo() + " file: " + file.getName());
                    // Records the downloaded file's byte length, truncated to int, under a
                    // preferences key.
                    SPUtils.getInstance().putInt("upgrade_apk_file_length", (int) file.length());
                    downloading = false;
                }

                @Override
                public void onProgress(float progress) {
                    ZjhLogger.debug(TAG, ZjhLogger.getCallerThreadInfo() + progress);
                }
            });
        }
    }

    public void showDownloadDialog() {
        // This local shadows the field and reads the update info again from the application.
        UpdateJsonBean updateInfo = ZJHApplication.getInstance().getUpdateInfo();

        DownloadProgressDialog.Builder builder = new DownloadProgressDialog.Builder(activity, activity.getSupportFragmentManager(), DownloadProgressDialog.class);
        // setCancelable(false) comes first, because setCancelableOnTouchOutside only changes
        // cancelable when passed true; with false both stay off.
        builder.setCancelable(false);
        builder.setCancelableOnTouchOutside(false);
        // show() only commits the transaction, which runs later. The task and the not-cancelable
        // flag set below are therefore in place before the dialog's buildContent runs.
        DownloadProgressDialog downloadProgressDialog = (DownloadProgressDialog) builder.show();

        DownloadTask task = new DownloadTask(downloadProgressDialog, updateInfo.url);
        downloadProgressDialog.setTask(task);

        // A forced update hides the progress dialog's cancel button.
        downloadProgressDialog.setNotCancelable(updateInfo.upgrade == 2);
        task.execute();
    }

    @OnClick({R.id.upgrade, R.id.close, R.id.btn_ignore})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.upgrade:
                // dismiss(), unlike cancel(), does not fire the cancel listener, so the background
                // download is not started on this path.
                dismiss();
                showDownloadDialog();
                break;
            case R.id.close:
                // In a forced update the close icon is hidden and the tap is ignored.
                if (updateInfo.upgrade != 2) {
                    cancel();
                }
                break;
            case R.id.btn_ignore:
                // cancel() fires the cancel listener, so ignoring a version still leads to the
                // permission request and the background download. The ignored version code is
                // saved afterwards.
                cancel();
                SPUtils.getInstance().putInt("version_code_ignore", updateInfo.getVersionCode());
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_upgrade);
        // Binding must happen before any of the bound views below are touched.
        ButterKnife.bind(this);
        updateInfo = ZJHApplication.getInstance().getUpdateInfo();
        if (updateInfo != null && updateInfo.upgrade == 2) {
            setCancelable(false);
            setCanceledOnTouchOutside(false);
            mClose.setVisibility(View.GONE);
            mBtnIgnore.setVisibility(View.GONE);
        }
        if (hideIgnore) {
            mBtnIgnore.setVisibility(View.GONE);
        }
        mTips.setText(updateInfo.getDescription());

        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                AndPermission.with(activity)
                        .permission(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .rationale(new Rationale() {
                            @Override
                            public void showRationale(Context context, List<String> permissions, RequestExecutor executor) {
                                // The rationale step goes straight on to the request without
                                // showing any explanation.
                                executor.execute();
                            }
                        }).onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        startDownload();
                    }
                }).onDenied(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // Stores true under the first denied permission's name.
                        SPUtils.getInstance().putBoolean(permissions.get(0), true);
                        // The alert is shown only when the user has not chosen to always deny the
                        // permission.
                        if (!AndPermission.hasAlwaysDeniedPermission(activity, permissions)) {
                            activity.showAlertDialog("权限提示", "您已拒绝存储权限，部分功能无法使用！", new ISimpleDialogListener() {
                                @Override
                                public void onSelected(int requestCode) {
                                }

                                @Override
                                public void onCanceled(int requestCode) {
                                }
                            });
                        }
                    }
                }).start();
            }
        });
        SPUtils.getInstance().get("upgrade_apk_file_length", 0);
        File file = new File(AppConstants.FilePaths.apkFile);
        PackageInfo packageArchiveInfo = getContext().getPackageManager().
                getPackageArchiveInfo(AppConstants.FilePaths.apkFile, PackageManager.GET_ACTIVITIES);
        if (packageArchiveInfo != null) {
            int versionCode = packageArchiveInfo.versionCode;
        }
    }

}

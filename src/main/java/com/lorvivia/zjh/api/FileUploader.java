/*
 * Uploads locally kept images and deletes each file unless its matching entry in the server's
 * reply is the two-quote string. uploadAll starts two background scans: the service-platform temp
 * directory with type "sfl" and the community directory with type "topic". In each scan, every key
 * of the map from FileUtils.listDirectoryFiles is parsed as the message ID, and its files go to
 * uploadImages. uploadImages starts one background upload per existing file and blocks on a
 * CountDownLatch until every file has counted down; uploadImage counts down in the response's
 * onAfter.
 */
package com.lorvivia.zjh.api;

import com.lorvivia.zjh.data.TaskExecutor;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.utils.AppConstants;
import com.lorvivia.zjh.utils.FileUtils;
import com.lorvivia.zjh.utils.ZjhLogger;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Request;

/**
 * 用于文件上传
 */
public class FileUploader {
    /**
     * 上传帖子的图片
     */
    private static void uploadTopicImages() {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, List<File>> imageMap = FileUtils.listDirectoryFiles(AppConstants.FilePaths.communityCacheDir);

                if (imageMap == null) {
                    return;
                }

                for (Map.Entry<String, List<File>> entry : imageMap.entrySet()) {
                    try {
                        // A key that is not a number makes Long.valueOf throw inside the per-entry
                        // try, so only that entry is skipped. An ID of zero or less, or an empty
                        // file list, is ignored.
                        Long topicID = Long.valueOf(entry.getKey());
                        List<File> imageFiles = entry.getValue();
                        if (topicID > 0 && !imageFiles.isEmpty()) {
                            FileUploader.uploadImages("topic", topicID, imageFiles, null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 上传帖子或者报事请示的图片
     */
    public static void uploadAll() {
        // 上传服务平台的图片
        uploadSflImages();

        // 上传社区的图片
        uploadTopicImages();
    }

    /**
     * Blocks the calling thread until all uploads finish; both scans call it from inside a
     * TaskExecutor task, so the wait never falls on the caller of uploadAll. An empty list makes a
     * latch of zero, so await returns at once and callback.onAfter still runs. A null list throws
     * on size() and is only logged.
     */
    public static void uploadImages(final String type, final Long messageId, List<File> imageFiles, ResponseCallback<String> callback) {
        try {
            final CountDownLatch latch = new CountDownLatch(imageFiles.size());
            final int count = imageFiles.size();
            for (int i = 0; i < count; i++) {
                final File file = imageFiles.get(i);
                if (file != null && file.exists()) {
                    TaskExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            FileUploader.uploadImage(type, messageId, file, latch);
                        }
                    });
                } else {
                    // Null or missing files count down at once, so the latch can still reach zero.
                    latch.countDown();
                }
            }

            // 等待图片上传完毕
            latch.await();

            if (callback != null) {
                callback.onAfter();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void uploadImage(final String type, final Long messageId, final File file, final CountDownLatch latch) {
        BusinessApi.getInstance().uploadImage(type, messageId, file, new ResponseCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> strings) {
                // 文件名中的数字即服务端返回列表中的下标
                Pattern pattern = Pattern.compile("[^0-9]");
                // The digits of the file name pick the entry in the server's list: "img_2.jpg"
                // becomes "2" and reads index 2. The parse runs outside the try, so only the
                // lookup and the delete are guarded.
                Matcher matcher = pattern.matcher(file.getName());
                String serverFile = matcher.replaceAll("");
                int serverIndex = Integer.parseInt(serverFile);
                ZjhLogger.info("uploadSingleImage", "upload image: " + serverIndex);
                try {
                    String url = strings.get(serverIndex);
                    // When the entry is the literal two-quote string, the file stays on disk.
                    if (!"''".equals(url)) {
                        FileUtils.delete(file);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request call, ResponseException exception) {

            }

            @Override
            public void onProgress(float progress) {

            }

            // The waiting uploadImages call is released only by this countdown, not by onSuccess.
            @Override
            public void onAfter() {
                latch.countDown();
            }
        });
    }

    /**
     * 上传服务平台的图片
     */
    private static void uploadSflImages() {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, List<File>> imageMap = FileUtils.listDirectoryFiles(AppConstants.FilePaths.tempCacheDir);
                if (imageMap == null) {
                    return;
                }
                for (Map.Entry<String, List<File>> entry : imageMap.entrySet()) {
                    try {
                        Long gid = Long.valueOf(entry.getKey());
                        List<File> imageFiles = entry.getValue();
                        // Unlike the topic scan, there is no check on the ID's sign here.
                        if (gid != null && imageFiles != null && imageFiles.size() > 0) {
                            FileUploader.uploadImages("sfl", gid, imageFiles, null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}

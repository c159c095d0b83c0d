/*
 * Downloads a URL into a folder using one shared OkHttp client that sends requests through
 * LocalServerInterceptor. download enqueues a GET, and OkHttp calls back on its own worker thread.
 * There the body is streamed to a file named after the URL's last segment, and percent progress,
 * completion or failure is reported to the caller's DownloadCallback. Callers that update views
 * from these callbacks must post to the UI thread themselves.
 */
package com.lorvivia.zjh.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import com.lorvivia.zjh.data.http.LocalServerInterceptor;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileDownloader {
    private static FileDownloader instance;
    
    /**
     * Built once per FileDownloader, so every download shares its connection pool and the
     * interceptor.
     */
    private final OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new LocalServerInterceptor()).build();
    
    public interface DownloadCallback {
        void onFailure(Exception exception);
        void onComplete();
        void onProgress(int progress);
    }

    private FileDownloader() {}
    
    public static FileDownloader getInstance() {
        if (instance == null) {
            instance = new FileDownloader();
        }
        return instance;
    }

    /**
     * Everything after the last "/" is kept, query included: ".../app.apk?v=2" gives
     * "app.apk?v=2".
     */
    public static String fileNameFromUrl(String url) {
        return url.substring(url.lastIndexOf("/") + 1);
    }
    
    /**
     * mkdirs creates savePath along with any missing parents. It returns false when the folder
     * already exists, and createNewFile then finds the path taken and leaves it as it is.
     */
    private String prepareDirectory(String path) throws IOException {
        File f = new File(path);
        if (!f.mkdirs()) {
            f.createNewFile();
        }
        return f.getAbsolutePath();
    } 
    
    public void download(final String url, final String savePath, final DownloadCallback callback) {
        final Request.Builder builder = new Request.Builder();
        builder.url(url);
        final Request request = builder.build();
        
        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                byte[] buffer = new byte[2048];
                // This runs before the try, so an IOException here leaves onResponse directly and
                // never reaches callback.onFailure.
                String path = prepareDirectory(savePath);
                InputStream inputStream = null;
                FileOutputStream fileOutputStream = null;
                long totalSize = 0;
                long count = 0;
                long downloaded = 0;
                
                try {
                    inputStream = response.body().byteStream();
                    // A non-2xx status becomes an IOException, so the catch below reports it
                    // through onFailure before any file is opened.
                    if (!response.isSuccessful()) {
                        throw new IOException("Unexpected HTTP status " + response.code());
                    }
                    // contentLength is -1 when the server sends no length, and no progress is
                    // reported then.
                    totalSize = response.body().contentLength(); //整段文件大小
                    File file = new File(path, fileNameFromUrl(url));
                    fileOutputStream = new FileOutputStream(file);

                    while ((count = inputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0x0000, (int) count);
                        downloaded += count;
                        if (totalSize > 0) {
                            // For example, 1,024 of 4,096 bytes gives 25. The float is truncated,
                            // so 100 is reported only once every byte has arrived.
                            float progress = downloaded * 1.0f / totalSize * 100;
                            callback.onProgress((int)progress);
                        }
                    }
                    fileOutputStream.flush();
                    // onComplete fires after the flush but before the streams are closed in
                    // finally.
                    callback.onComplete();
                } catch (Exception e) {
                    callback.onFailure(e);
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException ignored) { }
                    }
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException ignored) { }
                    }                   
                }   
            }
        });  
    }
}

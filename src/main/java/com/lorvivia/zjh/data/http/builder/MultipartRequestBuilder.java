/*
 * Builds a multipart form POST. addFile prepares a file part each time it is called, and
 * createRequest puts the params first as text fields, then the file parts in the order they were
 * added.
 */
package com.lorvivia.zjh.data.http.builder;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * POST of a multipart form: the params as fields, then the files as parts.
 */
public class MultipartRequestBuilder extends CallbackRequestBuilder {

    private final List<MultipartBody.Part> fileParts = new ArrayList<MultipartBody.Part>();

    public MultipartRequestBuilder addFile(String partName, String fileName, File file) {
        // The content type is guessed from the file name's extension; when the guess finds no type
        // it returns null, and the part is sent as application/octet-stream.
        String type = URLConnection.guessContentTypeFromName(fileName);
        MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
        // The body reads the file when the request is written, not now, so the file must still
        // exist when the call is sent.
        fileParts.add(MultipartBody.Part.createFormData(partName, fileName, RequestBody.create(mediaType, file)));
        return this;
    }

    @Override
    protected Request.Builder createRequest() {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> param : params.entrySet()) {
            body.addFormDataPart(param.getKey(), param.getValue());
        }
        for (MultipartBody.Part part : fileParts) {
            body.addPart(part);
        }
        return new Request.Builder().url(url).post(body.build());
    }
}

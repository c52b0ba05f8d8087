package com.app.controller;

import android.text.TextUtils;

import com.app.callback.ActionCallback;
import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.net.UploadP;

import java.io.File;

/**
 * 文件上传: the file goes to the server (POST /api/uploads, multipart "file", form "type"), which
 * answers the URL it serves the file at. Sync forms run on worker threads and return "" on failure;
 * async forms answer ActionCallback.weexCallback(url, null) on the main thread, url "" on failure.
 */
public class UploadController extends BaseController {

    public String uploadFile(String path, String type) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return "";
        }
        UploadP result = HTTPCaller.Instance().postFileSync(UploadP.class, url("/api/uploads"), pairs("type", type), "file", new File(path));
        return result != null && result.isErrorNone() && result.getUrl() != null ? result.getUrl() : "";
    }

    public String upload(String path, String type) {
        return uploadFile(path, type);
    }

    public String uploadFileSync(String path, String type) {
        return uploadFile(path, type);
    }

    public void uploadFile(String path, String type, final ActionCallback callback, Object tag) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            callback.weexCallback("", null);
            return;
        }
        HTTPCaller.Instance().postFile(UploadP.class, url("/api/uploads"), pairs("type", type), "file", new File(path), new RequestDataCallback<UploadP>() {
            @Override
            public void dataCallback(UploadP result) {
                callback.weexCallback(result != null && result.isErrorNone() && result.getUrl() != null ? result.getUrl() : "", null);
            }
        });
    }

    public void upload(String path, String type, ActionCallback callback, Object tag) {
        uploadFile(path, type, callback, tag);
    }

    public void uploadFileAsync(String path, String type, ActionCallback callback, Object tag) {
        uploadFile(path, type, callback, tag);
    }
}

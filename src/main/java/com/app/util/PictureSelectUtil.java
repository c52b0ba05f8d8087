/*
 * Opens the PictureSelector gallery, camera or preview screens from whatever activity
 * BaseRuntimeData reports as current, so each call does nothing when there is none. Every open
 * call uses forResult with one of three request codes. The caller's onActivityResult then passes
 * the returned Intent to getSelectResult to get the chosen media. Image and avatar picks share
 * REQUEST_IMAGE, so one result handler receives both.
 */
package com.app.util;

import android.app.Activity;
import android.content.Intent;

import com.app.model.BaseRuntimeData;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * 选图、选视频、拍照、预览, 从当前页面打开图片选择器。
 * 请求码: 选图(默认)/头像 15, 选视频 14, 拍照 909; 结果用 getSelectResult 取。
 */
public class PictureSelectUtil {
    public static final int REQUEST_IMAGE = 15;
    public static final int REQUEST_VIDEO = 14;
    public static final int REQUEST_CAMERA = 909;

    private static Activity currentActivity() {
        return BaseRuntimeData.getInstance().getCurrentActivity();
    }

    public static void selectImage(int maxNum, boolean isCamera, boolean isCrop) {
        // Defaults to compressed output delivered under REQUEST_IMAGE.
        selectImage(maxNum, isCamera, isCrop, true, REQUEST_IMAGE);
    }

    public static void selectImage(int maxNum, boolean isCamera, boolean isCrop, boolean isCompress, int requestCode) {
        Activity activity = currentActivity();
        if (activity == null) {
            return;
        }
        PictureSelector.create(activity)
                .openGallery(PictureConfig.TYPE_IMAGE)
                .maxSelectNum(Math.max(maxNum, 1))
                .isCamera(isCamera)
                .enableCrop(isCrop)
                .compress(isCompress)
                .forResult(requestCode);
    }

    /**
     * 选一张头像, 裁成正方形
     */
    public static void selectAvatar() {
        Activity activity = currentActivity();
        if (activity == null) {
            return;
        }
        PictureSelector.create(activity)
                .openGallery(PictureConfig.TYPE_IMAGE)
                .maxSelectNum(1)
                .isCamera(false)
                .enableCrop(true)
                .withAspectRatio(1, 1)
                .compress(true)
                .forResult(REQUEST_IMAGE);
    }

    /**
     * @param minSecond    可选视频的最短秒数
     * @param maxSecond    可选视频的最长秒数
     * @param recordSecond 拍摄视频的最长秒数
     */
    public static void selectVideo(int maxNum, boolean isCamera, int minSecond, int maxSecond, int recordSecond) {
        Activity activity = currentActivity();
        if (activity == null) {
            return;
        }
        PictureSelector.create(activity)
                .openGallery(PictureConfig.TYPE_VIDEO)
                .maxSelectNum(Math.max(maxNum, 1))
                .isCamera(isCamera)
                .videoMinSecond(minSecond)
                .videoMaxSecond(maxSecond)
                .recordVideoSecond(recordSecond)
                .forResult(REQUEST_VIDEO);
    }

    public static void openCamera() {
        Activity activity = currentActivity();
        if (activity == null) {
            return;
        }
        // Launches the camera directly, without the gallery; the photo comes back under
        // REQUEST_CAMERA.
        PictureSelector.create(activity)
                .openCamera(PictureConfig.TYPE_IMAGE)
                .compress(true)
                .forResult(REQUEST_CAMERA);
    }

    public static List<LocalMedia> getSelectResult(Intent data) {
        // Never returns null: a null Intent or a null library result both become an empty,
        // modifiable list.
        List<LocalMedia> list = data == null ? null : PictureSelector.obtainMultipleResult(data);
        return list == null ? new ArrayList<LocalMedia>() : list;
    }

    public static void preview(int position, List<LocalMedia> medias) {
        Activity activity = currentActivity();
        // An empty list leaves nothing to show, so no preview is opened.
        if (activity == null || medias == null || medias.isEmpty()) {
            return;
        }
        PictureSelector.create(activity).externalPicturePreview(position, medias);
    }

    /**
     * 预览一张网络或本地图片
     */
    public static void preview(String url) {
        List<LocalMedia> medias = new ArrayList<>();
        LocalMedia media = new LocalMedia();
        // A single entry typed as jpeg wraps the path so the list preview can show it from index
        // 0.
        media.setMimeType("image/jpeg");
        media.setPath(url);
        medias.add(media);
        preview(0, medias);
    }
}

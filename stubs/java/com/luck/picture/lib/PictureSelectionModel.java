// Stand-in for the picture selector's settings builder (no registry serves the selector as a
// jar): what to pick and how to treat it; forResult opens PictureSelectorActivity.
package com.luck.picture.lib;

import android.content.Intent;
import android.os.Bundle;

import com.luck.picture.lib.config.PictureConfig;

public class PictureSelectionModel {

    static final String CHOOSE_MODE = "chooseMode";
    static final String CAMERA = "camera";
    static final String MAX_SELECT = "maxSelectNum";
    static final String MIN_SELECT = "minSelectNum";
    static final String SELECTION_MODE = "selectionMode";
    static final String CROP = "enableCrop";
    static final String CROP_X = "aspectRatioX";
    static final String CROP_Y = "aspectRatioY";
    static final String COMPRESS = "compress";
    static final String VIDEO_MIN = "videoMinSecond";
    static final String VIDEO_MAX = "videoMaxSecond";

    private final PictureSelector selector;
    private final Bundle config = new Bundle();

    PictureSelectionModel(PictureSelector selector, int chooseMode, boolean camera) {
        this.selector = selector;
        config.putInt(CHOOSE_MODE, chooseMode);
        config.putBoolean(CAMERA, camera);
        config.putInt(MAX_SELECT, 9);
        config.putInt(MIN_SELECT, 0);
        config.putInt(SELECTION_MODE, PictureConfig.MULTIPLE);
        config.putInt(CROP_X, 1);
        config.putInt(CROP_Y, 1);
    }

    public PictureSelectionModel maxSelectNum(int max) {
        config.putInt(MAX_SELECT, max);
        return this;
    }

    public PictureSelectionModel minSelectNum(int min) {
        config.putInt(MIN_SELECT, min);
        return this;
    }

    /** PictureConfig.SINGLE or MULTIPLE. */
    public PictureSelectionModel selectionMode(int mode) {
        config.putInt(SELECTION_MODE, mode);
        return this;
    }

    /** Whether the picker offers the camera too (the stand-in picks from files either way). */
    public PictureSelectionModel isCamera(boolean camera) {
        return this;
    }

    public PictureSelectionModel enableCrop(boolean crop) {
        config.putBoolean(CROP, crop);
        return this;
    }

    public PictureSelectionModel withAspectRatio(int x, int y) {
        config.putInt(CROP_X, x);
        config.putInt(CROP_Y, y);
        return this;
    }

    public PictureSelectionModel compress(boolean compress) {
        config.putBoolean(COMPRESS, compress);
        return this;
    }

    public PictureSelectionModel videoMinSecond(int seconds) {
        config.putInt(VIDEO_MIN, seconds);
        return this;
    }

    public PictureSelectionModel videoMaxSecond(int seconds) {
        config.putInt(VIDEO_MAX, seconds);
        return this;
    }

    /** Recording length limit; the stand-in records nothing, so it only bounds picked videos. */
    public PictureSelectionModel recordVideoSecond(int seconds) {
        if (!config.containsKey(VIDEO_MAX)) {
            config.putInt(VIDEO_MAX, seconds);
        }
        return this;
    }

    /** The result comes back to the activity's onActivityResult with this request code. */
    public void forResult(int requestCode) {
        Intent intent = new Intent(selector.getActivity(), PictureSelectorActivity.class);
        intent.putExtra(PictureConfig.EXTRA_CONFIG, config);
        selector.getActivity().startActivityForResult(intent, requestCode);
    }
}

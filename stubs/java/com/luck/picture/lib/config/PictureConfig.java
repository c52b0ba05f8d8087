// Stand-in for the picture selector's constants (no registry serves the selector as a jar).
package com.luck.picture.lib.config;

public final class PictureConfig {

    public static final int TYPE_ALL = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_AUDIO = 3;

    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;

    public static final int CHOOSE_REQUEST = 188;
    public static final int REQUEST_CAMERA = 909;

    /** Intent extra holding the ArrayList<LocalMedia> result. */
    public static final String EXTRA_RESULT_SELECTION = "extra_result_media";
    /** Intent extra holding the selection settings (a Bundle). */
    public static final String EXTRA_CONFIG = "PictureSelectorConfig";
    public static final String EXTRA_PREVIEW_SELECT_LIST = "previewSelectList";
    public static final String EXTRA_POSITION = "position";

    private PictureConfig() {
    }
}

// Stand-in for the picture selector's MIME helper (no registry serves the selector as a jar).
package com.luck.picture.lib.config;

import java.util.Locale;

public final class PictureMimeType {

    private PictureMimeType() {
    }

    public static int ofAll() {
        return PictureConfig.TYPE_ALL;
    }

    public static int ofImage() {
        return PictureConfig.TYPE_IMAGE;
    }

    public static int ofVideo() {
        return PictureConfig.TYPE_VIDEO;
    }

    public static int ofAudio() {
        return PictureConfig.TYPE_AUDIO;
    }

    /** Whether the MIME type is a video one. */
    public static boolean eqVideo(String mimeType) {
        return mimeType != null && mimeType.startsWith("video");
    }

    /** Whether the MIME type names video anywhere (e.g. "video/mp4"). */
    public static boolean isHasVideo(String mimeType) {
        return mimeType != null && mimeType.contains("video");
    }

    /** The media type of a MIME type: TYPE_IMAGE, TYPE_VIDEO or TYPE_AUDIO. */
    public static int getMimeType(String mimeType) {
        if (mimeType == null) {
            return PictureConfig.TYPE_IMAGE;
        }
        if (mimeType.startsWith("video")) {
            return PictureConfig.TYPE_VIDEO;
        }
        if (mimeType.startsWith("audio")) {
            return PictureConfig.TYPE_AUDIO;
        }
        return PictureConfig.TYPE_IMAGE;
    }

    /** The MIME type of a file by its name, or null when it is no picture, video or audio. */
    public static String mimeOf(String path) {
        String name = path.toLowerCase(Locale.ROOT);
        if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (name.endsWith(".png")) {
            return "image/png";
        } else if (name.endsWith(".gif")) {
            return "image/gif";
        } else if (name.endsWith(".webp")) {
            return "image/webp";
        } else if (name.endsWith(".mp4")) {
            return "video/mp4";
        } else if (name.endsWith(".3gp")) {
            return "video/3gpp";
        } else if (name.endsWith(".mov")) {
            return "video/quicktime";
        } else if (name.endsWith(".mp3")) {
            return "audio/mpeg";
        } else if (name.endsWith(".m4a") || name.endsWith(".aac")) {
            return "audio/mp4";
        } else if (name.endsWith(".amr")) {
            return "audio/amr";
        } else if (name.endsWith(".wav")) {
            return "audio/wav";
        }
        return null;
    }

    /** Whether a MIME type belongs to a chooser of the given type (TYPE_ALL takes image and video). */
    public static boolean accepts(int chooseType, String mimeType) {
        if (mimeType == null) {
            return false;
        }
        int type = getMimeType(mimeType);
        return chooseType == type || (chooseType == PictureConfig.TYPE_ALL && type != PictureConfig.TYPE_AUDIO);
    }
}

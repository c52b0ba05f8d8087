/*
 * Loads, orients and sizes images for chat. getRightBitmap reads a downsampled bitmap and turns it
 * upright using readDegree. getBitmapSize reports upright dimensions from the file header alone.
 * getPicFixWidtAndHeight maps image dimensions to a display size in pixels.
 */
package com.app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;

/**
 * 图片读取、旋转校正、尺寸与显示大小
 */
public class ImageUtil {
    // 读图时的最长边
    private static final int MAX_SIDE = 1280;

    /**
     * 按 EXIF 方向转正并缩小到最长边 1280 的位图; 读不到返回 null
     */
    public static Bitmap getRightBitmap(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixel memory.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubling keeps the sample a power of two: a 4000 px long side needs 4, because 4000/2 =
        // 2000 is still over 1280 while 4000/4 = 1000 is not. An unreadable file reports -1, so
        // the loop never runs.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int degree = readDegree(path);
        if (degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // createBitmap can return the same object, so the source is recycled only when a new
        // bitmap was made.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    public static int readDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            // Flipped and transposed orientations fall to default and count as 0.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            // A missing file or unreadable EXIF counts as no rotation.
            return 0;
        }
    }

    public static void releaseBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * 文件中图片的宽高, 形如 "720X1280"
     */
    public static String getBitmapSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A failed read reports -1, which is clamped to 0, so an unreadable path gives "0X0".
        int width = Math.max(options.outWidth, 0);
        int height = Math.max(options.outHeight, 0);
        int degree = readDegree(path);
        // Swapping for 90 and 270 reports the size as shown after rotation, matching the bitmap
        // getRightBitmap returns.
        if (degree == 90 || degree == 270) {
            return height + "X" + width;
        }
        return width + "X" + height;
    }

    /**
     * 聊天图片的显示宽高: 长边不超过 150dp, 短边不小于 60dp, 保持比例; 尺寸未知时 120dp 方块
     */
    public static int[] getPicFixWidtAndHeight(int width, int height) {
        int max = DisplayHelper.dp2px(150);
        int min = DisplayHelper.dp2px(60);
        if (width <= 0 || height <= 0) {
            int side = DisplayHelper.dp2px(120);
            return new int[]{side, side};
        }
        // The scale makes the long side exactly max, so small images are scaled up too. At density
        // 2, max is 300 px, so 300x600 gets scale 0.5 and becomes 150x300. Raising a short side to
        // min can change the ratio of very narrow images.
        float scale = (float) max / Math.max(width, height);
        int w = Math.round(width * scale);
        int h = Math.round(height * scale);
        return new int[]{Math.max(w, min), Math.max(h, min)};
    }
}

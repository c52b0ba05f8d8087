// Stand-in for the picture selector's screen (no registry serves the selector as a jar): without a
// person to choose, it hands back the newest matching files on the device (the app's external
// files dir, then the shared Pictures/DCIM/Movies/Music dirs), or for the camera a picture made
// on the spot; crops and compresses images when asked; then finishes with the result.
package com.luck.picture.lib;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PictureSelectorActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle config = getIntent().getBundleExtra(PictureConfig.EXTRA_CONFIG);
        if (config == null) {
            config = new Bundle();
        }
        List<LocalMedia> result = new ArrayList<>();
        try {
            int chooseMode = config.getInt(PictureSelectionModel.CHOOSE_MODE, PictureConfig.TYPE_IMAGE);
            if (config.getBoolean(PictureSelectionModel.CAMERA)) {
                if (chooseMode != PictureConfig.TYPE_VIDEO && chooseMode != PictureConfig.TYPE_AUDIO) {
                    // Where the library opens the device camera, this stub draws a picture itself;
                    // for a video or audio camera request it adds nothing, so the activity
                    // finishes with RESULT_CANCELED.
                    result.add(takePicture());
                }
            } else {
                int max = config.getInt(PictureSelectionModel.SELECTION_MODE) == PictureConfig.SINGLE
                        ? 1 : config.getInt(PictureSelectionModel.MAX_SELECT, 9);
                result.addAll(newest(chooseMode, max, config.getInt(PictureSelectionModel.VIDEO_MIN),
                        config.getInt(PictureSelectionModel.VIDEO_MAX)));
            }
            for (LocalMedia media : result) {
                if (PictureMimeType.getMimeType(media.getMimeType()) != PictureConfig.TYPE_IMAGE) {
                    continue;
                }
                // The library hands each image to a crop screen that the person adjusts, while
                // this stub cuts the centre at the x:y ratio without asking.
                if (config.getBoolean(PictureSelectionModel.CROP)) {
                    media.setCutPath(crop(media.getPath(), config.getInt(PictureSelectionModel.CROP_X, 1),
                            config.getInt(PictureSelectionModel.CROP_Y, 1)));
                }
                if (config.getBoolean(PictureSelectionModel.COMPRESS)) {
                    String source = media.getCutPath() != null ? media.getCutPath() : media.getPath();
                    media.setCompressPath(compress(source));
                }
            }
        } catch (IOException e) {
            result.clear();
        }
        int min = config.getInt(PictureSelectionModel.MIN_SELECT);
        if (result.isEmpty() || result.size() < min) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, PictureSelector.putIntentResult(result));
        }
        finish();
    }

    private List<File> roots() {
        List<File> roots = new ArrayList<>();
        roots.add(getExternalFilesDir(null));
        roots.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        roots.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        roots.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES));
        roots.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC));
        return roots;
    }

    /** The newest files of the chosen type, newest first, at most max. */
    private List<LocalMedia> newest(int chooseMode, int max, int minSeconds, int maxSeconds) {
        Set<File> files = new LinkedHashSet<>();
        for (File root : roots()) {
            collect(root, chooseMode, files, 3);
        }
        List<File> sorted = new ArrayList<>(files);
        Collections.sort(sorted, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        List<LocalMedia> picked = new ArrayList<>();
        for (File file : sorted) {
            if (picked.size() >= max) {
                break;
            }
            LocalMedia media = describe(file);
            long seconds = media.getDuration() / 1000;
            if (media.getDuration() > 0 && ((minSeconds > 0 && seconds < minSeconds) || (maxSeconds > 0 && seconds > maxSeconds))) {
                continue;
            }
            picked.add(media);
        }
        return picked;
    }

    private static void collect(File dir, int chooseMode, Set<File> out, int depth) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                if (depth > 0) {
                    collect(child, chooseMode, out, depth - 1);
                }
            } else if (child.length() > 0 && PictureMimeType.accepts(chooseMode, PictureMimeType.mimeOf(child.getName()))) {
                out.add(child.getAbsoluteFile());
            }
        }
    }

    private static LocalMedia describe(File file) {
        String mime = PictureMimeType.mimeOf(file.getName());
        int width = 0;
        int height = 0;
        long duration = 0;
        if (PictureMimeType.getMimeType(mime) == PictureConfig.TYPE_IMAGE) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            decode(file.getPath(), bounds);
            width = Math.max(0, bounds.outWidth);
            height = Math.max(0, bounds.outHeight);
        } else {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(file.getPath());
                width = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                height = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                duration = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            } catch (RuntimeException e) {
                // unknown length and size
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        }
        LocalMedia media = new LocalMedia(file.getPath(), mime, file.length(), width, height);
        media.setDuration(duration);
        return media;
    }

    /** BitmapFactory over a stream (decodeFile needs file descriptors some hosts do not open). */
    private static Bitmap decode(String path, BitmapFactory.Options options) {
        try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    private static int parse(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The camera: a 720x960 JPEG made now, saved in the app's Pictures dir. */
    private LocalMedia takePicture() throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(720, 960, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(70, 110, 150));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(40);
        canvas.drawText(String.valueOf(System.currentTimeMillis()), 40, 900, paint);
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = getFilesDir();
        }
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        save(bitmap, file, 90);
        return new LocalMedia(file.getPath(), "image/jpeg", file.length(), 720, 960);
    }

    /** The centre part of the image with the aspect x:y, saved in the cache dir. */
    private String crop(String path, int x, int y) throws IOException {
        Bitmap source = decode(path, null);
        if (source == null) {
            return null;
        }
        int width = source.getWidth();
        int height = width * y / Math.max(1, x);
        if (height > source.getHeight()) {
            height = source.getHeight();
            width = height * x / Math.max(1, y);
        }
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2,
                width, height);
        File file = new File(getCacheDir(), "crop_" + System.nanoTime() + ".jpg");
        save(cropped, file, 90);
        return file.getPath();
    }

    /** The image re-encoded as JPEG at most 1280 px on its long side, saved in the cache dir. */
    private String compress(String path) throws IOException {
        Bitmap source = decode(path, null);
        if (source == null) {
            return null;
        }
        float scale = Math.min(1f, 1280f / Math.max(source.getWidth(), source.getHeight()));
        Bitmap scaled = scale < 1f ? Bitmap.createScaledBitmap(source, Math.round(source.getWidth() * scale),
                Math.round(source.getHeight() * scale), true) : source;
        File file = new File(getCacheDir(), "compress_" + System.nanoTime() + ".jpg");
        save(scaled, file, 80);
        return file.getPath();
    }

    private static void save(Bitmap bitmap, File file, int quality) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("Cannot create " + parent);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
    }
}

// Stand-in for CameraKit's CameraView (no registry serves it as a jar): a camera device without a
// sensor; start() opens it, stop() closes it, captureImage() captures a JPEG made on the spot (a
// gradient with the capture time) and hands it to the listener on the main thread.
package com.wonderkiln.camerakit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CameraView extends FrameLayout {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CameraListener cameraListener;
    private int facing;
    private boolean cropOutput;
    private boolean started;

    public CameraView(Context context) {
        super(context);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** 0 = back, 1 = front. */
    public void setFacing(int facing) {
        this.facing = facing;
    }

    public void setCropOutput(boolean cropOutput) {
        this.cropOutput = cropOutput;
    }

    public void setCameraListener(CameraListener cameraListener) {
        this.cameraListener = cameraListener;
    }

    /** Whether the camera is open. */
    public boolean isStarted() {
        return started;
    }

    /** Opens the camera. */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        setBackgroundColor(Color.DKGRAY);
        if (cameraListener != null) {
            cameraListener.onCameraOpened();
        }
    }

    /** Closes the camera. */
    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        if (cameraListener != null) {
            cameraListener.onCameraClosed();
        }
    }

    /** Captures a picture; only an open camera captures. */
    public void captureImage() {
        if (!started) {
            return;
        }
        final byte[] jpeg = capture();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (cameraListener != null) {
                    cameraListener.onPictureTaken(jpeg);
                }
            }
        });
    }

    private byte[] capture() {
        // a 480x640 sensor; a cropped output is what the laid-out view shows
        int width = 480;
        int height = 640;
        if (cropOutput && getWidth() > 0 && getHeight() > 0) {
            width = getWidth();
            height = getHeight();
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int top = facing == 1 ? 0xFF7A8CA0 : 0xFF5D7A5D;
        paint.setShader(new LinearGradient(0, 0, 0, height, top, 0xFF202020, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, width, height, paint);
        paint.setShader(null);
        paint.setColor(Color.WHITE);
        paint.setTextSize(Math.max(16, width / 20f));
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
        canvas.drawText(time, width / 20f, height - width / 20f, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        bitmap.recycle();
        return out.toByteArray();
    }
}

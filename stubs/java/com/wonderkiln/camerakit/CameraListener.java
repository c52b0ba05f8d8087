// Stand-in for CameraKit's listener (no registry serves it as a jar).
package com.wonderkiln.camerakit;

import android.graphics.YuvImage;

public abstract class CameraListener {

    public void onCameraOpened() {
    }

    public void onCameraClosed() {
    }

    /** jpeg: the captured picture as JPEG bytes. */
    public void onPictureTaken(byte[] jpeg) {
    }

    /** A captured frame as YUV. */
    public void onPictureTaken(YuvImage yuvImage) {
    }
}

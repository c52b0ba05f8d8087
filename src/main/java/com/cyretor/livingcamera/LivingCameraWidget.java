/*
 * Runs a full-screen camera screen that returns one captured photo. onCreateContent configures the
 * CameraView, attaches cameraListener and requests permission. The preview starts once permission
 * is granted and follows the pause, resume and destroy lifecycle. The capture button calls
 * captureImage, and the byte-array callback passes the JPEG to savePhoto, which writes it on a
 * background executor, stores its path and sets the activity result.
 */
package com.cyretor.livingcamera;

import android.content.Context;
import android.graphics.YuvImage;
import android.util.AttributeSet;
import android.view.View;

import com.app.activity.BaseWidget;
import com.app.listener.ViewClickListener;
import com.app.permission.DeniedPermission;
import com.app.permission.PermissionListener;
import com.app.permission.PermissionManager;
import com.app.presenter.BasePresenter;
import com.app.thread.MainHandlerHelper;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.util.StatusBarHelper;
import com.cyretor.realnameauth.R;
import com.wonderkiln.camerakit.CameraListener;
import com.wonderkiln.camerakit.CameraView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class LivingCameraWidget extends BaseWidget implements LivingCameraView {

	private CameraView cameraView;
	protected LivingCameraPresenter presenter;
	private CameraListener cameraListener = new CameraListener() {
		@Override
		public void onCameraOpened() {
			super.onCameraOpened();
			MLog.e("cameraView", "onCameraOpened");
		}

		@Override
		public void onCameraClosed() {
			super.onCameraClosed();
			MLog.e("cameraView", "onCameraClosed");
		}

		@Override
		public void onPictureTaken(byte[] photo) {
			super.onPictureTaken(photo);
			MLog.e("cameraView", "onPictureTaken");
			// Only the byte-array callback saves; the YuvImage callback does nothing beyond the
			// base call.
			savePhoto(photo);
		}

		@Override
		public void onPictureTaken(YuvImage ndkYuvImage) {
			super.onPictureTaken(ndkYuvImage);
		}
	};


	public LivingCameraWidget(Context context) {
		super(context);
	}

	public LivingCameraWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LivingCameraWidget(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onCreateContent() {
		loadLayout(R.layout.widget_living_camera);
		StatusBarHelper.fullScreen(mActivity);
		cameraView = (CameraView) findViewById(R.id.cameraview);
		cameraView.setFacing(1);
		cameraView.setCropOutput(true);
		cameraView.setCameraListener(cameraListener);
		// The camera is not started here. It starts in onPermissionsGranted, and a forced denial
		// closes the screen.
		PermissionManager.getInstance().requestPermission(permissionListener, true);
	}

	@Override
	protected void addViewAction() {
		setViewOnClick(R.id.tv_take_camera, clickListener);
		setViewOnClick(R.id.tv_cancel, clickListener);
	}

	@Override
	public void onPause() {
		if (null != cameraView) {
			cameraView.stop();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Skips start when the camera is already running, for example when permission was granted
		// just before resume.
		if (null != cameraView && !cameraView.isStarted()) {
			MLog.e("dana", "cameraview onresume");
			cameraView.start();
		}
	}

	@Override
	public void onDestroy() {
		if (null != cameraView) {
			cameraView.stop();
		}
		super.onDestroy();
	}

	private PermissionListener permissionListener = new PermissionListener() {
		@Override
		public void onPermissionsGranted(int requestCode) {
			cameraView.start();
			MLog.e("dana", "cameraview onPermissionsGranted");
		}

		// A plain denial does nothing and leaves the screen open without a preview; only
		// onForceDenied closes it.
		@Override
		public void onPermissionsDenied(int requestCode,
										List<DeniedPermission> deniedPermissions) {

		}

		@Override
		public void onForceDenied(int requestCode) {
			finish();
		}
	};

	private ViewClickListener clickListener = new ViewClickListener() {
		@Override
		public void onViewClick(View view) {
			if (view.getId() == R.id.tv_take_camera) {
				// Any exception from capturing is logged and dropped, so the screen stays open
				// with no photo.
				try {
					takePicture();
				} catch (Exception e) {
					MLog.e("lee", " take_camera Exception " + e.toString());
				}
			} else if (view.getId() == R.id.tv_cancel) {
				finish();
			}
		}
	};

	private void takePicture() {
		cameraView.captureImage();
	}

	// Writes the captured JPEG to the cache directory and passes its path back as the result.
	private void savePhoto(byte[] photo) {
		MainHandlerHelper.getInstance().getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				BufferedOutputStream bos = null;
				try {
					// Names the file "living" plus the current time in milliseconds plus ".jpg",
					// so each capture gets a new file in the cache path.
					String filename = "living" + System.currentTimeMillis() + ".jpg";
					File file = new File(FileUtil.getCachePath(), filename);
					bos = new BufferedOutputStream(new FileOutputStream(file));
					bos.write(photo);
					bos.flush();
					// The path is stored under "living_photo" before setResult is called. If any
					// earlier step throws, neither step runs and the error is only printed.
					presenter.getDataHolder().putData("living_photo", file.getAbsolutePath());
					getActivity().setResult();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// bos stays null if opening the file failed, so close is tried only on a
					// stream that was opened.
					if (bos != null) {
						try {
							bos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
	}

	@Override
	public BasePresenter getPresenter() {
		// The presenter is created on the first call. savePhoto reads the presenter field, so this
		// must have run before a photo is saved.
		if (null == presenter) presenter = new LivingCameraPresenter(this);
		return presenter;
	}

}

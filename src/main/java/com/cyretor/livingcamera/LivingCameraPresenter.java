/*
 * Holds the camera view for the base presenter; the widget uses its inherited data holder to pass
 * back the photo path.
 */
package com.cyretor.livingcamera;

import com.app.presenter.BaseViewPresenter;
import com.app.view.BaseView;

public class LivingCameraPresenter extends BaseViewPresenter {

	private LivingCameraView view;

	public LivingCameraPresenter(LivingCameraView view) {
		this.view = view;
	}

	@Override
	public BaseView getView() {
		return view;
	}

}

/*
 * View type for the capture screen; it adds no methods of its own.
 */
package com.cyretor.livingcamera;

import com.app.view.BaseView;

public interface LivingCameraView extends BaseView {
}

/*
 * Screen callbacks for image taps, a successful submission and image count changes.
 */
package com.cyretor.feedback;

import com.app.view.BaseView;
import com.app.model.protocol.BaseProtocol;

public interface FeedBackView extends BaseView {
    void onImageClicked(int position);
    void onSubmitSuccess(BaseProtocol protocol);
    void updateImageNumber();
}

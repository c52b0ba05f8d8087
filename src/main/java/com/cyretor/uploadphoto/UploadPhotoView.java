/*
 * Callbacks the presenter uses to close, show menus and refresh.
 */
package com.cyretor.uploadphoto;

import com.app.view.BaseView;

public interface UploadPhotoView extends BaseView {
    void close();

    void showPhotoMenu(int selectedIndex);

    void refreshPhotos(boolean needClose);
}

/*
 * Callbacks the album presenter uses for cell clicks, save-state refreshes and closing the screen.
 */
package com.cyretor.album2;

import com.app.iview.BaseView;

public interface AlbumView extends BaseView {

	/**
	 * 点击图片
	 */
	void onImageClicked(int position);

	void updateSaveState(boolean gone);

	void goBack();
}

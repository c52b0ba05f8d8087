/*
 * Callback that a level list screen gets when its presenter finishes loading rows.
 */
package com.cyretor.level;

import com.app.view.BaseView;

public interface LevelView extends BaseView {

	void onDataLoaded(boolean empty);

}

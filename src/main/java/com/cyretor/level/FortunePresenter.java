/*
 * Fetches level rows from the app controller for a given flag and keeps them in one list that
 * adapters read by index. loadLevels sends the request. Its callback checks the response, appends
 * the rows and tells the view whether the list is empty, or shows the server's error reason as a
 * toast.
 */
package com.cyretor.level;

import com.app.controller.AccosstingController;
import com.app.controller.AppController;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.LevelOptions;
import com.app.model.protocol.bean.LevelOptionsInfo;
import com.app.presenter.BaseViewPresenter;
import com.app.view.BaseView;

import java.util.ArrayList;
import java.util.List;

public class FortunePresenter extends BaseViewPresenter {

	private LevelView view;
	private ArrayList<LevelOptionsInfo> levels;
	private LevelOptions options;
	private AccosstingController controller;

	public FortunePresenter(LevelView view) {
		this.view = view;
		this.controller = AppController.getInstance();
		this.levels = new ArrayList<LevelOptionsInfo>();
		options = new LevelOptions();
	}

	public void loadLevels(String flag) {
		controller.requestLevels(flag, new RequestDataCallback<LevelOptions>() {
			@Override
			public void dataCallback(LevelOptions options) {
				onLevelsLoaded(options);
			}

			public void onLevelsLoaded(LevelOptions options) {
				// Rows are taken only when handleProtocol accepts the response and its error code
				// is 0.
				if (handleProtocol(options, true)) {
					if (options.getError() == 0) {
						FortunePresenter.this.options = options;
						// Appends instead of replacing, so a second successful load adds its rows
						// after the ones already held.
						levels.addAll(FortunePresenter.this.options.getLevels());
						view.onDataLoaded(levels.isEmpty());
					} else {
						view.showToast(options.getError_reason());
					}
				}
			}
		});
	}

	public LevelOptionsInfo getLevelInfo(int position) {
		// Returns null for any position outside 0 to size minus one; with three rows, position 3
		// gives null.
		if (null != levels && position >= 0 && position < levels.size()) {
			return levels.get(position);
		}
		return null;
	}

	public List<LevelOptionsInfo> getLevels() {
		return levels;
	}

	@Override
	public BaseView getView() {
		return view;
	}
}

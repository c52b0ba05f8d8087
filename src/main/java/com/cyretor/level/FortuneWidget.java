/*
 * Hosts the fortune level list. It builds a RecyclerView with a FortuneAdapter bound to a
 * FortunePresenter and asks the presenter to load the "fortune" levels. It refreshes the adapter
 * when the presenter reports data.
 */
package com.cyretor.level;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.model.BaseRuntimeData;
import com.app.presenter.BasePresenter;
import com.app.views.WLinearLayoutManager;
import com.bimoliao.userdetail.R;

public class FortuneWidget extends BaseWidget implements LevelView {

	private FortunePresenter presenter;
	private FortuneAdapter adapter;
	private RecyclerView recyclerView;
	private WLinearLayoutManager layoutManager;

	public FortuneWidget(Context context) {
		super(context);
	}

	public FortuneWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FortuneWidget(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onCreateContent() {
		loadLayout(R.layout.widget_fortune);
		// recyclerView is set here and used by onAfterCreate, so content creation must come first.
		recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
	}

	@Override
	protected void onAfterCreate() {
		super.onAfterCreate();
		layoutManager = new WLinearLayoutManager(
				BaseRuntimeData.getInstance().getContext());
		recyclerView.setLayoutManager(layoutManager);
		// The presenter field is filled only by getPresenter, so getPresenter must have been
		// called before this point.
		adapter = new FortuneAdapter(presenter);
		recyclerView.setAdapter(adapter);
		presenter.loadLevels("fortune");
	}

	@Override
	public void onDataLoaded(boolean empty) {
		// The empty flag is not used; the check covers a call that arrives before onAfterCreate
		// has built the adapter.
		if (null != adapter) adapter.notifyDataChanged();
	}

	@Override
	public BasePresenter getPresenter() {
		if (null == presenter) presenter = new FortunePresenter(this);
		return presenter;
	}

}

/*
 * Hosts the charm level list with its own layout and a CharmAdapter. It uses the same
 * FortunePresenter as the fortune list and asks it for the "charm" levels. The presenter calls
 * onDataLoaded back here to refresh the adapter.
 */
package com.cyretor.level.charm;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.model.BaseRuntimeData;
import com.app.presenter.BasePresenter;
import com.app.views.WLinearLayoutManager;
import com.bimoliao.userdetail.R;
import com.cyretor.level.FortunePresenter;
import com.cyretor.level.LevelView;

public class CharmWidget extends BaseWidget implements LevelView {

	private FortunePresenter presenter;
	private CharmAdapter adapter;
	private RecyclerView recyclerView;
	private WLinearLayoutManager layoutManager;

	public CharmWidget(Context context) {
		super(context);
	}

	public CharmWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CharmWidget(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onCreateContent() {
		loadLayout(R.layout.widget_charm);
		// recyclerView is assigned here and used in onAfterCreate, which therefore depends on this
		// step running first.
		recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
	}

	@Override
	protected void onAfterCreate() {
		super.onAfterCreate();
		layoutManager = new WLinearLayoutManager(
				BaseRuntimeData.getInstance().getContext());
		recyclerView.setLayoutManager(layoutManager);
		// Reads the presenter field, which only getPresenter fills, so getPresenter must have run
		// before now.
		adapter = new CharmAdapter(presenter);
		recyclerView.setAdapter(adapter);
		presenter.loadLevels("charm");
	}

	@Override
	public void onDataLoaded(boolean empty) {
		// Ignores the empty flag; the null check covers a callback that arrives before the adapter
		// exists.
		if (null != adapter) adapter.notifyDataChanged();
	}

	@Override
	public BasePresenter getPresenter() {
		if (null == presenter) presenter = new FortunePresenter(this);
		return presenter;
	}

}

/*
 * The tab that lists users guarding the current user. It loads the "guard_me" list once, on first
 * load, through a lazily created GuardianPresenter that it shares with its GuardianAdapter.
 * refreshData shows the empty view only when no rows exist at all, marks tv_content as selected,
 * and redraws the list.
 */
package com.cyretor.guardian.guardme;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.presenter.BasePresenter;
import com.app.views.WLinearLayoutManager;
import com.cyretor.guardian.GuardianAdapter;
import com.cyretor.guardian.GuardianPresenter;
import com.cyretor.guardian.GuardianView;
import com.cyretor.guardian.R;

public class GuardMeFragment extends BaseFragment implements GuardianView {

	private RecyclerView recyclerView;
	private GuardianAdapter adapter;
	private GuardianPresenter presenter;

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		super.onCreateContent(savedInstanceState);
		setContentView(R.layout.fragment_guardian_me);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
		recyclerView.setLayoutManager(new WLinearLayoutManager(getContext(), LinearLayout.VERTICAL, false));
		// The adapter reads the presenter field as it is now, so getPresenter must have created it
		// before this line runs.
		adapter = new GuardianAdapter(presenter);
		recyclerView.setAdapter(adapter);
	}

	@Override
	public void onFirstLoad() {
		super.onFirstLoad();
		presenter.loadGuards("guard_me");
	}

	@Override
	protected BasePresenter getPresenter() {
		if (presenter == null) {
			presenter = new GuardianPresenter(this);
		}
		return presenter;
	}

	@Override
	public void refreshData() {
		// Title rows count toward the size, but they are only added alongside a non-empty section,
		// so zero rows means both lists were empty.
		setVisibility(R.id.ll_empty, presenter.getUsers().size() == 0 ? View.VISIBLE : View.GONE);
		setSelected(R.id.tv_content, true);
		adapter.refreshAll();
	}


}

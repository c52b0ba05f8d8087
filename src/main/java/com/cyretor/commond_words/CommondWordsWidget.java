/*
 * Common words screen: a pull-to-refresh, load-more list of words with a swipe delete item, plus
 * back and add buttons. CommondWordsPresenter does the loading, paging and deleting. The widget
 * reloads the first page on create, on pull-down, and when an activity result with code 30 returns
 * OK. Each presenter callback makes the adapter redraw from the presenter's list and passes on
 * whether the last page was reached. Tapping a word posts it on the EventBus and sets it as the
 * activity result.
 */
package com.cyretor.commond_words;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.activity.BaseWidget;
import com.app.model.protocol.CommondWordP;
import com.app.model.protocol.bean.CommendWordEventBus;
import com.app.presenter.BasePresenter;
import com.app.listener.ViewClickListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.greenrobot.eventbus.EventBus;

public class CommondWordsWidget extends BaseWidget implements CommondWordsView {

	private CommondWordsPresenter presenter;

	private SwipeRecyclerView recyclerView;
	private CommondWordsAdapter adapter;
	private ImageView backButton;
	private TextView titleView;
	private TextView addButton;

	public CommondWordsWidget(Context context) {
		super(context);
	}

	public CommondWordsWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CommondWordsWidget(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onCreateContent() {
		loadLayout(R.layout.widget_commond_words);
		smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
		smartRefreshLayout.setEnableRefresh(true);
		smartRefreshLayout.setEnableLoadMore(true);

		recyclerView = (SwipeRecyclerView) findViewById(R.id.recyclerview);
		initSwipeMenu();
		recyclerView.setItemAnimator(null);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		// The adapter reads the presenter field, so getPresenter must have created it before this
		// point.
		recyclerView.setAdapter(adapter = new CommondWordsAdapter(presenter));

		backButton = (ImageView) findViewById(R.id.iv_top_left);
		backButton.setBackgroundResource(R.mipmap.icon_back_black);
		titleView = (TextView) findViewById(R.id.txt_top_center);
		addButton = (TextView) findViewById(R.id.btn_top_right);
	}

	@Override
	protected void onAfterCreate() {
		super.onAfterCreate();

		titleView.setText(getString(R.string.common_words));
		addButton.setText(getString(R.string.add));
		addButton.setVisibility(View.VISIBLE);

		// Initial load; its reply reaches showWords.
		presenter.loadFirstPage();
	}

	@Override
	protected void addViewAction() {
		super.addViewAction();
		setViewOnClick(R.id.view_top_left, clickListener);
		setViewOnClick(R.id.btn_top_right, clickListener);
		// The widget itself is cast to the refresh listener, so its onRefresh below runs on
		// pull-down.
		smartRefreshLayout.setOnRefreshListener((com.scwang.smart.refresh.layout.listener.OnRefreshListener) this);
	}

	private ViewClickListener clickListener = new ViewClickListener() {
		@Override
		public void onViewClick(View v) {
			int id = v.getId();
			if (id == R.id.view_top_left) {
				finish();
			} else if (id == R.id.btn_top_right) {
				presenter.getController().openAddWord();
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than OK is ignored, and only request code 30 triggers a reload.
		if (resultCode != Activity.RESULT_OK) {
			return;
		} else if (requestCode == 30) {
			presenter.loadFirstPage();
		}
	}

	private void initSwipeMenu() {
		recyclerView.setSwipeMenuCreator(swipeMenuCreator);
		recyclerView.setOnItemMenuClickListener(menuClickListener);
	}

	/**
	 * 创建侧滑菜单.
	 */
	private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {

		@Override
		public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu,
                       int viewType) {
			// Looks up the word at index viewType. System words get no delete item, so they cannot
			// be swiped away.
			if (presenter.getWords().get(viewType).isIs_system()) return;
			SwipeMenuItem removeItem = new SwipeMenuItem(getContext())
					.setBackgroundColor(getResources().getColor(R.color.color_red))
					.setText("删除")
					.setTextColor(Color.WHITE)
					.setTextSize(16)
					.setWidth(200)
					.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			rightMenu.addMenuItem(removeItem);
		}
	};

	/**
	 * RecyclerView的Item的Menu点击监听.
	 */
	private OnItemMenuClickListener menuClickListener = new OnItemMenuClickListener() {
		@Override
		public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
			menuBridge.closeMenu();
			// The position comes from the bridge, not from the adapterPosition argument. The row
			// is removed only after the server confirms the delete.
			presenter.deleteWord(menuBridge.getAdapterPosition());
		}
	};

	@Override
	public void requestDataFinish() {
		super.requestDataFinish();
		// Passes the page's last-page flag to the base widget's finish handling.
		requestDataFinish(presenter.getPage().isLastPaged());
	}

	@Override
	public void onLoadMore(RefreshLayout refreshLayout) {
		super.onLoadMore(refreshLayout);
		presenter.loadNextPage();
	}

	@Override
	public void onRefresh(RefreshLayout refreshLayout) {
		super.onRefresh(refreshLayout);
		presenter.loadFirstPage();
	}

	@Override
	public BasePresenter getPresenter() {
		if (presenter == null) {
			presenter = new CommondWordsPresenter(this);
		}
		return presenter;
	}

	@Override
	public void showWords(CommondWordP result) {
		// The empty view shows when this reply carried no words.
		setVisibility(R.id.tv_empty, result.getFast_words() == null);
		adapter.notifyDataChanged();
		requestDataFinish();
	}

	@Override
	public void onWordSelected(String content) {
		// Posts the chosen word with code 30 and also sets it as the activity result.
		EventBus.getDefault().post(new CommendWordEventBus(content, 30));
		getActivity().setResult(content);
	}

	@Override
	public void refreshWords() {
		adapter.notifyDataChanged();
	}
}

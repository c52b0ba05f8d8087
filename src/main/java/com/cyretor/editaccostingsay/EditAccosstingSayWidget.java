/*
 * Screen that lists the accosting messages in a one-column grid and closes from the top-left view.
 * getPresenter creates the AccostingPresenter on its first call. onCreateContent hands that
 * presenter to the adapter and onAfterCreate starts the load, so getPresenter must have run before
 * onCreateContent. When the load ends, the presenter calls onDataChanged, which rebinds the whole
 * list from the presenter's messages.
 */
package com.cyretor.editaccostingsay;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.presenter.BasePresenter;
import com.app.listener.ViewClickListener;
import com.app.views.WGridLayoutManager;
import com.cyretor.newssteward.R;

public class EditAccosstingSayWidget extends BaseWidget implements AccostingView {
    protected RecyclerView recyclerView;
    private AccostingAdapter adapter;
    private AccostingPresenter presenter;
    private TextView topRightView;
    private TextView countView;
    private final int maxLength = 20;

    public EditAccosstingSayWidget(Context context) {
        super(context);
    }

    public EditAccosstingSayWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditAccosstingSayWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_edit_accosting);
        countView = (TextView) findViewById(R.id.tv_count);
        topRightView=(TextView)findViewById(R.id.btn_top_right);
        recyclerView = (RecyclerView) findViewById(R.id.rl_accossting);
        // No item animator, so full refreshes redraw rows without change animations.
        recyclerView.setItemAnimator(null);
        WGridLayoutManager layoutManager = new WGridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(layoutManager);
        // Takes the presenter field as it is at this moment; if it were still null, the adapter
        // would hold null.
        adapter = new AccostingAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }
    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        presenter.loadData();
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setViewOnClick(R.id.view_top_left, backListener);
    }
    private ViewClickListener backListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if (v.getId() == R.id.view_top_left) {
                finish();
            }
        }
    };
    /**
     * Keeps tv_count at length/20, e.g. "7/20", for texts of up to 20 characters. From 21
     * characters on, the counter keeps its last value and a toast is shown instead.
     */
    private TextWatcher countWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() <= 20) {
                countView.setText(s.length() + "/20");
            } else {
                showToast("最大限制为20");
            }
        }

    };

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new AccostingPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onDataChanged(int start, int count) {
        // The arguments are ignored; every change rebinds all rows.
        adapter.notifyDataSetChanged();
    }
}

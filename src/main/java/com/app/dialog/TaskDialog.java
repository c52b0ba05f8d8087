/*
 * Shows a horizontally scrolling task list loaded through a TaskPresenter, with the dialog acting
 * as its TaskView. The constructor wires the views and asks the presenter for the list. When the
 * presenter calls onTaskListLoaded, the adapter, HTML title and commit label are filled from the
 * loaded TaskListP. Arrow buttons step the list one item at a time and hide at either end once
 * scrolling settles. The commit button opens the list's client URL and closes the dialog.
 */
package com.app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenTextView;
import com.app.adapter.TaskAdapter;
import com.app.base.R;
import com.app.iview.TaskView;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.TaskListP;
import com.app.presenter.BasePresenter;
import com.app.presenter.TaskPresenter;
import com.app.views.HtmlTextView;
import com.app.views.WLinearLayoutManager;

public class TaskDialog extends BaseDialog implements TaskView {

    /**
     * Created lazily by ensurePresenter. All list data is read through its TaskListP, so the
     * dialog keeps no task list of its own.
     */
    private TaskPresenter presenter;
    private HtmlTextView titleView;
    private RecyclerView recyclerView;
    private WLinearLayoutManager layoutManager;
    private AnsenTextView commitButton;
    private ImageView rightArrow, leftArrow;
    private TaskAdapter adapter;

    public TaskDialog(Context context) {
        this(context, R.style.base_dialog);
    }

    public TaskDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_task);
        titleView = findViewById(R.id.html_title);
        setCanceledOnTouchOutside(false);
        findViewById(R.id.iv_close).setOnClickListener(clickListener);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // Horizontal and not reversed, so position 0 is the leftmost task.
        layoutManager = new WLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        commitButton = findViewById(R.id.tv_commit);
        commitButton.setOnClickListener(clickListener);
        leftArrow = findViewById(R.id.iv_to_left);
        rightArrow = findViewById(R.id.iv_to_right);
        leftArrow.setOnClickListener(clickListener);
        rightArrow.setOnClickListener(clickListener);
        recyclerView.addOnScrollListener(scrollListener);
        // This reads the presenter field directly, so it relies on ensurePresenter having already
        // run by this point.
        presenter.requestTaskList();
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    // Arrow visibility is refreshed only when scrolling comes to rest. The left
                    // arrow hides when the first visible item is position 0.
                    if (getFirstVisiblePosition() == 0) {
                        setViewVisibility(leftArrow, View.INVISIBLE);
                    } else {
                        setViewVisibility(leftArrow, View.VISIBLE);
                    }
                    // With 5 tasks, the right arrow hides once the last visible position is 4. The
                    // task list is read on each idle event, so it must already be loaded.
                    if (getLastVisiblePosition() == presenter.getTaskListP().getTasks().size() - 1) {
                        setViewVisibility(rightArrow, View.INVISIBLE);
                    } else {
                        setViewVisibility(rightArrow, View.VISIBLE);
                    }
                    break;
            }
        }

    };

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View view) {
            if (view.getId() == R.id.iv_close) {
                TaskDialog.this.dismiss();
            }else if (view.getId() == R.id.tv_commit) {
                // A tap before the list has loaded does nothing and leaves the dialog open.
                TaskListP p = presenter.getTaskListP();
                if(p == null){
                    return;
                }
                // The client URL comes from the list's button object. The URL is opened before the
                // dialog is dismissed.
                presenter.openClientUrl(p.getButton().getClient_url());
                dismiss();
            }else if(view.getId() == R.id.iv_to_right){
                // Scrolls to the item after the last visible one. With 5 tasks and last visible 3,
                // it scrolls to 4. If 4 is already visible, the index becomes 5, equals the size,
                // and is stepped back to 4. A result of -1 skips scrolling.
                int index =  getLastVisiblePosition();
                if(index != -1){
                    index++;
                    if(index == presenter.getTaskListP().getTasks().size()){
                        recyclerView.smoothScrollToPosition(--index);
                    }else {
                        recyclerView.smoothScrollToPosition(index);
                    }
                }
            }else if(view.getId() ==  R.id.iv_to_left){
                // Mirrors the right arrow. First visible 2 scrolls to 1, and first visible 0 steps
                // to -1, which falls back to position 0.
                int index =  getFirstVisiblePosition();
                if(index != -1){
                    index--;
                    if(index != -1){
                        recyclerView.smoothScrollToPosition(index);
                    }else {
                        recyclerView.smoothScrollToPosition(0);
                    }
                }
            }
        }
    };

    @Override
    public BasePresenter getPresenter() {
        // Hands out the lazily created TaskPresenter, creating it on the first call.
        return ensurePresenter();
    }

    /**
     * Both position helpers return -1 when the layout manager is not a LinearLayoutManager. They
     * also return -1 when the RecyclerView reports no visible item (NO_POSITION).
     */
    private int getLastVisiblePosition() {
        int position = -1;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            position = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        return position;
    }

    private int getFirstVisiblePosition() {
        int position = -1;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            position = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        }
        return position;

    }

    @Override
    public synchronized void dismiss() {
        super.dismiss();
    }

    public TaskPresenter ensurePresenter() {
        // The first call creates the presenter with this dialog as its view; later calls return
        // the same instance.
        if (presenter == null) {
            presenter = new TaskPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onTaskListLoaded() {
        // A null result leaves the list, title and button untouched. Each successful load builds a
        // new adapter that replaces the previous one.
        if (presenter.getTaskListP() != null) {
            adapter = new TaskAdapter(presenter);
            recyclerView.setAdapter(adapter);
            TaskListP p = presenter.getTaskListP();
            titleView.setHtmlText(p.getTitle());
            commitButton.setText(p.getButton().getContent());
        }
    }

}

/*
 * Lists topics from a TopicPresenter in a vertical list inside a dialog with a transparent status
 * bar, and hands the chosen topic's text to a listener. The constructor starts loadTopics, and
 * onTopicsLoaded refreshes the list unless it came back empty. onTopicClick dismisses and passes
 * getTopic(position).getContent() to the OnTopicSelectedListener. Tapping "all" or "add" also
 * dismisses, and "add" first opens the add-topic page. The add entry is hidden when the user's sex
 * value is 1.
 */
package com.bravatro.cyretor.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;

import com.app.dialog.BaseDialog;
import com.app.listener.ViewClickListener;
import com.app.presenter.BasePresenter;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.app.views.WLinearLayoutManager;
import com.bravatro.cyretor.R;
import com.bravatro.cyretor.adapter.TopicAdapter;
import com.bravatro.presenter.TopicPresenter;
import com.bravatro.view.TopicView;

import java.lang.reflect.Field;

public class TopicDialog extends BaseDialog implements TopicView {
    private TopicAdapter adapter;
    private TopicPresenter presenter;
    private RecyclerView recyclerView;
    private WLinearLayoutManager layoutManager;
    private OnTopicSelectedListener listener;

    /**
     * Delegates to getPresenter4, so both return the same lazily created TopicPresenter.
     */
    @Override
    public BasePresenter getPresenter() {
        return getPresenter4();
    }

    public TopicDialog(Context context) {
        this(context, R.style.dialog);
    }

    public TopicDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_topic);
        Window window = getWindow();
        // From API 21 the window draws a transparent, translucent status bar. On API 24+
        // reflection zeroes DecorView's private tint field, and any exception is swallowed so the
        // default tint remains.
        if (null != window && Build.VERSION.SDK_INT >= 21) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
            if (Build.VERSION.SDK_INT >= 24) {
                // clear the semi-transparent status bar tint of DecorView
                try {
                    Class decorViewClazz = Class.forName("com.android.internal.policy.DecorView");
                    Field field = decorViewClazz.getDeclaredField("mSemiTransparentStatusBarColor");
                    field.setAccessible(true);
                    field.setInt(getWindow().getDecorView(), 0x00000000);
                } catch (Exception e) {
                }
            }
        }
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // With no item animator, the whole-list refresh in onTopicsLoaded redraws rows without
        // change animations.
        recyclerView.setItemAnimator(null);
        layoutManager = new WLinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // 10dp of spacing is converted to pixels with Util.dip2px.
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(10), 0, 0));
        // The presenter must already exist here; the adapter takes rows from it and the load
        // result comes back through onTopicsLoaded.
        adapter = new TopicAdapter(presenter);
        recyclerView.setAdapter(adapter);
        presenter.loadTopics();
        findViewById(R.id.view_all).setOnClickListener(clickListener);
        findViewById(R.id.view_add).setOnClickListener(clickListener);
        // With sex 1 both the add label and the add button are GONE, so the add-topic path cannot
        // be tapped; any other value shows them.
        setViewVisibility(findViewById(R.id.tv_add), presenter.getUser2().getSex() == 1 ? View.GONE : View.VISIBLE);
        setViewVisibility(findViewById(R.id.view_add), presenter.getUser2().getSex() == 1 ? View.GONE : View.VISIBLE);
    }

    public TopicPresenter getPresenter4() {
        if (null == presenter)
            presenter = new TopicPresenter(this);
        return presenter;
    }

    @Override
    public void onTopicsLoaded() {
        // An empty result leaves the adapter untouched, so previously shown rows stay.
        if (presenter.getTopics().isEmpty()) {
            return;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onTopicClick(int position) {
        // The dialog is closed before the listener runs, so the listener can open other UI on top.
        dismiss();
        if (null != listener) {
            listener.onTopicSelected(presenter.getTopic(position).getContent());
        }
    }

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            switch (v.getId()) {
                case R.id.view_add:
                    presenter.getController().openAddTopicPage();
                    break;
            }
            // Placed outside the switch, so every click dismisses, including view_all, which has
            // no case of its own.
            dismiss();
        }
    };

    public void setOnTopicSelectedListener(OnTopicSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnTopicSelectedListener {
        void onTopicSelected(String content);
    }

}

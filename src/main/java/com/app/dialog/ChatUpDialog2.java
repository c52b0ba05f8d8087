/*
 * Bottom-aligned dialog that lists the users carried by an InterAction in a RecyclerView backed by
 * a SelectUserPresenter, and sends the selection when the chat-up area is tapped. The presenter is
 * created during the BaseDialog constructor through the overridden getPresenter(), so it exists
 * before this constructor's body runs. Dismissal, from the close view or from the presenter's
 * onClose() callback, also reports to the interaction's report URL when one is set.
 */
package com.app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;

import com.app.adapter.UserAdapter;
import com.app.base.R;
import com.app.helper.ViewClickListener;
import com.app.iview.ChatUpCallback;
import com.app.model.protocol.bean.InterAction;
import com.app.presenter.BasePresenter;
import com.app.presenter.SelectUserPresenter;
import com.app.views.WLinearLayoutManager;

public class ChatUpDialog2 extends BaseDialog implements ChatUpCallback {
    /**
     * Filled during super(); an initializer here would run after super() and reset it to null.
     */
    private SelectUserPresenter presenter;

    @Override
    public BasePresenter getPresenter() {
        return getOrCreatePresenter();
    }

    private InterAction interAction;

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View view) {
            if (view.getId() == R.id.v_close) {
                dismiss();
            } else if (view.getId() == R.id.ll_chatup) {
                // This branch does not close the dialog itself.
                presenter.sendSelectedUsers();
            }
        }
    };

    public ChatUpDialog2(Context context, InterAction inter) {
        this(context, R.style.bottom_dialog, inter);
    }

    public ChatUpDialog2(Context context, int themeResId, InterAction inter) {
        super(context, themeResId);
        setContentView(R.layout.dialog_again);
        // Sizing is applied after setContentView so the window is full width, bottom-aligned and
        // as tall as its content.
        setupWindow();
        this.interAction = inter;
        // presenter is already non-null here, created by BaseDialog's constructor.
        presenter.setSelectedUsers(inter.getUsers());
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new WLinearLayoutManager(getContext()));
        // The adapter gets the presenter, which holds the users set just above.
        recyclerView.setAdapter(new UserAdapter(presenter));
        findViewById(R.id.v_close).setOnClickListener(clickListener);
        findViewById(R.id.ll_chatup).setOnClickListener(clickListener);
    }

    @Override
    public synchronized void dismiss() {
        super.dismiss();
        // Runs on every dismiss() call, including repeats where BaseDialog.dismiss() returns
        // early, so each call reports when the URL is non-empty.
        if (!TextUtils.isEmpty(interAction.getReport_url())) {
            presenter.reportUser(interAction.getReport_url());
        }
    }

    public void setupWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    public SelectUserPresenter getOrCreatePresenter() {
        if (presenter == null) {
            presenter = new SelectUserPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onClose() {
        dismiss();
    }
}

/*
 * Shows the users from an InterAction in a three-column grid inside a centered dialog that back
 * and outside taps cannot close, and lets the user accost them all at once. The users are handed
 * to the BatchRingPresenter, which the TodayFateAdapter reads from. The accost button calls
 * submitBatchRing, and the dialog stays open until onBatchRingSuccess dismisses it. Each dismiss
 * destroys the presenter and reports status 0 for "today_fate" to AppController2.
 */
package com.bravatro.cyretor.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.controller.AppController2;
import com.app.dialog.BaseDialog;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.InterAction;
import com.app.presenter.BasePresenter;
import com.bravatro.cyretor.R;
import com.bravatro.cyretor.adapter.TodayFateAdapter;
import com.bravatro.presenter.BatchRingPresenter;
import com.bravatro.view.BatchRingView;

public class TodayFateDialog extends BaseDialog implements BatchRingView {
    private TodayFateAdapter adapter;
    private BatchRingPresenter presenter;

    private RecyclerView recyclerView;

    /**
     * The entity must be non-null, because its users are read unguarded.
     */
    public TodayFateDialog(Context context, InterAction entity) {
        super(context, R.style.bottom_dialog);
        setContentView(R.layout.dialog_today_fate);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams winParams = window.getAttributes();
        winParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        winParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(winParams);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // The presenter must already exist here through getPresenter. The users are loaded before
        // the adapter is attached, so the first layout already sees them.
        presenter.addUsers(entity.getUsers());
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        adapter = new TodayFateAdapter(presenter);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        findViewById(R.id.iv_close).setOnClickListener(clickListener);
        findViewById(R.id.tv_accost).setOnClickListener(clickListener);
    }

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            switch (v.getId()) {
                // Closing only dismisses, whereas accost waits for the presenter's success
                // callback before closing.
                case R.id.iv_close:
                    dismiss();
                    break;
                case R.id.tv_accost:
                    presenter.submitBatchRing("click");
                    break;
            }
        }
    };

    @Override
    public synchronized void dismiss() {
        super.dismiss();
        presenter.onDestroy();
        AppController2.getInstance().updateDialogStatus("today_fate", 0, null);
    }

    @Override
    public void onBatchRingSuccess() {
        dismiss();
    }

    @Override
    protected BasePresenter getPresenter() {
        // Lazily created on first use and reused afterwards.
        if (presenter == null)
            presenter = new BatchRingPresenter(this);
        return presenter;
    }
}

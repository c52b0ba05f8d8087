/*
 * Lists the rewards from an InterAction in a grid sized by the reward count and lets the user
 * claim them. One InterActionSource presenter receives the action and also feeds the
 * RewardAdapter. The close icon and the claim button both call claimReward before dismissing; only
 * the claim button first shows a success toast.
 */
package com.bravatro.cyretor.dialog;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.dialog.BaseDialog;
import com.app.listener.ViewClickListener;
import com.app.model.BaseRuntimeData;
import com.app.model.protocol.bean.InterAction;
import com.app.presenter.BasePresenter;
import com.app.views.WGridLayoutManager;
import com.bravatro.cyretor.R;
import com.bravatro.cyretor.adapter.RewardAdapter;
import com.bravatro.iview.NewUserView;
import com.bravatro.presenter.InterActionSource;

public class NewUserDialog extends BaseDialog implements NewUserView {

    private RecyclerView recyclerView;
    private Context context;
    private RewardAdapter adapter;
    private WGridLayoutManager layoutManager;
    private InterActionSource presenter;


    public NewUserDialog(Context context, InterAction interAction) {
        this(context, R.style.base_dialog, interAction);
    }

    @Override
    public BasePresenter getPresenter() {
        return getInterActionSource();
    }

    /**
     * getInterActionSource must run before setAction and the adapter use the presenter;
     * interAction and its reward list must be non-null.
     */
    public NewUserDialog(Context context, int themeResId, InterAction interAction) {
        super(context, themeResId);
        setContentView(R.layout.dialog_new_user);
        getInterActionSource();
        this.context = context;
        setViewClickListener(findViewById(R.id.iv_close), clickListener);
        presenter.setAction(interAction);
        recyclerView = findViewById(R.id.recyclerview);
        // With no item animator, adapter updates appear without change animations.
        recyclerView.setItemAnimator(null);
        layoutManager = new WGridLayoutManager(
                BaseRuntimeData.getInstance().getContext(),
                interAction.getRewards().size());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RewardAdapter(presenter);
        recyclerView.setAdapter(adapter);
        setViewClickListener(findViewById(R.id.tv_ling_qu), clickListener);
    }

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onClick(View view) {
            final int id = view.getId();
            // Closing also calls claimReward, exactly like the claim button but without the toast.
            if (id == R.id.iv_close) {
                presenter.claimReward();
                dismiss();
            } else if (id == R.id.tv_ling_qu) {
                presenter.getToast().showToast(context.getString(R.string.ling_qu_succeed));
                presenter.claimReward();
                dismiss();
            }
        }
    };

    /**
     * Both the constructor and getPresenter go through here, so they share one presenter instance.
     */
    public InterActionSource getInterActionSource() {
        if (presenter == null) {
            presenter = new InterActionSource(this);
        }
        return presenter;
    }
}

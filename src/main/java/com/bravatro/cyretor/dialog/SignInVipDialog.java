/*
 * Shows the VIP sign-in reward list in a centered dialog that back and outside taps cannot close,
 * and lets the user claim the sign-in reward. The SignInPresenter fetches the list. onSignInList
 * refreshes the grid and sets the texts and the tv_sign_vip button from presenter.isSigned(). A
 * successful signIn dismisses, shows a SignInSucceedDialog on the current activity and requests
 * the list again. Each dismiss destroys the presenter, reports status 0 for "daily_bonus" to
 * AppController2 and calls the listener's onDismiss. onClose fires only for the close button or
 * the success dialog's action.
 */
package com.bravatro.cyretor.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenTextView;
import com.app.controller.AppController2;
import com.app.dialog.BaseDialog;
import com.app.listener.ViewClickListener;
import com.app.model.BaseRuntimeData;
import com.app.model.protocol.SignInListP;
import com.app.model.protocol.bean.SignIn;
import com.app.presenter.BasePresenter;
import com.app.views.HtmlTextView;
import com.bravatro.cyretor.R;
import com.bravatro.cyretor.adapter.SignInAdapter;
import com.bravatro.presenter.SignInPresenter;
import com.bravatro.view.SignInView;

public class SignInVipDialog extends BaseDialog implements SignInView {
    private SignInAdapter adapter;
    private SignInPresenter presenter;
    /**
     * Receives onDismiss on every dismiss and onClose only for explicit close actions.
     */
    private VipOnCloseListener listener;

    private RecyclerView recyclerView;
    private HtmlTextView topTipView;
    private AnsenTextView subtitleView, signButton;

    public SignInVipDialog(Context context) {
        super(context, R.style.bottom_dialog);
        setContentView(R.layout.dialog_sign_in_vip_layout);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams winParams = window.getAttributes();
        winParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        winParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(winParams);
        // Only the close button or a completed sign-in can close the dialog, since back and
        // outside taps are disabled.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // The presenter is read here and in the span lookup and fetch below without null checks,
        // so getPresenter must have created it before this point; the adapter draws its rows from
        // it.
        adapter = new SignInAdapter(presenter);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        signButton = (AnsenTextView) findViewById(R.id.tv_sign_vip);
        subtitleView = (AnsenTextView) findViewById(R.id.tv_subtitle);
        topTipView = (HtmlTextView) findViewById(R.id.tv_top_tip);
        recyclerView.setAdapter(adapter);
        GridLayoutManager manager = new GridLayoutManager(context, 4);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            // Four columns, with the final item taking two: 3 items give positions 0 and 1 one
            // column each and position 2 two columns, filling one row.
            @Override
            public int getSpanSize(int position) {
                // the last item spans two columns
                if (position == presenter.getListSize() - 1)
                    return 2;
                return 1;
            }
        });
        recyclerView.setLayoutManager(manager);
        findViewById(R.id.iv_close).setOnClickListener(clickListener);
        signButton.setOnClickListener(clickListener);
        // The initial request; data comes back through onSignInList.
        presenter.getSignInList();
    }

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            switch (v.getId()) {
                // Dismiss happens before onClose, so listeners see onDismiss first.
                case R.id.iv_close:
                    dismiss();
                    if (listener != null) {
                        listener.onClose();
                    }
                    break;
                case R.id.tv_sign_vip:
                    presenter.signIn();
                    break;
            }
        }
    };

    @Override
    public synchronized void dismiss() {
        super.dismiss();
        presenter.onDestroy();
        AppController2.getInstance().updateDialogStatus("daily_bonus", 0, null);
        if (listener != null){
            listener.onDismiss();
        }
    }

    @Override
    public void onSignInList(SignInListP p) {
        // A null payload leaves the current views unchanged.
        if (p == null) {
            return;
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        subtitleView.setText(p.getTop_title());
        topTipView.setHtmlText(p.getTitle());
        // Once signed in, the button is selected and disabled so signIn cannot be repeated, and
        // the label switches to the signed text; otherwise it shows the double-reward prompt.
        signButton.setSelected(presenter.isSigned());
        signButton.setEnabled(!presenter.isSigned());
        signButton.setText(presenter.isSigned() ? "已签到" : "领取2倍签到奖励");
    }

    @Override
    public void onSignInSuccess(SignIn entity) {
        // This dialog closes first. The success dialog uses the current activity from
        // BaseRuntimeData and is not shown when that is null.
        dismiss();
        AppCompatActivity ctx = BaseRuntimeData.getInstance().getCurrentActivity();
        if (ctx != null) {
            SignInSucceedDialog dialog = new SignInSucceedDialog(ctx, entity);
            // The success dialog's action is passed on as onClose, after onDismiss has already
            // been delivered.
            dialog.setListener(new SignInSucceedDialog.OnActionListener() {
                @Override
                public void onAction() {
                    if (SignInVipDialog.this.listener != null) {
                        SignInVipDialog.this.listener.onClose();
                    }
                }
            });
            dialog.show();
        }
        presenter.getSignInList();
    }

    @Override
    protected BasePresenter getPresenter() {
        // Lazily created once and reused for every later call.
        if (presenter == null)
            presenter = new SignInPresenter(this);
        return presenter;
    }

    public interface VipOnCloseListener {
        void onClose();

        void onDismiss();
    }

    public void setDismissListener(VipOnCloseListener listener) {
        this.listener = listener;
    }
}

/*
 * Shows the daily sign-in reward list in a centered dialog that back and outside taps cannot
 * close, and lets the user sign in. The SignInPresenter fetches the list. onSignInList refreshes
 * the grid and sets the texts and button state from presenter.isSigned(). A successful signIn
 * closes this dialog, shows a SignInSucceedDialog on the current activity and requests the list
 * again. Every dismiss destroys the presenter, reports status 0 for "daily_bonus" to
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

/**
 * 签到奖励弹框
 */
public class SignInDialog extends BaseDialog implements SignInView {
    private SignInAdapter adapter;
    private SignInPresenter presenter;
    /**
     * Receives onDismiss on every dismiss and onClose only for explicit close actions.
     */
    private OnCloseListener listener;

    private RecyclerView recyclerView;
    private HtmlTextView topTipView;
    private AnsenTextView subtitleView, signButton;

    public SignInDialog(Context context) {
        super(context, R.style.bottom_dialog);
        setContentView(R.layout.dialog_sign_in_layout);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams winParams = window.getAttributes();
        winParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        winParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(winParams);
        // Back key and outside taps cannot close it, so only the close button or a successful
        // sign-in does.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // The presenter is used here and below without a null check, so getPresenter must already
        // have created it before this line runs; the adapter draws its rows from it.
        adapter = new SignInAdapter(presenter);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        signButton = (AnsenTextView) findViewById(R.id.tv_sign);
        subtitleView = (AnsenTextView) findViewById(R.id.tv_subtitle);
        topTipView = (HtmlTextView) findViewById(R.id.tv_top_tip);
        recyclerView.setAdapter(adapter);
        GridLayoutManager manager = new GridLayoutManager(context, 4);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            // Four columns, with the last item two wide: with 7 items, positions 0 to 3 fill the
            // first row, and 4, 5 and a double-width 6 fill the second.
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
        // The first fetch; its result arrives later through onSignInList.
        presenter.getSignInList();
    }

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            switch (v.getId()) {
                // dismiss runs before onClose, so the listener receives onDismiss first and then
                // onClose.
                case R.id.iv_close:
                    dismiss();
                    if (listener != null) {
                        listener.onClose();
                    }
                    break;
                case R.id.tv_sign:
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
        // A null response leaves the views as they are.
        if (p == null) {
            return;
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        subtitleView.setText(p.getTop_title());
        topTipView.setHtmlText(p.getTitle());
        // Once signed in, the button is selected and disabled so it cannot call signIn again, and
        // the label switches between the signed and unsigned text.
        signButton.setSelected(presenter.isSigned());
        signButton.setEnabled(!presenter.isSigned());
        signButton.setText(presenter.isSigned() ? "已签到" : "立即签到");
    }

    @Override
    public void onSignInSuccess(SignIn entity) {
        // Dismissing first tears down this dialog. The success dialog is built on the current
        // activity from BaseRuntimeData, not this dialog's context, and is skipped if there is
        // none.
        dismiss();
        AppCompatActivity ctx = BaseRuntimeData.getInstance().getCurrentActivity();
        if (ctx != null) {
            SignInSucceedDialog dialog = new SignInSucceedDialog(ctx, entity);
            // The success dialog's action is forwarded as onClose, which therefore arrives after
            // onDismiss has already fired.
            dialog.setListener(new SignInSucceedDialog.OnActionListener() {
                @Override
                public void onAction() {
                    if (SignInDialog.this.listener != null) {
                        SignInDialog.this.listener.onClose();
                    }
                }
            });
            dialog.show();
        }
        presenter.getSignInList();
    }

    @Override
    protected BasePresenter getPresenter() {
        // Created lazily on the first call; later calls return the same instance.
        if (presenter == null)
            presenter = new SignInPresenter(this);
        return presenter;
    }

    public interface OnCloseListener {
        void onClose();

        void onDismiss();
    }

    public void setDismissListener(OnCloseListener listener) {
        this.listener = listener;
    }
}

/*
 * Dialog that lists the bound user's quick replies and hands the selected ones to a SendListener.
 * The constructor binds the user to the presenter before building the adapter, because the adapter
 * reads the reply list through that presenter. The reply button asks the presenter to submit, and
 * the presenter calls back submitSelected with the chosen entries.
 */
package com.cyretor.chat.respond;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.dialog.BaseDialog;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.Respond;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.views.WLinearLayoutManager;
import com.cyretor.chat.R;

import java.util.ArrayList;

public class RespondChatDialog extends BaseDialog implements RespondSelectListener {
    private RecyclerView recyclerView;
    private SendListener sendListener;

    /**
     * Receives the chosen replies; the dialog dismisses itself right after calling it.
     */
    public interface SendListener {
        void onSend(ArrayList<Respond> respondArrayList);
    }

    private RespondAdapter adapter;

    private RespondChatPresenter presenter;

    @Override
    public BasePresenter getPresenter() {
        return getPresenter2();
    }

    public RespondChatDialog(Context context, User user) {
        this(context, R.style.base_dialog, user);
    }

    public RespondChatDialog(Context context, int themeResId, User user) {
        super(context, themeResId);
        setContentView(R.layout.dialog_respond_chat);
        setCanceledOnTouchOutside(false);
        // Must run before the adapter is created, since item count and binding read the user's
        // reply list.
        presenter.bindUser(user);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new WLinearLayoutManager(getContext()));
        adapter = new RespondAdapter(presenter);
        recyclerView.setAdapter(adapter);
        findViewById(R.id.v_close).setOnClickListener(clickListener);
        findViewById(R.id.tv_reply).setOnClickListener(clickListener);
    }

    /**
     * Field initializers run before the rest of the constructor body, so this listener is already
     * set when the constructor registers it.
     */
    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if (v.getId() == R.id.v_close) {
                dismiss();
            } else {
                presenter.submit();
            }
        }
    };

    /**
     * Creates the presenter lazily on first use and returns the same instance afterwards.
     */
    public RespondChatPresenter getPresenter2() {
        if (presenter == null) {
            presenter = new RespondChatPresenter(this);
        }
        return presenter;
    }

    @Override
    public void submitSelected(ArrayList<Respond> values) {
        // An empty selection and a missing SendListener both show the same prompt and keep the
        // dialog open.
        if (values.size() <= 0 || sendListener == null) {
            showToast("请先选择要发送的消息");
        } else {
            sendListener.onSend(values);
            dismiss();
        }
    }

    public void setSendListener(SendListener sendListener) {
        this.sendListener = sendListener;
    }
}

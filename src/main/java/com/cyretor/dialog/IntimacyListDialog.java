/*
 * Shows a dialog listing the intimacy stages for one id. The constructor finds the views, puts an
 * adapter over the presenter and starts the load. When data arrives the presenter calls refresh,
 * which writes the intimacy header, rebinds the list and, after a fresh load, scrolls to the
 * current level after a short delay. A footer switches the panel between a fixed 360dp height and
 * full height, and a top-right button opens the strategy dialog.
 */
package com.cyretor.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenLinearLayout;
import com.braletia.shape.AnsenTextView;
import com.app.dialog.BaseDialog;
import com.app.presenter.BasePresenter;
import com.app.listener.ViewClickListener;
import com.app.util.DisplayHelper;
import com.app.views.CustomLinerLayoutManager;
import com.cyretor.chat.R;

import java.util.Timer;
import java.util.TimerTask;

public class IntimacyListDialog extends BaseDialog implements IntimacyView {

    private IntimacyPresenter presenter;
    private RecyclerView recyclerView;
    private IntimacyAdapter adapter;
    private AnsenLinearLayout allView;
    private AnsenTextView intimacyNumberView;
    private int expandState = -1;//-1表示处于收起状态 0表示展开状态
    private TextView packupText;
    private AnsenImageView packupIcon;
    private LinearLayout packupLayout;
    /**
     * The handler is tied to the thread that builds the dialog, so a message sent from the timer
     * thread runs there. Message -1 scrolls to position level minus one: level 3 scrolls to
     * position 2, and level 0 skips the scroll.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == -1) {
                if (presenter.getResponse().getLevel() != 0) {
                    CustomLinerLayoutManager layoutManager = (CustomLinerLayoutManager) recyclerView.getLayoutManager();
                    layoutManager.scrollToPosition(presenter.getResponse().getLevel() - 1);
                }
            }
        }
    };

    /**
     * This goes through getPresenter3, so the presenter is created on first use and reused after
     * that.
     */
    @Override
    public BasePresenter getPresenter() {
        return getPresenter3();
    }

    public IntimacyListDialog(Context context, String intimacyId) {
        this(context, R.style.intimacy_dialog, intimacyId);
    }

    public IntimacyListDialog(Context context, int themeResId, String intimacyId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_intimacy_list);
        // An empty id returns before any view is found or any request is made.
        if (TextUtils.isEmpty(intimacyId)) {
            return;
        }
        presenter.setIntimacyId(intimacyId);

        allView = (AnsenLinearLayout) findViewById(R.id.all_view);

        intimacyNumberView = (AnsenTextView) findViewById(R.id.tv_intimacy_number);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new CustomLinerLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        adapter = new IntimacyAdapter(presenter);
        recyclerView.setAdapter(adapter);
        // The load's callback ends in refresh, which needs intimacyNumberView and the adapter to
        // be assigned above.
        presenter.loadIntimacy();

        packupText = (TextView) findViewById(R.id.tv_packup);
        packupIcon = (AnsenImageView) findViewById(R.id.iv_packup);
        packupLayout = (LinearLayout) findViewById(R.id.ll_packup);
        // Java runs the toggleListener field initializer before this constructor body, so the
        // field is already set here.
        packupLayout.setOnClickListener(toggleListener);
        findViewById(R.id.view_cancle).setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                dismiss();
            }
        });


        findViewById(R.id.view_top_right).setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // Confirming the strategy dialog also closes this dialog, because its submit
                // listener calls this dialog's dismiss.
                IntimacyStrategyDialog dialog = new IntimacyStrategyDialog(context);
                dialog.setOnSubmitListener(new IntimacyStrategyDialog.OnSubmitListener() {
                    @Override
                    public void onSubmit() {
                        dismiss();
                    }
                });
                dialog.show();
            }
        });


    }


    public IntimacyPresenter getPresenter3() {
        if (presenter == null) {
            presenter = new IntimacyPresenter(this);
        }
        return presenter;
    }

    @Override
    public void refresh(boolean resetScroll) {
        // The header text comes from the last successful response. The label is added after three
        // spaces only when it is non-empty, and the whole string is parsed as HTML.
        final String intimacyStr = "当前亲密度为" + presenter.getResponse().getIntimacy();
        String tempStr = intimacyStr;
        if (!TextUtils.isEmpty(presenter.getResponse().getLabel())) {
            tempStr = intimacyStr + "   " + presenter.getResponse().getLabel();
        }
        intimacyNumberView.setText(Html.fromHtml(tempStr));
        adapter.notifyDataChanged();

        // Only a fresh load asks for a scroll. After 300 ms the Timer thread hands off to the
        // handler and cancels itself, which ends that thread.
        if (resetScroll) {
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(-1);
                    timer.cancel();
                }
            }, 300);

        }

    }

    /**
     * 点击收起和展开
     */
    private ViewClickListener toggleListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            // -1 means collapsed: expanding sets the panel to MATCH_PARENT and selects the icon;
            // any other state collapses it back to 360dp converted to pixels.
            if (expandState == -1) {
                ViewGroup.LayoutParams layoutParams = allView.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                allView.setLayoutParams(layoutParams);
                packupText.setText("收起");
                packupIcon.setSelected(true);
                expandState = 0;
            } else {
                ViewGroup.LayoutParams layoutParams = allView.getLayoutParams();
                layoutParams.height = DisplayHelper.dp2px(360);
                allView.setLayoutParams(layoutParams);
                packupText.setText("展开");
                packupIcon.setSelected(false);
                expandState = -1;
            }
        }
    };
}

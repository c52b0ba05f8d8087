/*
 * Settings screen widget that inflates its layout, lists menus through MySettingAdapter and offers
 * logout. onCreateContent finds the list, then onAfterCreate attaches the adapter and reports the
 * visit. Both the adapter and the logout path use the presenter field, which getPresenter creates
 * on its first call.
 */
package com.cyretor.mysetting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.calldialog.CallDialogManager;
import com.app.dialog.ExitLoginDialog;
import com.app.listener.ViewClickListener;
import com.app.presenter.BasePresenter;
import com.app.views.WLinearLayoutManager;

/**
 * 我的设置
 */
public class MySettingWidget extends BaseWidget implements MySettingView {

    private RecyclerView menuRecycler;
    private MySettingPresenter presenter;


    public MySettingWidget(Context context) {
        super(context);
    }

    public MySettingWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySettingWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_my_setting);
        menuRecycler = (RecyclerView) findViewById(R.id.rv_menu);

    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // The adapter is given the presenter field as it stands now, so getPresenter must have run
        // before this point.
        RecyclerView.Adapter adapter = new MySettingAdapter(presenter);
        menuRecycler.setLayoutManager(new WLinearLayoutManager(getContext()));
        menuRecycler.setAdapter(adapter);
        presenter.loadSettingMenus();

    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setViewOnClick(R.id.tv_Log_out, logoutListener);
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new MySettingPresenter(this);
        }
        return presenter;
    }

    /**
     * Logout takes two steps: the tap opens ExitLoginDialog, and that dialog's onCancel callback
     * is what calls presenter.logout.
     */
    private ViewClickListener logoutListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if (v.getId() == R.id.tv_Log_out) {
                // No logout while a call is in progress
                if (CallDialogManager.getInstance().isCalling()) {
                    return;
                }
                ExitLoginDialog dialog = new ExitLoginDialog(getActivity());
                dialog.setCallback(new ExitLoginDialog.OnExitLoginCancelListener() {
                    @Override
                    public void onCancel() {
                        presenter.logout();
                    }
                });
                dialog.show();
            }
        }
    };

}

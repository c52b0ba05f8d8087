/*
 * Shows a night-themed group-chat prompt with the action's content text over an SVGA animation
 * that starts playing as soon as the dialog is built. Tapping the animation dismisses the dialog
 * and hands the action's click URL to a ProfilePresenter. The close button only dismisses, and
 * touches outside the dialog do not close it. Each dismiss also stops the animation.
 */
package com.app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.base.R;
import com.app.iview.NightGroupChatView;
import com.app.model.protocol.bean.InterAction;
import com.app.presenter.BasePresenter;
import com.app.presenter.ProfilePresenter;
import com.app.svga.SVGAImageView;
import com.app.listener.ViewClickListener;

public class GroupChatNightDialog extends BaseDialog implements NightGroupChatView{

    private TextView contentView;
    private RelativeLayout closeLayout;
    private SVGAImageView enterAnimView;

    /**
     * Kept so the click handler can read its click URL.
     */
    private InterAction action;

    private ProfilePresenter presenter;
    @Override
    protected BasePresenter getPresenter() {
        if (presenter == null){
            presenter = new ProfilePresenter(this);
        }
        return presenter;
    }

    public GroupChatNightDialog(Context context,InterAction action) {
        this(context, R.style.base_dialog,action);
    }

    public GroupChatNightDialog(Context context, int themeResId,InterAction action) {
        super(context, themeResId);
        setContentView(R.layout.dialog_group_chat_night);
        this.action = action;
        // Creates the presenter here so the click handler's direct field use has an instance.
        getPresenter();
        setCanceledOnTouchOutside(false);
        closeLayout = (RelativeLayout) findViewById(R.id.iv_close);
        closeLayout.setOnClickListener(clickListener);
        enterAnimView = (SVGAImageView) findViewById(R.id.svga_enter);
        // The animation starts at construction, not when the dialog is shown.
        enterAnimView.playAsset("group_night.svga");//播放动画
        enterAnimView.setOnClickListener(clickListener);
        contentView = (TextView) findViewById(R.id.html_content);
        contentView.setText(action.getContent());
    }

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            int id = v.getId();
            if(id==R.id.iv_close){
                dismiss();
            }else if(id==R.id.svga_enter){
                dismiss();
                // The dialog is dismissed before the URL is opened.
                presenter.openClickUrl(action.getClick_url());
            }
        }
    };

    @Override
    public synchronized void dismiss() {
        super.dismiss();
        // Every dismiss path passes through here, so the animation is stopped however the dialog
        // closes.
        enterAnimView.stopSvga();
    }
}

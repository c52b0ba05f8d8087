/*
 * Shows a red packet after it has been grabbed: sender, title, amount, a tip, and either the
 * remaining count or a prompt checkbox. The constructor looks up the views and asks the
 * RedPacketPresenter to open the packet by id. The presenter then calls bindData, which fills the
 * views from its RedBaoInfo. Tapping the prompt toggles its selected state, and if it is selected
 * when the dialog closes, closeCupidRed is sent to the presenter. Cupid packets show the prompt
 * row instead of the remaining text, and task packets hide both.
 */
package com.app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braletia.shape.AnsenImageView;
import com.app.base.R;
import com.app.iview.RedBaoView;
import com.app.model.protocol.bean.RedBaoInfo;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImagePresenter;
import com.app.presenter.RedPacketPresenter;
import com.app.listener.ViewClickListener;
import com.app.views.HtmlTextView;

/**
 * 抢红包成功Dialog
 */
public class RedBaoSuccessDialog extends BaseDialog implements RedBaoView {

    private AnsenImageView avatarView;
    private TextView titleView;
    private TextView contentView;
    private RelativeLayout closeLayout;
    private HtmlTextView amountView;
    private TextView tipView;
    private TextView remainingView;
    private AnsenImageView promptView;
    private RelativeLayout promptLayout;
    private TextView promptTextView;

    private ImagePresenter imagePresenter;
    private RedPacketPresenter presenter;

    @Override
    public BasePresenter getPresenter() {
        return getRedBaoPresenter();
    }

    public RedBaoSuccessDialog(Context context, int red_bao_id) {
        // Uses the base_dialog theme by default.
        this(context, R.style.base_dialog,red_bao_id);
    }

    public RedBaoSuccessDialog(Context context, int themeResId, int red_bao_id) {
        super(context, themeResId);
        setContentView(R.layout.dialog_red_bao_success);
        imagePresenter = new ImagePresenter(-1);
        closeLayout = (RelativeLayout) findViewById(R.id.iv_close);
        closeLayout.setOnClickListener(clickListener);
        avatarView = (AnsenImageView) findViewById(R.id.iv_avatar);
        titleView = (TextView) findViewById(R.id.tv_title);
        contentView = (TextView) findViewById(R.id.tv_content);
        amountView = (HtmlTextView) findViewById(R.id.html_content);
        tipView = (TextView) findViewById(R.id.tv_form);
        remainingView = (TextView) findViewById(R.id.tv_remaining);
        promptView = (AnsenImageView) findViewById(R.id.iv_prompt);
        // The prompt starts unchecked, so closeCupidRed is sent only if the user ticks it.
        promptView.setSelected(false);
        promptLayout = (RelativeLayout) findViewById(R.id.rl_prompt);
        promptTextView = (TextView) findViewById(R.id.tv_prompt);
        promptView.setOnClickListener(clickListener);
        // The request comes last, after every view is looked up, because bindData writes into
        // those views.
        presenter.openRedBao(red_bao_id);
    }

    /**
     * 勾选了提示选项时，关闭弹窗后通知presenter
     */
    @Override
    public synchronized void dismiss() {
        // Every dismiss path, including the close button, passes here, and the prompt state is
        // read after the window closes.
        super.dismiss();
        if(promptView.isSelected()){
            presenter.closeCupidRed();
        }
    }

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if(v.getId()==R.id.iv_close){
                dismiss();
            } else if(v.getId()==R.id.iv_prompt){
                // Each tap flips the checkbox state that dismiss later reads.
                promptView.setSelected(!promptView.isSelected());
            }
        }
    };

    @Override
    public void onOpenFinished() { }

    @Override
    public void bindData() {
        RedBaoInfo info = presenter.getRedBaoInfo();
        // With no info loaded, nothing is bound and the views keep their layout defaults.
        if(info==null) return;
        View placeView = findViewById(R.id.view_placeholder);
        // With no avatar URL the placeholder view takes the avatar's place; with one, the
        // placeholder is hidden.
        if(TextUtils.isEmpty(info.getAvatar_url())){
            avatarView.setVisibility(View.GONE);
            setViewVisibility(placeView, View.VISIBLE);
        }else{
            avatarView.setVisibility(View.VISIBLE);
            setViewVisibility(placeView, View.GONE);
            imagePresenter.displayImage(info.getAvatar_url(),avatarView);
        }
        // Task packets show the title as is; other packets get the "发出的红包" suffix.
        if(info.isTask()) {
            titleView.setText(info.getTitle());
        } else {
            titleView.setText(info.getTitle()+"发出的红包");
        }
        contentView.setText(info.getContent());
        // The amount text is rendered as HTML.
        amountView.setHtmlText(info.getAmount_text());
        tipView.setText(info.getTip());
        // Cupid packets show the prompt row; other packets show their description as the remaining
        // text.
        if(info.isCupid()) {
            remainingView.setVisibility(View.GONE);
            promptLayout.setVisibility(View.VISIBLE);
        }else{
            remainingView.setVisibility(View.VISIBLE);
            promptLayout.setVisibility(View.GONE);
            remainingView.setText(info.getDescription());
        }

        // The task check runs last and overrides the choice above: a packet that is both cupid and
        // task hides the prompt row and the remaining text.
        if(info.isTask()){
            promptLayout.setVisibility(View.GONE);
            remainingView.setVisibility(View.GONE);
        }
    }

    public RedPacketPresenter getRedBaoPresenter(){
        // Creates the presenter on first call and returns the same instance after that.
        if(presenter==null) presenter = new RedPacketPresenter(this);
        return presenter;
    }

    @Override
    public void onAttached() {

    }
}

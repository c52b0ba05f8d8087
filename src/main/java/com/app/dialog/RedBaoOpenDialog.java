/*
 * Shows an unopened red packet with the sender's avatar, a title, content text and a tappable
 * opening animation. Tapping the animation plays it and asks the RedPacketPresenter to load the
 * packet's detail. The presenter then calls onOpenFinished, which stops the animation, dismisses
 * the dialog and reports the status to the optional listener. It then opens a success dialog for
 * status 1, or a new instance of this dialog with the animation hidden for status 2. promptMoney
 * is kept as the presenter's remark and passed on to that new instance.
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
import com.app.svga.SVGAImageView;
import com.app.listener.ViewClickListener;

/**
 * 拆红包Dialog
 */
public class RedBaoOpenDialog extends BaseDialog implements RedBaoView {

    private AnsenImageView avatarView;
    private TextView titleView;
    private TextView contentView;
    private RelativeLayout closeLayout;
    private SVGAImageView openAnimView;

    private ImagePresenter imagePresenter;
    private RedBaoInfo redBaoInfo;
    private RedPacketPresenter presenter;
    private OnResultListener resultListener;

    @Override
    public BasePresenter getPresenter() {
        return getRedBaoPresenter();
    }

    public RedBaoOpenDialog(Context context, RedBaoInfo redBaoInfo, int animStatus, String promptMoney) {
        // Uses the base_dialog theme by default.
        this(context, R.style.base_dialog, redBaoInfo, animStatus, promptMoney);
    }

    public RedBaoOpenDialog(Context context, int themeResId, RedBaoInfo redBaoInfo, int animStatus, String promptMoney) {
        super(context, themeResId);
        setContentView(R.layout.dialog_red_bao_kai);
        imagePresenter = new ImagePresenter(-1);
        this.redBaoInfo = redBaoInfo;
        // The remark kept here is read back by getRemark when a follow-up dialog is built.
        presenter.setRemark(promptMoney);
        closeLayout = (RelativeLayout) findViewById(R.id.iv_close);
        closeLayout.setOnClickListener(clickListener);
        avatarView = (AnsenImageView) findViewById(R.id.iv_avatar);
        // A null or empty avatar URL hides the avatar view.
        if(TextUtils.isEmpty(redBaoInfo.getAvatar_url())){
            avatarView.setVisibility(View.GONE);
        }else{
            avatarView.setVisibility(View.VISIBLE);
            imagePresenter.displayImage(redBaoInfo.getAvatar_url(),avatarView);
        }
        titleView = (TextView) findViewById(R.id.tv_title);
        // Task packets show the title as is; other packets get the "发出的红包" suffix after the title.
        if(redBaoInfo.isTask()) {
            titleView.setText(redBaoInfo.getTitle());
        } else {
            titleView.setText(redBaoInfo.getTitle()+"发出的红包");
        }
        contentView = (TextView) findViewById(R.id.tv_content);
        contentView.setText(redBaoInfo.getContent());
        openAnimView = (SVGAImageView) findViewById(R.id.svga_kai);
        openAnimView.setOnClickListener(clickListener);
        // animStatus 0 shows the opening animation; any other value hides it, so that dialog
        // cannot be opened again by tapping it.
        if(animStatus==0) openAnimView.setVisibility(View.VISIBLE);
        else openAnimView.setVisibility(View.GONE);
    }

    public RedPacketPresenter getRedBaoPresenter(){
        if(presenter==null) presenter = new RedPacketPresenter(this);
        return presenter;
    }

    /**
     * Only the close button and the animation have this listener, so any click other than close is
     * a tap on the animation.
     */
    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if(v.getId()==R.id.iv_close){
                dismiss();
                return;
            }
            // The animation plays while the detail is loading and keeps playing until
            // onOpenFinished stops it.
            openAnimView.playAsset("red_bao_kai.svga");
            presenter.loadRedBaoDetail(redBaoInfo.getRed_packet_id());
        }
    };

    //拆红包完成
    @Override
    public void onOpenFinished() {
        openAnimView.stopSvga();
        dismiss();
        RedBaoInfo detailInfo = presenter.getRedBaoInfo();
        // The listener gets the status before any follow-up dialog opens.
        if(resultListener!=null) resultListener.onResult(detailInfo.getStatus());
        if(detailInfo.getStatus()== 1){
            // Status 1 opens the success dialog for the same packet id.
            final RedBaoSuccessDialog dialog = new RedBaoSuccessDialog(getContext(),detailInfo.getRed_packet_id());
            dialog.show();
        }else if(detailInfo.getStatus()==2){
            // Status 2 reopens this dialog with the loaded detail and animStatus 1, so the opening
            // animation is hidden; any other status only closes.
            new RedBaoOpenDialog(getContext(),detailInfo,1,presenter.getRemark()).show();
        }
    }

    @Override
    public void onAttached() {}

    @Override
    public void bindData() {}

    public interface OnResultListener{
        public void onResult(int status);
    }

    /**
     * Optional; with no listener, the status is not reported.
     */
    public void setOnResultListener(OnResultListener resultListener) {
        this.resultListener = resultListener;
    }
}

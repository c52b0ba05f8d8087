/*
 * Fills the top area of a call screen with the other user's and the current user's avatars,
 * nicknames, badges, distance, call duration and prompt texts, and switches among four panels by
 * call state. updateView reads an AgoraDialog and picks the other user by call direction. It then
 * shows at most one of the four panels, and for any dialog that is accepted or calling it fills
 * the widgets of every panel, visible or not. setDuration, setProfitTip, setWarningTip and
 * setRecharge update single labels between full refreshes. A shared click listener opens recharge
 * through AppController when the balance label is tapped.
 */
package com.app.calldialog.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.calldialog.R;
import com.app.calldialog.dialog.CallDialog;
import com.app.controller.AppController;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImagePresenter;
import com.app.util.BaseUtil;
import com.app.util.HtmlImageGetter;
import com.app.views.MarqueeTextView;

public class TopInfoView extends RelativeLayout {
    private ImageView avatar, avatarVideo, avatarLeft, rightAvatar, auth, authVideo,authNoVideo,
            noble, nobleNoVideo, realNameNoVideo;
    private AnsenImageView avatarNoVideo;
    private TextView nickname, nicknameVideo, nicknameNoVideo, nicknameLeft, nicknameRight, location, duration, durationVideo,
            callTip, callTipNoVideo;
    private View usersInfo, waitInfoNoVideo, waitInfo,videoInfo;
    private AnsenTextView balanceInsufficient, ageNoVideo, profitTip;
    private MarqueeTextView warningTip;
    private ImagePresenter imageLoader = null;
    private TopInfoCallback callback = null;
    /**
     * Set by updateView: otherUser is the receiver when this user placed the call and the sender
     * otherwise, and myUser is re-read from the user controller on every update.
     */
    private User otherUser, myUser;
    /**
     * Last non-null Recharge passed to setRecharge, read when the balance label is tapped.
     */
    private Recharge recharge;
    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            int id = v.getId();
            // A view with the close id is forwarded to callback.onClose, and the tap is dropped
            // while no callback is registered.
            if( id == R.id.iv_dialog_close ){
                if( null == callback ){
                    return;
                }
                callback.onClose();
            }else if( id == R.id.tv_balance_insufficient ){
                // A tap before any recharge has been stored does nothing.
                if( recharge != null )
                    AppController.getInstance().showRecharge(recharge);
            }
        }
    };

    public TopInfoView(Context context) {
        this(context, null);
    }

    public TopInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    public void initView(Context context) {
        // Inflating with attachToRoot true makes this RelativeLayout the parent, so
        // view.findViewById and the plain findViewById calls further down search the same
        // children.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_top_info_new, this, true);
        imageLoader = new ImagePresenter(-1);
        usersInfo = view.findViewById(R.id.rl_users_info);
        waitInfo = view.findViewById(R.id.ll_wait_info);
        videoInfo = view.findViewById(R.id.ll_video_info);
        waitInfoNoVideo = view.findViewById(R.id.ll_wait_info_novideo);

        avatar = (ImageView) view.findViewById(R.id.iv_avatar);
        nickname = (TextView) view.findViewById(R.id.tv_nickname);
        avatarVideo = (ImageView) view.findViewById(R.id.iv_avatar_video);
        nicknameVideo = (TextView) view.findViewById(R.id.tv_nickname_video);
        durationVideo = (TextView) view.findViewById(R.id.tv_duration_video);

        avatarLeft = (ImageView) view.findViewById(R.id.iv_avatar_left);
        nicknameLeft = (TextView) view.findViewById(R.id.tv_nickname_left);

        rightAvatar = (ImageView) view.findViewById(R.id.iv_avatar_right);
        nicknameRight = (TextView) view.findViewById(R.id.tv_nickname_right);

        location = (TextView) view.findViewById(R.id.tv_location);
        duration = (TextView) view.findViewById(R.id.tv_duration);
        auth = (ImageView) view.findViewById(R.id.iv_auth);
        authVideo = (ImageView) view.findViewById(R.id.iv_auth_video);
        callTip = (TextView) view.findViewById(R.id.tv_call_tip);
        noble = (ImageView) view.findViewById(R.id.iv_noble);
        profitTip = (AnsenTextView) view.findViewById(R.id.tv_profit_tip);
        // Both duration labels start at 00:00 until setDuration, or updateView reading the live
        // CallDialog, supplies running text.
        duration.setText("00:00");
        durationVideo.setText("00:00");

        balanceInsufficient = (AnsenTextView) view.findViewById(R.id.tv_balance_insufficient);
        warningTip = (MarqueeTextView)view.findViewById(R.id.tv_warning_tip);
        // Of the widgets here, only the balance label is given the click listener.
        balanceInsufficient.setOnClickListener(clickListener);

        avatarNoVideo = (AnsenImageView) findViewById(R.id.iv_avatar_novideo);
        nicknameNoVideo = (TextView) findViewById(R.id.tv_nickname_novideo);
        authNoVideo = (ImageView) findViewById(R.id.iv_auth_novideo);
        ageNoVideo = (AnsenTextView) findViewById(R.id.tv_age_novideo);
        nobleNoVideo = (ImageView) findViewById(R.id.iv_noble_novideo);
        realNameNoVideo = (ImageView) findViewById(R.id.iv_realname_novideo);
        callTipNoVideo = (TextView) findViewById(R.id.tv_call_tip_novideo);

    }
    /**
     * Rebuilds the whole top area from a dialog. A null dialog or a dialog without the other user
     * returns before any view changes.
     */
    public void updateView(AgoraDialog dialog){
        if(dialog == null) return;
         if(dialog.isICall()){
             otherUser = dialog.getReceiver();
         }else{
             otherUser = dialog.getSender();
         }
         myUser = AppController.getUserController().getCurrentUser();
         if (null == otherUser)
            return;
         // Accepted audio shows usersInfo, and accepted video shows videoInfo and hides the audio
         // duration label. A dialog that is neither accepted nor calling hides all four panels and
         // returns before any text is filled.
         if(dialog.isAccept()){
              if(dialog.isAudio()){
                  usersInfo.setVisibility(VISIBLE);
                  waitInfo.setVisibility(GONE);
                  waitInfoNoVideo.setVisibility(GONE);
                  videoInfo.setVisibility(GONE);
              }else{
                  videoInfo.setVisibility(VISIBLE);
                  usersInfo.setVisibility(GONE);
                  waitInfo.setVisibility(GONE);
                  waitInfoNoVideo.setVisibility(GONE);
                  duration.setVisibility(GONE);
              }
         }else{
             if(!dialog.isCall()){
                 usersInfo.setVisibility(GONE);
                 waitInfo.setVisibility(GONE);
                 videoInfo.setVisibility(GONE);
                 waitInfoNoVideo.setVisibility(GONE);
                 return;
             }
             // A waiting call uses waitInfo only when a background url exists and its type equals
             // "video". An empty url or any other type falls back to waitInfoNoVideo.
             if(!TextUtils.isEmpty(dialog.getBg_url()) ){
                 if(TextUtils.equals(dialog.getBg_type(),"video")){
                     usersInfo.setVisibility(GONE);
                     waitInfo.setVisibility(VISIBLE);
                     waitInfoNoVideo.setVisibility(GONE);
                     videoInfo.setVisibility(GONE);
                 }else{
                     usersInfo.setVisibility(GONE);
                     waitInfo.setVisibility(GONE);
                     waitInfoNoVideo.setVisibility(VISIBLE);
                     videoInfo.setVisibility(GONE);
                 }

             }else{
                 usersInfo.setVisibility(GONE);
                 videoInfo.setVisibility(GONE);
                 waitInfo.setVisibility(GONE);
                 waitInfoNoVideo.setVisibility(VISIBLE);
             }

         }
        // Copies the running time from the live CallDialog instance, so a rebuilt view does not
        // stay at its initial 00:00.
        if(CallDialog.instance != null && !TextUtils.isEmpty(CallDialog.instance.getDurationText())){
            setDuration(CallDialog.instance.getDurationText());
        }

        // An empty distance hides the location label entirely instead of showing blank text.
        if(!TextUtils.isEmpty(otherUser.getDistance())){
            location.setVisibility(VISIBLE);
            location.setText(otherUser.getDistance());
        }else{
            location.setVisibility(GONE);
        }

        ageNoVideo.setText(otherUser.getAge());
        // The selected state follows isMan(), so any state-based styling of the age chip can
        // differ by sex.
        ageNoVideo.setSelected(otherUser.isMan());

        // Each avatar gets BaseUtil's sex-based default image as its fallback argument. The same
        // other-user avatar is loaded into four separate views.
        imageLoader.displayImage(otherUser.getAvatar_url(), avatar, BaseUtil.getDefaultAvatar(otherUser.getSex()));
        auth.setVisibility(otherUser.isRealAuthPerson() ? VISIBLE : GONE);
        nickname.setText(otherUser.getNickname());

        imageLoader.displayImage(otherUser.getAvatar_url(), avatarNoVideo, BaseUtil.getDefaultAvatar(otherUser.getSex()));
        // Only the waiting panel's badge also obeys the app-wide auth-icon hidden flag. The other
        // badges check isRealAuthPerson alone.
        authNoVideo.setVisibility(!AppController.getInstance().isAuthIconHidden() && otherUser.isRealAuthPerson() ? VISIBLE : GONE);
        nicknameNoVideo.setText(otherUser.getNickname());

        imageLoader.displayImage(myUser.getAvatar_url(), avatarLeft, BaseUtil.getDefaultAvatar(myUser.getSex()));
        nicknameLeft.setText(myUser.getNickname());

        imageLoader.displayImage(otherUser.getAvatar_url(), rightAvatar, BaseUtil.getDefaultAvatar(otherUser.getSex()));
        nicknameRight.setText(otherUser.getNickname());

        imageLoader.displayImage(otherUser.getAvatar_url(), avatarVideo, BaseUtil.getDefaultAvatar(otherUser.getSex()));
        // INVISIBLE keeps this badge's layout space, unlike the GONE used for the other badges.
        authVideo.setVisibility(otherUser.isRealAuthPerson() ? VISIBLE : INVISIBLE);
        nicknameVideo.setText(otherUser.getNickname());

        // An accepted call hides both tips and shows duration only for audio. An outgoing call, or
        // an outgoing dialog with no id yet, shows the waiting text, and an incoming call shows
        // the audio or video invitation string. A dialog matching none of these keeps its earlier
        // tip visibility.
        if (dialog.isAccept()) {
            callTip.setVisibility(GONE);
            callTipNoVideo.setVisibility(GONE);
            if(dialog.isAudio()){
                duration.setVisibility(VISIBLE);
            }

        } else if (dialog.isCall() && dialog.isICall()) {
            callTip.setVisibility(VISIBLE);
            callTipNoVideo.setVisibility(VISIBLE);
            duration.setVisibility(GONE);
            callTip.setText("正在等待对方进入...");
            callTipNoVideo.setText("正在等待对方进入...");
        } else if (TextUtils.isEmpty(dialog.getId()) && dialog.isICall()) {
            callTip.setVisibility(VISIBLE);
            callTipNoVideo.setVisibility(VISIBLE);
            duration.setVisibility(GONE);
            callTip.setText("正在等待对方进入...");
            callTipNoVideo.setText("正在等待对方进入...");
        } else if (dialog.isCall() && !dialog.isICall()) {
            callTip.setVisibility(VISIBLE);
            callTipNoVideo.setVisibility(VISIBLE);
            duration.setVisibility(GONE);
            callTip.setText(resolveText(dialog.isAudio() ? R.string.invite_u_to_audio : R.string.invite_u_to_video));
            callTipNoVideo.setText(resolveText(dialog.isAudio() ? R.string.invite_u_to_audio : R.string.invite_u_to_video));
        }
        // Applied last, and ignored once a warning is already showing (see setWarningTip).
        setWarningTip(dialog.getSystem_tip());

    }

    private String resolveText(int textId) {
        return getContext().getString(textId);
    }

    public void setDuration(String text){
        // Writes both the audio and the video duration labels, so whichever panel is visible shows
        // the same time.
        if(duration != null)
             duration.setText(text);
        if(durationVideo != null)
            durationVideo.setText(text);
    }
    public void setProfitTip(final String tip){
        if(profitTip == null)
            return;
        if(!TextUtils.isEmpty(tip)){
            // The Html parse with HtmlImageGetter is queued on the label's message queue, while
            // the visibility change below takes effect at once. The label can therefore appear a
            // moment before its new text.
            profitTip.post(new Runnable() {
                @Override
                public void run() {
                    profitTip.setText(Html.fromHtml(tip, new HtmlImageGetter(profitTip), null));
                }
            });

            profitTip.setVisibility(VISIBLE);
        }else{
            profitTip.setVisibility(GONE);
        }
    }
    public void setWarningTip(String tip){
        if(warningTip == null)
            return;
        // Only the first non-empty tip is shown. Once the label is visible, later tips are
        // ignored, and nothing in this view hides it again.
        if(TextUtils.isEmpty(tip) || warningTip.getVisibility() == VISIBLE)
            return;
        warningTip.setText(Html.fromHtml(tip));
        warningTip.setVisibility(VISIBLE);
    }
    public void setRecharge(Recharge recharge){
        if(balanceInsufficient == null)
            return;
        // A non-null recharge is stored for the click handler and its content is rendered as Html.
        // A null hides the label as INVISIBLE, keeping its space, and leaves the stored recharge
        // unchanged.
        if(recharge != null){
            this.recharge = recharge;
            balanceInsufficient.setText(Html.fromHtml(recharge.getContent()));
            balanceInsufficient.setVisibility(VISIBLE);
        }else{
            balanceInsufficient.setVisibility(INVISIBLE);
        }

    }
    public void setCallBack(TopInfoCallback callback){
        this.callback = callback;
    }
    /**
     * Receives close requests from the shared click listener, and is registered through
     * setCallBack.
     */
    public interface TopInfoCallback {
        public void onClose();
    }

}

/*
 * Panel shown for matched calls whose source is "fast", with the other user on the left, the
 * current user on the right, a heart animation and matching text. updateDialog first sets
 * visibility from the source and call direction and returns early for any other source. It then
 * works out the other user by comparing the receiver's id with the current user's id. It fills
 * avatars, nicknames, the title and the matching info, but only when both the other user and the
 * matching info exist.
 */
package com.app.calldialog.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.calldialog.R;
import com.app.controller.AppController;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImagePresenter;
import com.app.svga.SVGAImageView;
import com.app.util.BaseUtil;

/**
 * 速配view
 */
public class SpeedDatingView extends RelativeLayout {

    private TextView titleView;
    private SVGAImageView heartView;
    private TextView matchView;
    private ImageView leftAvatarView;
    private ImageView rightAvatarView;
    private TextView leftNicknameView;
    private TextView rightNicknameView;
    private TextView tipView;

    private ImagePresenter imagePresenter = null;
    private SpeedDatingListener listener = null;
    /**
     * The other party, recomputed on each updateDialog call for a "fast" dialog.
     */
    private User otherUser;

    public SpeedDatingView(Context context) {
        this(context, null);
    }

    public SpeedDatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_speed_dating, this, true);
        imagePresenter = new ImagePresenter(-1);

        titleView = view.findViewById(R.id.tv_speeddating_title);
        heartView = view.findViewById(R.id.svga_heart);
        matchView = view.findViewById(R.id.tv_match);
        leftAvatarView = view.findViewById(R.id.iv_left_avatar);
        rightAvatarView = view.findViewById(R.id.iv_right_avatar);
        leftNicknameView = view.findViewById(R.id.tv_left_nickname);
        rightNicknameView = view.findViewById(R.id.tv_right_nickname);
        tipView = view.findViewById(R.id.tv_speeddating_tip);
    }

    /**
     * 更新dialog
     *
     * @param dialog 会话
     */
    public void updateDialog(AgoraDialog dialog) {
        if (dialog == null) {
            return;
        }
        // isICall is tested first, so an outgoing fast call is hidden with GONE even when isCall
        // is also true. An incoming fast call becomes INVISIBLE, laid out but not drawn. In both
        // cases the content below is still filled.
        if (TextUtils.equals(dialog.getFr(), "fast") && dialog.isICall()) {
            // 我打别人
            setVisibility(GONE);
        } else if (TextUtils.equals(dialog.getFr(), "fast") && dialog.isCall()) {
            // 我接听别人
            setVisibility(INVISIBLE);
        } else {
            // Any other source hides the panel and leaves its content as it was.
            setVisibility(GONE);
            return;
        }

        // The current user must be non-null here, because its id, avatar and nickname are read
        // without a check.
        User user = AppController.getUserController().getCurrentUser();

        AgoraDialog.MatchingInfo matchingInfo = dialog.getMatching_info();

        // If the receiver is the current user, the sender is shown; otherwise the receiver is. For
        // example, receiver id 42 with current user 42 puts the sender on the left. A null
        // receiver makes otherUser null.
        otherUser = dialog.getReceiver() != null
                && dialog.getReceiver().getId() == user.getId() ? dialog.getSender() : dialog.getReceiver();

        // Returning here leaves the visibility already set and the previous content in place.
        if (otherUser == null || matchingInfo == null) {
            return;
        }
        imagePresenter.displayImage(otherUser.getAvatar_url(), leftAvatarView, BaseUtil.getDefaultAvatar(otherUser.getSex()));
        imagePresenter.displayImage(user.getAvatar_url(), rightAvatarView, BaseUtil.getDefaultAvatar(user.getSex()));
        leftNicknameView.setText(otherUser.getNickname());
        rightNicknameView.setText(user.getNickname());
        // Plays the bundled heart animation again on every complete update.
        heartView.playAsset("heart_speed_dating.svga");
        // The title says audio or video invite depending on the dialog type.
        titleView.setText(getStringById(dialog.isAudio() ? R.string.audio_invite : R.string.video_invite));

        tipView.setText(matchingInfo.getContent());
        matchView.setText(matchingInfo.getMatching_text());
    }


    private String getStringById(int id) {
        return getContext().getString(id);
    }

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View view) {
            int viewId = view.getId();
            if (listener == null) {
                return;
            }

        }
    };

    public void setCallBack(SpeedDatingListener listener) {
        this.listener = listener;
    }

    public interface SpeedDatingListener {

    }
}

/*
 * Shows a dialog with the current user's avatar, five user slots with distance texts, an HTML
 * message and rotating animations. Tapping the audio button asks for audio permission, and once it
 * is granted it starts audio speed dating through the presenter's controller. The constructor does
 * all the binding. It creates the image loader and the VerifyCodePresenter first, because the
 * current user's avatar is read from that presenter. One ViewClickListener routes taps from the
 * close icon and the audio button. The presenter is created lazily and reused, so getPresenter and
 * the constructor share one instance.
 */
package com.app.dialog;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenLinearLayout;
import com.app.base.R;
import com.app.listener.ViewClickListener;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.User;
import com.app.permission.DeniedPermission;
import com.app.permission.PermissionListener;
import com.app.permission.PermissionManager;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImagePresenter;
import com.app.presenter.VerifyCodePresenter;
import com.app.provider.PresenterProvider;
import com.app.views.HtmlTextView;

import java.util.List;

public class AudioSpeedDialog extends BaseDialog implements PresenterProvider {


    /**
     * One image loader serves the current user's avatar and all five user slots.
     */
    private ImagePresenter imageLoader;
    private AnsenImageView avatarView;
    private RelativeLayout contentLayout;

    private AnsenImageView avatarOne;
    private TextView distanceOne;
    private LinearLayout containerOne;

    private AnsenImageView avatarTwo;
    private TextView distanceTwo;
    private LinearLayout containerTwo;

    private AnsenImageView avatarThree;
    private TextView distanceThree;
    private LinearLayout containerThree;

    private AnsenImageView avatarFour;
    private TextView distanceFour;
    private LinearLayout containerFour;

    private AnsenImageView avatarFive;
    private TextView distanceFive;
    private LinearLayout containerFive;

    private HtmlTextView contentView;
    private AnsenLinearLayout audioButton;

    /**
     * Created on demand by getOrCreatePresenter; the constructor forces creation before it reads
     * the current user from it.
     */
    private VerifyCodePresenter presenter;


    /**
     * Delegates to getOrCreatePresenter, so repeated calls return the same lazily created
     * presenter.
     */
    @Override
    public BasePresenter getPresenter() {
        return getOrCreatePresenter();
    }


    public AudioSpeedDialog(Context context, InterAction interAction) {
        this(context, R.style.base_dialog, interAction);
    }


    public AudioSpeedDialog(Context context, int resourceId, InterAction interAction) {
        super(context, resourceId);
        setContentView(R.layout.dialog_audio_speed);
        imageLoader = new ImagePresenter(-1);
        // Touches outside the window do not cancel this dialog; the close icon dismisses it.
        setCanceledOnTouchOutside(false);
        // Must run before the avatar load below, which reads the current user from this presenter.
        getOrCreatePresenter();
        // With no InterAction the constructor stops with only the layout set. No views are bound,
        // the close icon gets no listener and no animation starts.
        if (interAction == null){
            return;
        }
        avatarView = findViewById(R.id.iv_avatar);
        imageLoader.displayImageWithDefault(presenter.getCurrentUser().getAvatar_url(), avatarView);
        // clickListener is a field initializer, which Java runs right after the super constructor
        // returns, so it is already assigned here.
        findViewById(R.id.iv_close).setOnClickListener(clickListener);

        contentLayout = findViewById(R.id.ll_viewgroup);

        avatarOne = findViewById(R.id.iv_one);
        distanceOne = findViewById(R.id.tv_one);
        containerOne = findViewById(R.id.ll_one);

        avatarTwo = findViewById(R.id.iv_two);
        distanceTwo = findViewById(R.id.tv_two);
        containerTwo = findViewById(R.id.ll_two);

        avatarThree = findViewById(R.id.iv_three);
        distanceThree = findViewById(R.id.tv_three);
        containerThree = findViewById(R.id.ll_three);

        avatarFour = findViewById(R.id.iv_four);
        distanceFour = findViewById(R.id.tv_four);
        containerFour = findViewById(R.id.ll_four);

        avatarFive = findViewById(R.id.iv_five);
        distanceFive = findViewById(R.id.tv_five);
        containerFive = findViewById(R.id.ll_five);

        List<User> users = interAction.getUsers();
        // The slots are filled only when there are at least five users, and only indices 0 to 4
        // are used. With fewer than five users, all five slots keep their layout defaults.
        if (users != null && users.size() >= 5){
            imageLoader.displayImageWithDefault(users.get(0).getAvatar_url(), avatarOne);
            imageLoader.displayImageWithDefault(users.get(1).getAvatar_url(), avatarTwo);
            imageLoader.displayImageWithDefault(users.get(2).getAvatar_url(), avatarThree);
            imageLoader.displayImageWithDefault(users.get(3).getAvatar_url(), avatarFour);
            imageLoader.displayImageWithDefault(users.get(4).getAvatar_url(), avatarFive);

            distanceOne.setText(users.get(0).getDistance());
            distanceTwo.setText(users.get(1).getDistance());
            distanceThree.setText(users.get(2).getDistance());
            distanceFour.setText(users.get(3).getDistance());
            distanceFive.setText(users.get(4).getDistance());
        }

        contentView = findViewById(R.id.html_content);
        // The content string is rendered as HTML by HtmlTextView.
        contentView.setHtmlText(interAction.getContent());

        audioButton = findViewById(R.id.ll_click_audio);
        audioButton.setOnClickListener(clickListener);

        // The outer group rotates with audio_rotate while each user container runs
        // audio_rotate_fan. All five containers are given the same Animation instance, so they
        // start and run in step.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.audio_rotate);
        Animation animationOne = AnimationUtils.loadAnimation(getContext(), R.anim.audio_rotate_fan);
        contentLayout.startAnimation(animation);
        containerOne.startAnimation(animationOne);
        containerTwo.startAnimation(animationOne);
        containerThree.startAnimation(animationOne);
        containerFour.startAnimation(animationOne);
        containerFive.startAnimation(animationOne);
    }

    /**
     * Routes by view id; ids other than the close icon and the audio button are ignored.
     */
    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_close){
                dismiss();
            } else if (id == R.id.ll_click_audio){
                // The audio button never starts speed dating directly; it always goes through the
                // permission check first.
                requestAudioPermission();
            }
        }
    };


    private void requestAudioPermission() {
        // Only the granted path acts. A denial or a forced denial does nothing and leaves the
        // dialog open.
        PermissionManager.getInstance().checkAudioPermission(new PermissionListener() {
            @Override
            public void onForceDenied(int requestCode) {

            }

            @Override
            public void onPermissionsGranted(int requestCode) {
                // Starts speed dating through the presenter's controller, then records a
                // statistical event under the speed_dating key. The dialog is not dismissed here.
                presenter.getController().startAudioSpeedDating();
                RuntimeData.getInstance().addStatisticalEvent("speed_dating", "语音速配弹窗");
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<DeniedPermission> deniedPermissions) {
                
            }
        });
    }


    /**
     * The first call builds a VerifyCodePresenter bound to this dialog, and later calls return
     * that same object.
     */
    public VerifyCodePresenter getOrCreatePresenter(){
        if (presenter == null){
            presenter = new VerifyCodePresenter(this);
        }
        return presenter;
    }



}

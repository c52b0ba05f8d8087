/*
 * Shows a combo button for resending one gift: bindGift stores the gift and session, shows its
 * SVGA animation or a static image, starts a three-second countdown on the circular progress bar
 * and makes the view visible. Each tap on the root view sends the gift again through
 * GiftPresenter, restarts the countdown, bounces the count text and pulses the button. When
 * progress reaches zero, clearAnimation hides the view and tells the ComboCallback to reset. The
 * presenter reports back through GiftComboListener, which updates the presenter's user2 diamond
 * amount and forwards sent gifts to the callback.
 */
package com.app.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;

import com.app.base.R;
import com.app.iview.GiftComboListener;
import com.app.model.CustomerCallback;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserItem;
import com.app.presenter.GiftPresenter;
import com.app.presenter.ImagePresenter;
import com.app.svga.SVGAImageView;
import com.app.util.WLog;
import com.app.widget.MagicTextView;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import kotlin.Unit;

public class GiftComboView extends LinearLayout implements GiftComboListener {

    private View comboView;
    private SVGAImageView giftAnimationView;
    private MagicTextView numText;
    private CircularProgressBar progressBar;

    private GiftPresenter presenter;
    private ImagePresenter imageLoader;

    private View rootView;
    /**
     * Set by bindGift, possibly to null; the click handler and playBounce both read it, and a null
     * gift makes taps do nothing.
     */
    private Gift gift;

    private String sessionId;

    private ObjectAnimator pulseAnimator;
    /**
     * Optional; while null, reset and gift-change events are dropped.
     */
    private ComboCallback callback = null;

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.rootview && gift != null) {
                WLog.d("kiwi", "礼物连击 点击发送礼物");
                // A count of 0 is sent as 1, so a gift with num 0 sends one and a gift with num 5
                // sends five.
                presenter.doSendGift(gift, gift.getNum() == 0 ? 1 : gift.getNum(), sessionId);
                // Progress is set back to 3 first, so every tap restarts the full 3000 ms
                // countdown rather than continuing from the current value.
                progressBar.setProgress(3f);
                progressBar.setProgressWithAnimation(0f, 3000L);//进度条进度动画
                playBounce(numText);//礼物数量增加动画
                playPulse(rootView);//礼物按钮动画
            }
        }
    };

    public GiftComboView(Context context) {
        // This constructor does not inflate the layout, so initViews(context) must be called
        // before bindGift or any tap, because those use the view fields it fills.
        super(context);
    }

    public GiftComboView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public void initViews(Context context) {
        // Inflating with attachToRoot true puts the children inside this view, which lets the
        // findViewById calls below find them.
        comboView = LayoutInflater.from(context).inflate(R.layout.layout_gift_combo_view, this, true);
        presenter = new GiftPresenter(this);
        imageLoader = new ImagePresenter(-1);

        progressBar = findViewById(R.id.progressBar);
        numText = findViewById(R.id.mtv_gift_num);
        giftAnimationView = findViewById(R.id.iv_gift);
        rootView = findViewById(R.id.rootview);

        rootView.setOnClickListener(clickListener);
    }

    public void bindGift(final Gift gift, String bannerTitle, String sessionId, int targetUserId) {
        this.gift = gift;
        this.sessionId = sessionId;
        // The fields are assigned before the null check, so a null gift replaces the previous one
        // and disables taps while leaving the current display as it is.
        if (gift == null) return;
        presenter.setTargetUserId(targetUserId);
        presenter.setExtraTag(bannerTitle);
        numText.setText(String.format("x%d", gift.getNum() == 0 ? 1 : gift.getNum()));
        if (!TextUtils.isEmpty(gift.getAnimation_url())) {
            giftAnimationView.loadAnimation(gift.getAnimation_url(), new CustomerCallback() {
                @Override
                public void customerCallback(final int errCode) {
                    // An error code of -1 falls back to the gift's static image; any other code
                    // makes the animation view visible.
                    if (errCode == -1) {
                        imageLoader.displayImage(gift.getImage_url(), giftAnimationView);
                    } else {
                        giftAnimationView.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            imageLoader.displayImage(gift.getImage_url(), giftAnimationView);
        }
        progressBar.setProgress(3f);
        progressBar.setProgressWithAnimation(0f, 3000L);
        // The countdown's end drives hiding through onProgressChanged; each bind installs a new
        // listener.
        progressBar.setOnProgressChangeListener(p -> onProgressChanged(p));
        setVisibility(View.VISIBLE);
    }

    private Unit onProgressChanged(Float p) {
        // Only exactly 0 ends the combo; because each tap resets progress to 3, zero is reached
        // only after 3000 ms without a tap.
        if (p == 0) {
            clearAnimation();
        }
        return Unit.INSTANCE;
    }

    @Override
    public void onGiftSent(Gift sentGift) {
        if (sentGift == null) return;
        User user2 = presenter.getUser2();
        // Copies the diamond amount reported with the sent gift onto the presenter's user2, then
        // passes the gift on.
        if (user2 != null) user2.getDiamond_info().setAmount(sentGift.getDiamond_amount());
        if (callback != null) callback.onGiftChanged(sentGift);
    }

    @Override
    public void onItemChanged(UserItem item) {
        User user2 = presenter.getUser2();
        // Same diamond update for an item change, skipped when the user or its diamond info is
        // missing.
        if (user2 != null && user2.getDiamond_info() != null)
            user2.getDiamond_info().setAmount(item.getAmount());
    }

    @Override
    public void onCountChanged(int num) {
    }

    @Override
    public void clearAnimation() {
        giftAnimationView.clearAnimation();
        numText.clearAnimation();
        rootView.clearAnimation();
        // Called from the countdown end and possibly from outside; hiding happens before the
        // callback's onReset.
        setVisibility(View.GONE);
        if (callback != null) callback.onReset();
    }

    /**
     * 普通脉冲动画
     */
    public void playPulse(View target) {
        // The keyframes drop alpha and scale to 0.8 at once, then climb back to 1.0 in steps of
        // 0.02 over 200 ms, so the button briefly shrinks and fades.
        pulseAnimator = ObjectAnimator.ofPropertyValuesHolder(target,
                PropertyValuesHolder.ofFloat("alpha", 1f, 0.8f, 0.8f, 0.82f, 0.84f, 0.86f, 0.88f, 0.90f, 0.92f, 0.94f, 0.96f, 0.98f, 1.0f),
                PropertyValuesHolder.ofFloat("scaleX", 1f, 0.8f, 0.8f, 0.82f, 0.84f, 0.86f, 0.88f, 0.90f, 0.92f, 0.94f, 0.96f, 0.98f, 1.0f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 0.8f, 0.8f, 0.82f, 0.84f, 0.86f, 0.88f, 0.90f, 0.92f, 0.94f, 0.96f, 0.98f, 1.0f));
        pulseAnimator.setDuration(200);
        pulseAnimator.start();
    }

    /**
     * 点击礼物跳动动画
     */
    public void playBounce(final View view) {
        // The pivot sits at the bottom-left corner, so the text shrinks from 1.3 back to 1 with an
        // overshoot, anchored at that corner, over 180 ms.
        view.setPivotX(0);
        view.setPivotY(view.getMeasuredHeight());
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.3f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.3f, 1f);
        AnimatorSet scaleSet = new AnimatorSet();
        scaleSet.setDuration(180);
        scaleSet.setInterpolator(new OvershootInterpolator());
        scaleSet.playTogether(scaleX, scaleY);
        scaleSet.start();
        // When the vertical scale ends, the text is rewritten as "x" plus the count, with 0 shown
        // as 1, the same format bindGift uses.
        scaleY.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ((MagicTextView) view).setText("x" + (gift.getNum() == 0 ? 1 : gift.getNum()));
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    public void setCallback(ComboCallback callback) {
        this.callback = callback;
    }

    /**
     * Both methods are default no-ops, so an implementer overrides only the events it needs.
     */
    public interface ComboCallback {
        default void onReset(){

        }

        default void onGiftChanged(Gift gift){

        }
    }
}

/*
 * Plays queued gift images one at a time on a ring ImageView. Each gift loads its bitmap, runs a
 * start animation and then an end animation, with a sound before loading and another when the end
 * animation starts. The receiver flag chooses the receiver variants of both animations. The
 * playing flag and the animation attached to ringView together keep gifts from overlapping, and
 * restartListener resets both and starts the next queued URL. Once the queue is empty, the view
 * hides itself and removes itself from its parent 200 ms later.
 */
package com.bravatro.cyretor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.app.media.sound.SoundPlayer;
import com.app.model.net.RequestDataCallback;
import com.app.presenter.ImagePresenter;
import com.app.util.MLog;
import com.bravatro.cyretor.R;

import java.util.LinkedList;

/**
 * 戒指礼物
 */
public class RingGiftView extends FrameLayout {

    private ImageView ringView;
    private ImagePresenter imageLoader;
    /**
     * FIFO queue: addGift offers at the tail and playNextGift polls from the head.
     */
    private LinkedList<String> pendingGifts = new LinkedList<>();
    /**
     * This is read each time an animation is chosen, so a change affects the next start or end
     * animation.
     */
    private boolean receiver = false;
    /**
     * True from the start of a bitmap load until the end animation finishes, or until the load
     * gives no bitmap.
     */
    private boolean playing = false;

    public RingGiftView(
            Context context,
            AttributeSet attrs,
            int defStyleAttr
    ) {
        super(context, attrs, defStyleAttr);
        // The other two constructors chain here, so each instance inflates its layout exactly
        // once.
        initViews();
    }

    public RingGiftView(
            Context context
    ) {
        this(context, null);
    }

    public RingGiftView(
            Context context,
            AttributeSet attrs
    ) {
        this(context, attrs, 0);
    }

    /**
     * 设置是否是接收者
     */
    public void setReceiver(boolean receiver) {
        this.receiver = receiver;
    }

    private void initViews() {
        imageLoader = new ImagePresenter();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // attachToRoot is true, so the layout's views become children of this FrameLayout.
        inflater.inflate(R.layout.layout_ring_gift, this, true);
        ringView = findViewById(R.id.iv_ring);
    }

    public void addGift(String giftUrl) {
        pendingGifts.offer(giftUrl);
        // If a gift is already loading or playing, the new URL waits in the queue until
        // restartListener picks it up.
        playNextGift();
    }

    private void playNextGift() {
        Log.i("kbirch", "动画结束"+ringView.getAnimation());
        // A gift starts only while no gift is loading or playing and ringView has no animation
        // attached. restartListener clears it once a gift finishes.
        if (!playing && ringView.getAnimation() == null && pendingGifts.size() > 0) {
            String url = pendingGifts.poll();
            // The entry is already removed, so an empty URL is dropped. Nothing else starts until
            // the next addGift call.
            if (TextUtils.isEmpty(url)) {
                return;
            }
            SoundPlayer.getInstance().play("accost_before.mp3", false, 1);
            // Set before the asynchronous load, so addGift calls during the load only queue their
            // URLs.
            playing = true;
            imageLoader.loadBitmap(url, new RequestDataCallback() {
                @Override
                public void dataCallback(Object object) {
                    showBitmap ((Bitmap) object);
                }

                public void showBitmap(Bitmap bitmap) {
                    MLog.i ("kbirch", " 获取bitmap:" + bitmap);
                    if (bitmap != null) {
                        ringView.setImageBitmap(bitmap);
                        int startRes = R.anim.ring_anim_start;
                        if (receiver) {
                            startRes = R.anim.ring_receiver_anim_start;
                        }
                        Animation ringAnim = AnimationUtils.loadAnimation(getContext(), startRes);
                        // A repeat count of 1 runs the animation twice in total.
                        ringAnim.setRepeatCount(1);
                        ringAnim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                int endRes = receiver ? R.anim.ring_receiver_anim_end : R.anim.ring_anim_end;
                                Animation endAnim = AnimationUtils.loadAnimation(getContext(), endRes);
                                endAnim.setAnimationListener(restartListener);
                                endAnim.setRepeatCount(1);
                                ringView.startAnimation(endAnim);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        ringView.startAnimation(ringAnim);

                    } else {
                        // With no bitmap the flag is released, but the next queued gift waits for
                        // a later addGift call.
                        playing = false;
                    }
                }
            });
        }
    }

    private Animation.AnimationListener restartListener =
            new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    SoundPlayer.getInstance().play("accost_after.mp3", false, 1);

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    Log.i("kbirch", "重新开始");
                    // Detaching the finished animation lets the getAnimation() == null check in
                    // playNextGift pass again.
                    ringView.setAnimation(null);
                    playing = false;
                    if (pendingGifts.size() > 0) {
                        playNextGift();
                        return;
                    }
                    // The view is hidden at once and removed 200 ms later by a Runnable posted on
                    // this view.
                    ringView.setVisibility(View.INVISIBLE);
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            removeFromParent();
                        }
                    }, 200);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            };

    private void removeFromParent() {
        ViewParent parent = getParent();
        // A view with no parent, or a parent that is not a ViewGroup, is left as it is.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
    }

}

/*
 * Plays queued gift animations strictly one at a time inside a container view. addGift queues an
 * item and calls playNext, which starts the item's banner and, for premium items with an animation
 * URL, a full-size SVGA view. A banner timer and the SVGA callbacks each set their done flag and
 * call finishIfDone; once both flags are set, it removes the views, notifies the listener and
 * moves on. When no attached container is available, playNext tells the listener and leaves the
 * queue waiting for a later addGift or a finished item.
 */
package com.bravatro.giftanim;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.model.CustomerCallback;
import com.app.presenter.ImagePresenter;
import com.app.svga.SVGAImageView;
import com.app.util.MLog;
import com.bravatro.cyretor.R;
import com.opensource.svgaplayer.SVGACallback;

import java.util.LinkedList;

/**
 * 收到礼物的动画, 一个接一个播放: 容器里从左侧滑入一条"某某 送出 礼物 x数量"的横幅,
 * 非普通礼物有 svga 时同时全屏播放 svga; 横幅停留时间到且 svga 播完后移除, 再播下一个。
 * 播完一个(或要播时还没有可用的容器)回调 OnAnimationEndListener, 调用方借此把容器换成当前页面/通话里的。
 */
public class GiftAnimationController {
    private static final String TAG = "GiftAnimation";
    private static final long BANNER_TIME = 3000;
    private static final long ANIM_TIME = 300;

    private final Context context;
    /**
     * Main-looper handler, so the banner timer runs on the UI thread with the views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LinkedList<GiftAnimationItem> queue = new LinkedList<>();
    private final ImagePresenter imageLoader = new ImagePresenter(-1);
    private ViewGroup container;
    private OnAnimationEndListener listener;
    /**
     * Non-null while an item plays; this is what keeps playNext to one item at a time.
     */
    private GiftAnimationItem current;
    private View bannerView;
    private SVGAImageView svgaView;
    /**
     * The item ends only when both flags are true; svgaDone starts true for items without SVGA.
     */
    private boolean bannerDone;
    private boolean svgaDone;

    public GiftAnimationController(Context context) {
        this.context = context;
    }

    public void setListener(OnAnimationEndListener listener) {
        this.listener = listener;
    }

    public void setContainer(ViewGroup container) {
        // Does not resume the queue by itself; waiting items start on the next addGift.
        this.container = container;
    }

    public void addGift(GiftAnimationItem item) {
        if (item == null) {
            return;
        }
        queue.offer(item);
        playNext();
    }

    private boolean hasContainer() {
        return container != null && container.isAttachedToWindow();
    }

    private void playNext() {
        // While an item plays, new items only queue.
        if (current != null || queue.isEmpty()) {
            return;
        }
        // The listener may set a new container from this callback, so hasContainer is checked
        // again right after.
        if (!hasContainer() && listener != null) {
            listener.onAnimationEnd();
        }
        if (!hasContainer()) {
            MLog.i(TAG, "no container, " + queue.size() + " waiting");
            return;
        }
        // Item taken only once a container is ready, so a waiting item keeps its place at the
        // head.
        current = queue.poll();
        bannerDone = false;
        svgaDone = true;
        showBanner(current);
        // Both a premium flag and a non-empty animation URL are required for the SVGA part.
        if (current.getPremium() && !TextUtils.isEmpty(current.getAnimUrl())) {
            svgaDone = false;
            playSvga(current);
        }
    }

    private void showBanner(GiftAnimationItem item) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        // Inflated against the container for its layout params, then added after it is filled in.
        bannerView = inflater.inflate(R.layout.item_gift_animation, container, false);
        ImageView avatar = bannerView.findViewById(R.id.iv_avatar);
        ImageView gift = bannerView.findViewById(R.id.iv_gift);
        imageLoader.displayImageCircle(item.getThumbUrl(), avatar, -1);
        imageLoader.displayImage(item.getIconUrl(), gift);
        ((TextView) bannerView.findViewById(R.id.tv_name)).setText(item.getSenderName());
        // The item's own description wins; otherwise the text is built from the gift name.
        String content = TextUtils.isEmpty(item.getDescription())
                ? context.getString(R.string.gift_anim_send, item.getGiftName()) : item.getDescription();
        ((TextView) bannerView.findViewById(R.id.tv_content)).setText(content);
        ((TextView) bannerView.findViewById(R.id.tv_count)).setText("x" + item.getCount());
        container.addView(bannerView);
        // Starts one screen width to the left and slides in to 0.
        bannerView.setTranslationX(-context.getResources().getDisplayMetrics().widthPixels);
        bannerView.animate().translationX(0).setDuration(ANIM_TIME).start();
        // The banner time counts from the start of the slide-in.
        handler.postDelayed(bannerEnd, BANNER_TIME);
    }

    private final Runnable bannerEnd = new Runnable() {
        @Override
        public void run() {
            bannerDone = true;
            finishIfDone();
        }
    };

    private void playSvga(GiftAnimationItem item) {
        svgaView = new SVGAImageView(container.getContext());
        // The repeat count is clamped to at least 1.
        svgaView.setLoops(Math.max(1, item.getRepeatCount()));
        svgaView.setCallback(new SVGACallback() {
            @Override
            public void onPause() {
            }

            @Override
            public void onFinished() {
                // Marks the SVGA part done; the item ends here if the banner time has already
                // passed.
                svgaDone = true;
                finishIfDone();
            }

            @Override
            public void onRepeat() {
            }

            @Override
            public void onStep(int frame, double percentage) {
            }
        });
        container.addView(svgaView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        svgaView.showSvga(item.getAnimUrl(), new CustomerCallback() {
            @Override
            public void customerCallback(int code) {
                // Code -1 marks the SVGA part done at once, so the banner timer alone decides the
                // end; other codes wait for onFinished.
                if (code == -1) {
                    svgaDone = true;
                    finishIfDone();
                }
            }
        });
    }

    private void finishIfDone() {
        // Reached from both the banner timer and the SVGA callbacks, and whichever comes last
        // finishes the item; calls arriving when nothing plays, such as after release, do nothing.
        if (current == null || !bannerDone || !svgaDone) {
            return;
        }
        current.setFinished(true);
        clearViews();
        // current is cleared before the listener and playNext, otherwise playNext would return
        // early as if an item were still playing.
        current = null;
        if (listener != null) {
            listener.onAnimationEnd();
        }
        playNext();
    }

    private void clearViews() {
        // Removes a pending banner timer so it cannot mark a later item's banner done.
        handler.removeCallbacks(bannerEnd);
        if (svgaView != null) {
            // The SVGA is stopped before its view is taken out of the container.
            svgaView.stopSvga();
            removeFromParent(svgaView);
            svgaView = null;
        }
        if (bannerView != null) {
            removeFromParent(bannerView);
            bannerView = null;
        }
    }

    private static void removeFromParent(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * 清空等待的礼物, 停掉正在播放的
     */
    public void release() {
        // Unlike finishIfDone, this neither notifies the listener nor plays the next item; the
        // container and listener stay set.
        queue.clear();
        clearViews();
        current = null;
    }

    public interface OnAnimationEndListener {
        void onAnimationEnd();
    }
}

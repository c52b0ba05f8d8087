// Stand-in for SVGA player's view (no registry serves it as a jar): an ImageView that "plays" an
// entity by time without drawing it: it reports steps, repeats and the finish to its callback.
// loops 0 plays until stopped.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Each loop is one Handler timer: startAnimation() posts loopEnd after getDuration() ms, and
 * loopEnd reposts itself until the loops (when above 0) are counted off, while pause and stop
 * cancel it. onStep fires only with frame 0 at the start and with the last frame at each loop end,
 * whereas the SVGA player's view reports every frame as it plays.
 */
public class SVGAImageView extends ImageView {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private SVGAVideoEntity videoItem;
    private SVGACallback callback;
    private int loops;
    private int loopsDone;
    private boolean animating;
    private boolean clearsAfterStop = true;
    private final Runnable loopEnd = new Runnable() {
        @Override
        public void run() {
            if (!animating) {
                return;
            }
            loopsDone++;
            if (callback != null) {
                callback.onStep(videoItem.getFrames() - 1, 1.0);
            }
            if (loops > 0 && loopsDone >= loops) {
                animating = false;
                if (clearsAfterStop) {
                    setVideoItem(null);
                }
                if (callback != null) {
                    callback.onFinished();
                }
            } else {
                if (callback != null) {
                    callback.onRepeat();
                }
                handler.postDelayed(this, videoItem.getDuration());
            }
        }
    };

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        this.videoItem = videoItem;
    }

    public SVGAVideoEntity getVideoItem() {
        return videoItem;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public SVGACallback getCallback() {
        return callback;
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public int getLoops() {
        return loops;
    }

    public void setClearsAfterStop(boolean clearsAfterStop) {
        this.clearsAfterStop = clearsAfterStop;
    }

    /** Plays the set entity from the start; without one nothing happens. */
    public void startAnimation() {
        handler.removeCallbacks(loopEnd);
        if (videoItem == null) {
            return;
        }
        animating = true;
        loopsDone = 0;
        if (callback != null) {
            callback.onStep(0, 0.0);
        }
        handler.postDelayed(loopEnd, videoItem.getDuration());
    }

    public void pauseAnimation() {
        if (!animating) {
            return;
        }
        handler.removeCallbacks(loopEnd);
        animating = false;
        if (callback != null) {
            callback.onPause();
        }
    }

    public void stopAnimation() {
        stopAnimation(clearsAfterStop);
    }

    public void stopAnimation(boolean clear) {
        handler.removeCallbacks(loopEnd);
        animating = false;
        if (clear) {
            videoItem = null;
        }
    }

    public boolean isAnimating() {
        return animating;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation(clearsAfterStop);
    }
}

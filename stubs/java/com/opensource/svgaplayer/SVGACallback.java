// Stand-in for SVGA player's callback (no registry serves it as a jar).
package com.opensource.svgaplayer;

public interface SVGACallback {

    /** Paused. */
    void onPause();

    /** Finished all loops. */
    void onFinished();

    /** One loop done, the next starts. */
    void onRepeat();

    void onStep(int frame, double percentage);
}

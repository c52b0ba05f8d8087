// Stand-in for SVGA player's callback (no registry serves it as a jar), under the scrambled
// names the app implements.
package com.opensource.svgaplayer;

public interface SVGACallback {

    /** Paused. */
    void jw();

    /** Finished all loops. */
    void rk();

    /** One loop done, the next starts. */
    void gd();

    void onStep(int frame, double percentage);
}

// Stand-in for SVGA player's parsed animation (no registry serves it as a jar): only its length;
// nothing is rendered.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {

    private final int frames;
    private final int fps;

    public SVGAVideoEntity(int frames, int fps) {
        this.frames = Math.max(1, frames);
        this.fps = Math.max(1, fps);
    }

    public int getFrames() {
        return frames;
    }

    public int getFPS() {
        return fps;
    }

    /** One loop in ms. */
    public long getDuration() {
        return frames * 1000L / fps;
    }
}

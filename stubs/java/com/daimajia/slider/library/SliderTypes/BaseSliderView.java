// Stand-in for daimajia's BaseSliderView (no registry serves it as a jar): one slide of a
// SliderLayout, with the link it opens.
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;

public abstract class BaseSliderView {
    protected final Context context;
    protected String url;

    protected BaseSliderView(Context context) {
        this.context = context;
    }

    /** The slide's link. */
    public String getUrl() {
        return url;
    }

    /** Told when a slide is clicked. */
    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }
}

/*
 * Home-screen guide that passes every constructor argument unchanged to com.app.views.GuideHelper
 * and adds showStep, which just calls show with the given step.
 */
package com.bravatro.cyretor.guide;

import android.app.Activity;
import android.view.View;

import java.util.List;

/**
 * 首页新手引导, 即 com.app.views.GuideHelper
 */
public class GuideController extends com.app.views.GuideHelper {

    public GuideController(Activity activity, List<View> targets, int[] iconIds, List<? extends Enum<?>> directions, List<Integer> finishIcons) {
        super(activity, targets, iconIds, directions, finishIcons);
    }

    public void showStep(int step) {
        show(step);
    }
}

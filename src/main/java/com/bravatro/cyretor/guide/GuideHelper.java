/*
 * Passes its constructor arguments straight to com.app.views.GuideHelper and adds nothing, so it
 * behaves as that class under this name.
 */
package com.bravatro.cyretor.guide;

import android.app.Activity;
import android.view.View;

import java.util.List;

/**
 * 即 com.app.views.GuideHelper(我的页、消息页引导用的名字)
 */
public class GuideHelper extends com.app.views.GuideHelper {

    public GuideHelper(Activity activity, List<View> targets, int[] iconIds, List<? extends Enum<?>> directions, List<Integer> finishIcons) {
        super(activity, targets, iconIds, directions, finishIcons);
    }
}

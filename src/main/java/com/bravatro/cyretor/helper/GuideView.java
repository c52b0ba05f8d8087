/*
 * Profile-page guide that uses com.app.views.GuideHelper unchanged. setStartIndex only calls show
 * with the index, and GuideListener adds no methods to OnFinishListener, so any GuideListener can
 * be passed where an OnFinishListener is expected.
 */
package com.bravatro.cyretor.helper;

import android.app.Activity;
import android.view.View;

import java.util.List;

/**
 * 资料页新手引导, 即 com.app.views.GuideHelper
 */
public class GuideView extends com.app.views.GuideHelper {

    public GuideView(Activity activity, List<View> targets, int[] iconIds, List<? extends Enum<?>> positions, List<Integer> finishIcons) {
        super(activity, targets, iconIds, positions, finishIcons);
    }

    /**
     * 从第 index 步开始显示
     */
    public void setStartIndex(int index) {
        show(index);
    }

    public interface GuideListener extends OnFinishListener {
    }
}

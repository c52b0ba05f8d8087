/*
 * Runs a step-by-step guide over a list of target views, drawn on the activity's decor view. One
 * mask is created on the first show and reused: each step clears it and adds a snapshot of the
 * target at the target's own spot, plus optional hint and next images. index is shared by show,
 * the mask's click handler and the layout retry. Moving past the last step, or a finishing
 * activity, removes the mask and notifies the finish listener.
 */
package com.app.views;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.listener.ViewClickListener;
import com.app.util.DisplayHelper;

import java.util.List;

/**
 * 新手引导: 整页盖一层半透明遮罩, 第 index 步把目标视图原样画在原位置上(高亮),
 * 旁边放提示图(iconIds[index]), 提示图按方向(如 LEFT_BOTTOM: 目标下方、左对齐)摆放,
 * 其下放"下一步/知道了"图(finishIcons)。点击遮罩进入下一步, 最后一步后移除遮罩并回调 onFinish。
 */
public class GuideHelper {
    private static final int MASK_COLOR = 0xB3000000;

    private final Activity activity;
    private final List<View> targets;
    private final int[] iconIds;
    /**
     * Read only through name(): names containing TOP or RIGHT select placement above the target or
     * aligned to its right edge; any other name means below and left-aligned.
     */
    private final List<? extends Enum<?>> directions;
    private final List<Integer> finishIcons;
    private FrameLayout mask;
    /**
     * Step now shown. The click handler and the post retry read it, so both continue from the
     * latest step.
     */
    private int index;
    private OnGuideClickListener guideClickListener;
    private OnFinishListener finishListener;

    /**
     * @param directions 提示图相对目标的方向(HintView.Direction), 名字里含 TOP/BOTTOM、LEFT/RIGHT
     */
    public GuideHelper(Activity activity, List<View> targets, int[] iconIds, List<? extends Enum<?>> directions, List<Integer> finishIcons) {
        this.activity = activity;
        this.targets = targets;
        this.iconIds = iconIds;
        this.directions = directions;
        this.finishIcons = finishIcons;
    }

    /**
     * 页面右上角的引导入口图标, 即 FloatViewHelper.addFloatView
     */
    public static void show(Activity activity, RelativeLayout container, int iconRes, int topDp, int rightDp, ViewClickListener listener) {
        FloatViewHelper.addFloatView(activity, container, iconRes, topDp, rightDp, listener);
    }

    public GuideHelper showGuide(int index) {
        show(index);
        return this;
    }

    /**
     * Callers pass a step of 0 or more. Any step at or beyond targets.size() ends the guide, which
     * is how the click after the last step finishes it.
     */
    public void show(int step) {
        if (activity == null || activity.isFinishing() || targets == null || step >= targets.size()) {
            dismiss();
            if (finishListener != null) {
                finishListener.onFinish();
            }
            return;
        }
        index = step;
        final View target = targets.get(step);
        // 目标还没布局好时等布局后再显示
        if (target.getWidth() == 0 || target.getHeight() == 0) {
            // One retry after the next layout pass. It re-reads index and calls show again only if
            // the target then has a width; otherwise nothing more is scheduled.
            target.post(new Runnable() {
                @Override
                public void run() {
                    if (target.getWidth() > 0) {
                        show(index);
                    }
                }
            });
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Built once per guide run and kept across steps. Because it is clickable, it takes every
        // touch, so the page below gets none.
        if (mask == null) {
            mask = new FrameLayout(activity);
            mask.setBackgroundColor(MASK_COLOR);
            mask.setClickable(true);
            mask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (guideClickListener != null) {
                        guideClickListener.onGuideClick();
                    }
                    // Advancing through show lets the end-of-list branch dismiss the mask and
                    // report finish.
                    show(index + 1);
                }
            });
            decor.addView(mask, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mask.removeAllViews();

        int[] decorLoc = new int[2];
        decor.getLocationOnScreen(decorLoc);
        int[] loc = new int[2];
        target.getLocationOnScreen(loc);
        // Margins are relative to the decor view: a target at screen (40, 300) with the decor at
        // (0, 75) lands at (40, 225).
        int left = loc[0] - decorLoc[0];
        int top = loc[1] - decorLoc[1];

        // 高亮: 目标视图的快照
        Bitmap bitmap = Bitmap.createBitmap(target.getWidth(), target.getHeight(), Bitmap.Config.ARGB_8888);
        // The snapshot is a still image of the target as it is drawn now, not a live view.
        target.draw(new Canvas(bitmap));
        ImageView highlight = new ImageView(activity);
        highlight.setImageBitmap(bitmap);
        FrameLayout.LayoutParams hp = new FrameLayout.LayoutParams(target.getWidth(), target.getHeight());
        hp.leftMargin = left;
        hp.topMargin = top;
        mask.addView(highlight, hp);

        // 提示图
        if (iconIds != null && step < iconIds.length) {
            ImageView hint = new ImageView(activity);
            hint.setImageResource(iconIds[step]);
            // Measured with unspecified specs to learn the image's own size before layout, which
            // the above-target and right-edge placements need.
            hint.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            String direction = directions != null && step < directions.size() ? directions.get(step).name() : "LEFT_BOTTOM";
            FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            int gap = DisplayHelper.dp2px(8);
            // TOP puts the hint one gap above the target, anything else one gap below: top 300,
            // height 100 and a gap of 24 px (8 dp at density 3) give 424.
            int hintTop = direction.contains("TOP") ? top - hint.getMeasuredHeight() - gap : top + target.getHeight() + gap;
            p.topMargin = Math.max(0, hintTop);
            // RIGHT lines the hint's right edge up with the target's. Both offsets are clamped at
            // 0, so the hint never starts above or left of the mask.
            p.leftMargin = direction.contains("RIGHT")
                    ? Math.max(0, left + target.getWidth() - hint.getMeasuredWidth()) : Math.max(0, left);
            mask.addView(hint, p);

            // Drawn only when a hint exists, directly under the hint with the same left edge.
            if (finishIcons != null && step < finishIcons.size()) {
                ImageView next = new ImageView(activity);
                next.setImageResource(finishIcons.get(step));
                FrameLayout.LayoutParams np = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                np.topMargin = p.topMargin + hint.getMeasuredHeight() + gap;
                np.leftMargin = p.leftMargin;
                mask.addView(next, np);
            }
        }
    }

    public void dismiss() {
        if (mask != null && mask.getParent() instanceof ViewGroup) {
            ((ViewGroup) mask.getParent()).removeView(mask);
        }
        // Cleared so a later show builds and attaches a fresh mask.
        mask = null;
    }

    public GuideHelper setOnGuideClickListener(OnGuideClickListener listener) {
        guideClickListener = listener;
        return this;
    }

    public GuideHelper setOnFinishListener(OnFinishListener listener) {
        finishListener = listener;
        return this;
    }

    public interface OnGuideClickListener {
        void onGuideClick();
    }

    public interface OnFinishListener {
        void onFinish();
    }
}

/*
 * Lays out a list of strings as rounded, bordered, clickable text chips that wrap onto new lines.
 * setTags rebuilds one TextView per string, and applyColors styles each chip from the four colour
 * fields. The colour setters change a field and restyle every existing chip. onMeasure and
 * onLayout apply the same left-to-right wrap rule with the same spacing, so the measured height
 * matches the rows actually laid out. A tap passes the chip's text to the listener.
 */
package com.bravatro.cyretor.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.util.DisplayHelper;

import java.util.List;

/**
 * 标签组: 每个标签是一个圆角描边的文字块, 一行放不下时换行。点击标签回调 OnTagClickListener。
 * 标签的文字色、描边色、底色、按下时的底色可设置。
 */
public class TagGroup extends ViewGroup {

    /**
     * ARGB colour values; the setters below replace them and restyle existing chips, and new chips
     * read them when created.
     */
    private int textColor = 0xFF666666;
    private int borderColor = 0xFFDDDDDD;
    private int tagBackgroundColor = 0xFFFFFFFF;
    private int pressedBackgroundColor = 0xFFEEEEEE;
    /**
     * Spacing and padding are pixel values computed once at construction from dp through
     * DisplayHelper.dp2px.
     */
    private final int horizontalSpacing = DisplayHelper.dp2px(8);
    private final int verticalSpacing = DisplayHelper.dp2px(8);
    private final int horizontalPadding = DisplayHelper.dp2px(12);
    private final int verticalPadding = DisplayHelper.dp2px(4);
    private OnTagClickListener onTagClickListener;

    public TagGroup(Context context) {
        this(context, null);
    }

    public TagGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTags(List<String> tags) {
        // Old chips go first, so null or an empty list leaves the group empty; duplicate strings
        // each get their own chip.
        removeAllViews();
        if (tags == null) {
            return;
        }
        for (String tag : tags) {
            addView(createTag(tag));
        }
    }

    private TextView createTag(final String text) {
        // Each chip is a plain TextView with no LayoutParams of its own; addView gives it the
        // group's defaults, and onMeasure sizes it directly.
        TextView tagView = new TextView(getContext());
        tagView.setText(text);
        tagView.setGravity(Gravity.CENTER);
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tagView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        // A chip never breaks its text over lines; a chip wider than a line is measured at most
        // the line width in onMeasure.
        tagView.setSingleLine(true);
        applyColors(tagView);
        tagView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so setting it after setTags still works.
                if (onTagClickListener != null) {
                    onTagClickListener.onTagClick(text);
                }
            }
        });
        return tagView;
    }

    private void applyColors(TextView tagView) {
        // A single-colour state list, so a pressed chip keeps the same text colour.
        tagView.setTextColor(ColorStateList.valueOf(textColor));
        StateListDrawable background = new StateListDrawable();
        // The pressed entry must come before the empty state set, because StateListDrawable uses
        // the first matching entry and an empty set matches every state.
        background.addState(new int[]{android.R.attr.state_pressed}, shape(pressedBackgroundColor));
        background.addState(new int[]{}, shape(tagBackgroundColor));
        tagView.setBackground(background);
    }

    private GradientDrawable shape(int fillColor) {
        // Each call builds a new drawable, so no two chips or states share one background
        // instance.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(DisplayHelper.dp2px(14));
        drawable.setColor(fillColor);
        drawable.setStroke(DisplayHelper.dp2px(1), borderColor);
        return drawable;
    }

    /**
     * Only TextView children are restyled; any other child keeps its own look.
     */
    private void refreshColors() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                applyColors((TextView) child);
            }
        }
    }

    public void setTextColor(int color) {
        textColor = color;
        refreshColors();
    }

    public void setBorderColor(int color) {
        borderColor = color;
        refreshColors();
    }

    /**
     * 标签的底色(不是整组的背景)
     */
    @Override
    public void setBackgroundColor(int color) {
        // Only the field changes and super is not called, so the group itself keeps its own
        // background.
        tagBackgroundColor = color;
        refreshColors();
    }

    public void setPressedBackgroundColor(int color) {
        pressedBackgroundColor = color;
        refreshColors();
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // With an UNSPECIFIED width there is no limit, so every chip stays on one line.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Chips get at most the content width; max(0, ...) keeps the spec valid when the
            // padding exceeds the given size.
            int childWidthSpec = widthMode == MeasureSpec.UNSPECIFIED
                    ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    : MeasureSpec.makeMeasureSpec(Math.max(0, maxLineWidth), MeasureSpec.AT_MOST);
            child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // A new line starts only when the line already holds a chip, so a single chip still
            // fits somewhere. Example with maxLineWidth 300, spacing 24 and chips 120, 140 and 80:
            // 120, then 120+24+140 = 284 fits, then 284+24+80 = 388 > 300 wraps, giving two rows
            // with usedWidth 284.
            if (lineWidth > 0 && lineWidth + horizontalSpacing + w > maxLineWidth) {
                // 换行
                height += lineHeight + verticalSpacing;
                usedWidth = Math.max(usedWidth, lineWidth);
                lineWidth = w;
                lineHeight = h;
            } else {
                lineWidth += (lineWidth > 0 ? horizontalSpacing : 0) + w;
                lineHeight = Math.max(lineHeight, h);
            }
        }
        // Adds the last row's height; with no visible children this stays 0 and only the padding
        // remains.
        height += lineHeight;
        usedWidth = Math.max(usedWidth, lineWidth);
        int width = usedWidth + getPaddingLeft() + getPaddingRight();
        // EXACTLY takes the given width; AT_MOST shrinks to the used width plus padding, capped at
        // the limit.
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }
        // The height is always the sum of rows plus padding, resolved against the parent's height
        // spec.
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // l, t, r and b are in the parent's coordinates, so only r - l is used to find the right
        // limit inside this group.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Same rule as onMeasure: x already includes the spacing after the last chip, so x + w
            // > maxRight equals lineWidth + spacing + w > content width, and the first chip of a
            // row never wraps.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                // Rows advance by the tallest chip of the finished row, matching the height sum in
                // onMeasure.
                y += lineHeight + verticalSpacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            // Adds the spacing after each chip, which the wrap test above relies on.
            x += w + horizontalSpacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    public interface OnTagClickListener {
        void onTagClick(String tag);
    }
}

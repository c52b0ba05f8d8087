// Stand-in for the qqtheme pickers' WheelView (no registry serves them as a jar): a column of
// items with the selected one between two divider lines; dragging or tapping an item selects it
// and tells the listener.
package cn.qqtheme.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import cn.qqtheme.framework.entity.WheelItem;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 5;
    private static final float TEXT_SIZE_SP = 16f;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private final List<String> labels = new ArrayList<>();
    private int selectedIndex;
    private int textColor = 0xFF0288CE;
    private float lineSpaceMultiplier = 2f;
    private DividerConfig dividerConfig = new DividerConfig();
    private OnItemSelectListener onItemSelectListener;
    /** Drag offset of the column, in px. */
    private float offset;
    private float downY;
    private float lastY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * Told when the selected item changes.
     */
    public interface OnItemSelectListener {
        void onSelected(int index);
    }

    /**
     * Look of the two lines around the selected item.
     */
    public static class DividerConfig {
        private int color = 0xFF83CDE6;
        private float thick = 1f;
        /** Share of the width left blank, split between both ends. */
        private float ratio;

        public DividerConfig setColor(int color) {
            this.color = color;
            return this;
        }

        /** Thickness in px. */
        public DividerConfig setThick(float thick) {
            this.thick = thick;
            return this;
        }

        public DividerConfig setRatio(float ratio) {
            this.ratio = ratio;
            return this;
        }
    }

    public void setItems(List<?> items) {
        setItems(items, 0);
    }

    /** Shows the items, WheelItems by name and others as text, with the index selected. */
    public void setItems(List<?> items, int index) {
        labels.clear();
        if (items != null) {
            for (Object item : items) {
                labels.add(item instanceof WheelItem ? ((WheelItem) item).getName() : String.valueOf(item));
            }
        }
        selectedIndex = Math.max(0, Math.min(index, labels.size() - 1));
        offset = 0;
        requestLayout();
        invalidate();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.onItemSelectListener = listener;
    }

    public void setTextColor(int color) {
        this.textColor = color;
        invalidate();
    }

    /** Space between the divider lines, as a multiple of the text height. */
    public void setLineSpaceMultiplier(float multiplier) {
        this.lineSpaceMultiplier = multiplier;
        requestLayout();
    }

    public void setDividerConfig(DividerConfig config) {
        this.dividerConfig = config == null ? new DividerConfig() : config;
        invalidate();
    }

    private float itemHeight() {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        return (fm.descent - fm.ascent) * Math.max(1f, lineSpaceMultiplier);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = resolveSize((int) (itemHeight() * VISIBLE_ITEMS), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float baselineShift = -(fm.ascent + fm.descent) / 2f;
        int current = indexAtOffset();
        for (int i = 0; i < labels.size(); i++) {
            float y = centerY + (i - selectedIndex) * itemHeight + offset;
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            textPaint.setColor(textColor);
            textPaint.setAlpha(i == current ? 255 : 110);
            canvas.drawText(labels.get(i), getWidth() / 2f, y + baselineShift, textPaint);
        }
        dividerPaint.setColor(dividerConfig.color);
        dividerPaint.setStrokeWidth(dividerConfig.thick);
        float blank = getWidth() * dividerConfig.ratio / 2f;
        float top = centerY - itemHeight / 2f;
        float bottom = centerY + itemHeight / 2f;
        canvas.drawLine(blank, top, getWidth() - blank, top, dividerPaint);
        canvas.drawLine(blank, bottom, getWidth() - blank, bottom, dividerPaint);
    }

    /** Index the current drag offset brings to the middle. */
    private int indexAtOffset() {
        int index = selectedIndex - Math.round(offset / itemHeight());
        return Math.max(0, Math.min(index, labels.size() - 1));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (labels.isEmpty()) {
            return false;
        }
        float itemHeight = itemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                lastY = downY;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                // Stops at the first and the last item.
                offset = Math.min(offset, selectedIndex * itemHeight);
                offset = Math.max(offset, -(labels.size() - 1 - selectedIndex) * itemHeight);
                invalidate();
                return true;
            // Release jumps straight to the nearest item, with no fling or settling animation, so
            // the wheel moves only as far as the finger dragged it, unlike the qqtheme WheelView,
            // which keeps scrolling with inertia and eases into place.
            case MotionEvent.ACTION_UP:
                int index;
                if (Math.abs(event.getY() - downY) < touchSlop) {
                    index = selectedIndex + Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                    index = Math.max(0, Math.min(index, labels.size() - 1));
                } else {
                    index = indexAtOffset();
                }
                select(index);
                return true;
            case MotionEvent.ACTION_CANCEL:
                select(indexAtOffset());
                return true;
            default:
                return true;
        }
    }

    private void select(int index) {
        offset = 0;
        boolean changed = index != selectedIndex;
        selectedIndex = index;
        invalidate();
        if (changed && onItemSelectListener != null) {
            onItemSelectListener.onSelected(index);
        }
    }
}

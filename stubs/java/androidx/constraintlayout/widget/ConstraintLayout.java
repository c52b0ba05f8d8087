// Stand-in for androidx ConstraintLayout (no registry serves androidx as a jar): places each
// child by its basic constraints (sides to the parent or to siblings, margins, bias, 0dp to
// stretch between anchors); chains and ratios are not solved.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

public class ConstraintLayout extends ViewGroup {

    public ConstraintLayout(Context context) {
        this(context, null);
    }

    public ConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // solved child bounds, relative to this view (index = child index)
    private int[] mStart = new int[0];
    private int[] mEnd = new int[0];
    private int[] mTop = new int[0];
    private int[] mBottom = new int[0];

    private int indexOfId(int id) {
        if (id == LayoutParams.UNSET || id == LayoutParams.PARENT_ID) {
            return -1;
        }
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getId() == id) {
                return i;
            }
        }
        return -2;
    }

    private static boolean skipped(View child) {
        return child.getVisibility() == GONE || child instanceof Group;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof Group) {
                ((Group) getChildAt(i)).applyVisibility(this);
            }
        }
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);
        int innerW = wMode == MeasureSpec.UNSPECIFIED ? -1 : wSize - getPaddingLeft() - getPaddingRight();
        int innerH = hMode == MeasureSpec.UNSPECIFIED ? -1 : hSize - getPaddingTop() - getPaddingBottom();
        measureFixed(innerW, innerH);
        int width = wSize;
        int height = hSize;
        if (wMode != MeasureSpec.EXACTLY) {
            solve(true, 0);
            width = required(true) + getPaddingLeft() + getPaddingRight();
            if (wMode == MeasureSpec.AT_MOST) {
                width = Math.min(width, wSize);
            }
        }
        if (hMode != MeasureSpec.EXACTLY) {
            solve(false, 0);
            height = required(false) + getPaddingTop() + getPaddingBottom();
            if (hMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, hSize);
            }
        }
        setMeasuredDimension(width, height);
        solve(true, width - getPaddingLeft() - getPaddingRight());
        solve(false, height - getPaddingTop() - getPaddingBottom());
    }

    /** Measures the children whose size does not come from their anchors. */
    private void measureFixed(int innerW, int innerH) {
        int n = getChildCount();
        mStart = new int[n];
        mEnd = new int[n];
        mTop = new int[n];
        mBottom = new int[n];
        for (int i = 0; i < n; i++) {
            View child = getChildAt(i);
            if (skipped(child)) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            child.measure(spec(lp.width, innerW, lp.leftMargin + lp.rightMargin),
                    spec(lp.height, innerH, lp.topMargin + lp.bottomMargin));
        }
    }

    private static int spec(int lpSize, int inner, int margins) {
        if (lpSize > 0) {
            return MeasureSpec.makeMeasureSpec(lpSize, MeasureSpec.EXACTLY);
        }
        if (inner < 0) {
            return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        int avail = Math.max(0, inner - margins);
        if (lpSize == LayoutParams.MATCH_PARENT) {
            return MeasureSpec.makeMeasureSpec(avail, MeasureSpec.EXACTLY);
        }
        // wrap_content, and 0dp until its anchors are known
        return MeasureSpec.makeMeasureSpec(avail, MeasureSpec.AT_MOST);
    }

    /** Size the children need along one axis: the widest of their solved spans. */
    private int required(boolean horizontal) {
        int req = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (skipped(child)) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int s = horizontal ? mStart[i] - lp.leftMargin : mTop[i] - lp.topMargin;
            int e = horizontal ? mEnd[i] + lp.rightMargin : mBottom[i] + lp.bottomMargin;
            req = Math.max(req, Math.max(e, 0) - Math.min(s, 0));
        }
        return req;
    }

    /** Works out the children's positions along one axis for an inner size. */
    private void solve(boolean horizontal, int size) {
        int n = getChildCount();
        boolean[] done = new boolean[n];
        boolean progress = true;
        boolean force = false;
        while (true) {
            int left = 0;
            progress = false;
            for (int i = 0; i < n; i++) {
                if (done[i]) {
                    continue;
                }
                View child = getChildAt(i);
                if (skipped(child)) {
                    done[i] = true;
                    continue;
                }
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                int[] startAnchor = anchor(horizontal ? lp.leftToLeft() : lp.topToTop, horizontal ? lp.leftToRight() : lp.topToBottom, size, done, true, horizontal);
                int[] endAnchor = anchor(horizontal ? lp.rightToLeft() : lp.bottomToTop, horizontal ? lp.rightToRight() : lp.bottomToBottom, size, done, false, horizontal);
                boolean waiting = startAnchor[0] == WAIT || endAnchor[0] == WAIT;
                if (waiting && !force) {
                    left++;
                    continue;
                }
                boolean hasStart = startAnchor[0] == OK;
                boolean hasEnd = endAnchor[0] == OK;
                int mStartMargin = horizontal ? lp.leftMargin : lp.topMargin;
                int mEndMargin = horizontal ? lp.rightMargin : lp.bottomMargin;
                int lpSize = horizontal ? lp.width : lp.height;
                int measured = horizontal ? child.getMeasuredWidth() : child.getMeasuredHeight();
                if (lpSize == LayoutParams.MATCH_CONSTRAINT && hasStart && hasEnd) {
                    int stretched = Math.max(0, endAnchor[1] - mEndMargin - startAnchor[1] - mStartMargin);
                    if (stretched != measured) {
                        measured = stretched;
                        remeasure(child, horizontal, stretched);
                    }
                }
                float bias = horizontal ? lp.horizontalBias : lp.verticalBias;
                int pos;
                if (hasStart && hasEnd) {
                    int from = startAnchor[1] + mStartMargin;
                    int room = endAnchor[1] - mEndMargin - from - measured;
                    pos = from + Math.round(room * bias);
                } else if (hasEnd) {
                    pos = endAnchor[1] - mEndMargin - measured;
                } else if (hasStart) {
                    pos = startAnchor[1] + mStartMargin;
                } else {
                    pos = mStartMargin;
                }
                if (horizontal) {
                    mStart[i] = pos;
                    mEnd[i] = pos + measured;
                } else {
                    mTop[i] = pos;
                    mBottom[i] = pos + measured;
                }
                done[i] = true;
                progress = true;
            }
            if (left == 0) {
                return;
            }
            // a cycle: place the rest with the anchors known so far
            force = !progress;
        }
    }

    private static final int NONE = 0;
    private static final int OK = 1;
    private static final int WAIT = 2;

    /** The position of an anchor given as "to the start side of id" or "to the end side of id". */
    private int[] anchor(int toStartOf, int toEndOf, int size, boolean[] done, boolean startSide, boolean horizontal) {
        int id = toStartOf != LayoutParams.UNSET ? toStartOf : toEndOf;
        if (id == LayoutParams.UNSET) {
            return new int[]{NONE, 0};
        }
        boolean targetStart = toStartOf != LayoutParams.UNSET;
        if (id == LayoutParams.PARENT_ID) {
            return new int[]{OK, targetStart ? 0 : size};
        }
        int index = indexOfId(id);
        if (index < 0) {
            return new int[]{NONE, 0};
        }
        if (!done[index]) {
            return new int[]{WAIT, 0};
        }
        View target = getChildAt(index);
        // The library resolves a gone widget to a point at the position its own constraints give
        // it, and can apply gone margins to views anchored to it. In this stub a gone child or a
        // Group child is never placed: solve marks it done without a position, and measureFixed
        // refills the arrays with zeros on each measure. So this returns 0, the inner start edge,
        // for start and end anchors alike.
        if (skipped(target)) {
            // a gone view counts as a point where it would start
            int p = horizontal ? mStart[index] : mTop[index];
            return new int[]{OK, p};
        }
        int p = horizontal ? (targetStart ? mStart[index] : mEnd[index]) : (targetStart ? mTop[index] : mBottom[index]);
        return new int[]{OK, p};
    }

    private static void remeasure(View child, boolean horizontal, int size) {
        int exact = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        if (horizontal) {
            child.measure(exact, MeasureSpec.makeMeasureSpec(child.getMeasuredHeight(), MeasureSpec.EXACTLY));
        } else {
            child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY), exact);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount() && i < mStart.length; i++) {
            View child = getChildAt(i);
            if (skipped(child)) {
                continue;
            }
            int left = getPaddingLeft() + mStart[i];
            int top = getPaddingTop() + mTop[i];
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof MarginLayoutParams) {
            return new LayoutParams((MarginLayoutParams) p);
        }
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    public static class LayoutParams extends MarginLayoutParams {
        public static final int UNSET = -1;
        public static final int PARENT_ID = 0;
        public static final int MATCH_CONSTRAINT = 0;

        public int leftToLeft = UNSET;
        public int leftToRight = UNSET;
        public int rightToLeft = UNSET;
        public int rightToRight = UNSET;
        public int startToStart = UNSET;
        public int startToEnd = UNSET;
        public int endToStart = UNSET;
        public int endToEnd = UNSET;
        public int topToTop = UNSET;
        public int topToBottom = UNSET;
        public int bottomToTop = UNSET;
        public int bottomToBottom = UNSET;
        public float horizontalBias = 0.5f;
        public float verticalBias = 0.5f;
        /** The horizontal weight in a chain (UNSET when none); chains are not solved here. */
        public float horizontalWeight = UNSET;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        /**
         * Only these fifteen attributes are read. Each is found by name through getIdentifier in
         * the app's package, so an attribute missing from the app's resources leaves that
         * constraint unset. The library's LayoutParams also takes baseline and circle constraints,
         * gone margins, dimension ratios, percent and min/max sizes, vertical weights and chain
         * styles. None of these has any effect in this stub.
         */
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            String[] names = {"layout_constraintLeft_toLeftOf", "layout_constraintLeft_toRightOf",
                    "layout_constraintRight_toLeftOf", "layout_constraintRight_toRightOf",
                    "layout_constraintStart_toStartOf", "layout_constraintStart_toEndOf",
                    "layout_constraintEnd_toStartOf", "layout_constraintEnd_toEndOf",
                    "layout_constraintTop_toTopOf", "layout_constraintTop_toBottomOf",
                    "layout_constraintBottom_toTopOf", "layout_constraintBottom_toBottomOf",
                    "layout_constraintHorizontal_bias", "layout_constraintVertical_bias",
                    "layout_constraintHorizontal_weight"};
            int[] ids = new int[names.length];
            for (int i = 0; i < names.length; i++) {
                ids[i] = c.getResources().getIdentifier(names[i], "attr", c.getPackageName());
            }
            int[] values = new int[12];
            for (int i = 0; i < 15; i++) {
                if (ids[i] == 0) {
                    if (i < 12) {
                        values[i] = UNSET;
                    }
                    continue;
                }
                TypedArray a = c.obtainStyledAttributes(attrs, new int[]{ids[i]});
                TypedValue v = a.peekValue(0);
                if (i < 12) {
                    // an @id resolves to the id itself (resourceId); "parent" is the plain value 0
                    values[i] = v == null ? UNSET : v.resourceId != 0 ? v.resourceId : v.data;
                } else if (v != null) {
                    float f = a.getFloat(0, 0.5f);
                    if (i == 12) {
                        horizontalBias = f;
                    } else if (i == 13) {
                        verticalBias = f;
                    } else {
                        horizontalWeight = f;
                    }
                }
                a.recycle();
            }
            leftToLeft = values[0];
            leftToRight = values[1];
            rightToLeft = values[2];
            rightToRight = values[3];
            startToStart = values[4];
            startToEnd = values[5];
            endToStart = values[6];
            endToEnd = values[7];
            topToTop = values[8];
            topToBottom = values[9];
            bottomToTop = values[10];
            bottomToBottom = values[11];
        }

        // start/end read as left/right (left-to-right text)
        int leftToLeft() {
            return leftToLeft != UNSET ? leftToLeft : startToStart;
        }

        int leftToRight() {
            return leftToRight != UNSET ? leftToRight : startToEnd;
        }

        int rightToLeft() {
            return rightToLeft != UNSET ? rightToLeft : endToStart;
        }

        int rightToRight() {
            return rightToRight != UNSET ? rightToRight : endToEnd;
        }
    }
}

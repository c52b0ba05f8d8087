// Stand-in for androidx CoordinatorLayout (no registry serves androidx as a jar): stacks its
// children like a FrameLayout and lets each child's Behavior (from app:layout_behavior or the
// child's default) measure, place and follow other children and take touches.
package androidx.coordinatorlayout.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class CoordinatorLayout extends ViewGroup {

    private View mTouchChild;

    public CoordinatorLayout(Context context) {
        this(context, null);
    }

    public CoordinatorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private Behavior behaviorOf(View child) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        if (lp.mBehavior == null && !lp.mCheckedDefault) {
            lp.mCheckedDefault = true;
            if (child instanceof AttachedBehavior) {
                lp.setBehavior(((AttachedBehavior) child).getBehavior());
            }
        }
        return lp.mBehavior;
    }

    /** Children in an order where every child comes after the children it depends on. */
    private List<View> orderedChildren() {
        List<View> rest = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            rest.add(getChildAt(i));
        }
        List<View> ordered = new ArrayList<>();
        while (!rest.isEmpty()) {
            // If every remaining child depends on another one (a cycle), the first remaining child
            // is taken and sorting carries on; the library's CoordinatorLayout throws on cyclic
            // dependencies instead.
            View next = rest.get(0);
            for (View v : rest) {
                boolean free = true;
                Behavior b = behaviorOf(v);
                for (View other : rest) {
                    if (other != v && b != null && b.layoutDependsOn(this, v, other)) {
                        free = false;
                        break;
                    }
                }
                if (free) {
                    next = v;
                    break;
                }
            }
            rest.remove(next);
            ordered.add(next);
        }
        return ordered;
    }

    public List<View> getDependencies(View child) {
        List<View> result = new ArrayList<>();
        Behavior b = behaviorOf(child);
        for (int i = 0; i < getChildCount(); i++) {
            View other = getChildAt(i);
            if (other != child && b != null && b.layoutDependsOn(this, child, other)) {
                result.add(other);
            }
        }
        return result;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxW = 0;
        int maxH = 0;
        for (View child : orderedChildren()) {
            if (child.getVisibility() == GONE) {
                continue;
            }
            Behavior b = behaviorOf(child);
            if (b == null || !b.onMeasureChild(this, child, widthMeasureSpec, 0, heightMeasureSpec, 0)) {
                onMeasureChild(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            maxW = Math.max(maxW, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
            maxH = Math.max(maxH, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
        setMeasuredDimension(resolveSize(maxW + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(maxH + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    public void onMeasureChild(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Behaviors hear that a dependency moved only through dispatchDependentViewsChanged;
        // unlike the library, this stub never calls onDependentViewChanged by itself after layout
        // or before drawing.
        for (View child : orderedChildren()) {
            if (child.getVisibility() == GONE) {
                continue;
            }
            Behavior behavior = behaviorOf(child);
            if (behavior == null || !behavior.onLayoutChild(this, child, getLayoutDirection())) {
                onLayoutChild(child, getLayoutDirection());
            }
        }
    }

    /** Places the child as a FrameLayout would, by its layout_gravity. */
    public void onLayoutChild(View child, int layoutDirection) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        int w = child.getMeasuredWidth();
        int h = child.getMeasuredHeight();
        int gravity = lp.gravity == Gravity.NO_GRAVITY ? Gravity.TOP | Gravity.START : lp.gravity;
        int abs = Gravity.getAbsoluteGravity(gravity, layoutDirection);
        int left;
        switch (abs & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.CENTER_HORIZONTAL:
                left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - w) / 2 + lp.leftMargin - lp.rightMargin;
                break;
            case Gravity.RIGHT:
                left = getWidth() - getPaddingRight() - w - lp.rightMargin;
                break;
            default:
                left = getPaddingLeft() + lp.leftMargin;
        }
        int top;
        switch (abs & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.CENTER_VERTICAL:
                top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - h) / 2 + lp.topMargin - lp.bottomMargin;
                break;
            case Gravity.BOTTOM:
                top = getHeight() - getPaddingBottom() - h - lp.bottomMargin;
                break;
            default:
                top = getPaddingTop() + lp.topMargin;
        }
        child.layout(left, top, left + w, top + h);
    }

    /** Tells the children that depend on the given child that it moved or changed size. */
    public void dispatchDependentViewsChanged(View view) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Behavior b = behaviorOf(child);
            if (child != view && b != null && b.layoutDependsOn(this, child, view)) {
                b.onDependentViewChanged(this, child, view);
            }
        }
    }

    // ---- touch: behaviors may take a gesture ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Children are asked from the highest index down, not in the library's elevation-aware
        // order, and behaviors that pass on the gesture get no cancel event as they do in the
        // library.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mTouchChild = null;
        }
        if (mTouchChild != null) {
            return true;
        }
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            Behavior b = behaviorOf(child);
            if (b != null && b.onInterceptTouchEvent(this, child, ev)) {
                mTouchChild = child;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When no behavior handles the event, this returns false without falling back to
        // View.onTouchEvent, which the library does.
        boolean handled = false;
        if (mTouchChild != null) {
            handled = behaviorOf(mTouchChild).onTouchEvent(this, mTouchChild, ev);
        } else {
            for (int i = getChildCount() - 1; i >= 0 && !handled; i--) {
                View child = getChildAt(i);
                Behavior b = behaviorOf(child);
                if (b != null && b.onTouchEvent(this, child, ev)) {
                    mTouchChild = child;
                    handled = true;
                }
            }
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mTouchChild = null;
        }
        return handled;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Only forwards to ViewGroup; the library also cancels the behavior that is currently
        // taking touches when interception is disallowed.
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    // ---- layout params ----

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
        if (p instanceof LayoutParams) {
            return new LayoutParams((LayoutParams) p);
        }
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
        public int gravity = Gravity.NO_GRAVITY;
        Behavior mBehavior;
        boolean mCheckedDefault;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            // Only layout_gravity and layout_behavior are read; the library's anchor, keyline and
            // inset-edge attributes are ignored here.
            TypedArray a = c.obtainStyledAttributes(attrs, new int[]{android.R.attr.layout_gravity});
            gravity = a.getInt(0, Gravity.NO_GRAVITY);
            a.recycle();
            String name = null;
            int[] styleable = {behaviorAttr(c)};
            if (styleable[0] != 0) {
                TypedArray b = c.obtainStyledAttributes(attrs, styleable);
                name = b.getString(0);
                b.recycle();
            }
            if (name != null && !name.isEmpty()) {
                mBehavior = parseBehavior(c, attrs, name);
            }
        }

        public LayoutParams(LayoutParams p) {
            super(p);
            gravity = p.gravity;
            mBehavior = p.mBehavior;
        }

        public LayoutParams(MarginLayoutParams p) {
            super(p);
        }

        public LayoutParams(ViewGroup.LayoutParams p) {
            super(p);
        }

        public Behavior getBehavior() {
            return mBehavior;
        }

        public void setBehavior(Behavior behavior) {
            // Only stores the behavior; the library also calls onDetachedFromLayoutParams and
            // onAttachedToLayoutParams on the old and new behavior, which this stub's Behavior
            // does not have.
            mBehavior = behavior;
        }

        private static int behaviorAttr(Context c) {
            return c.getResources().getIdentifier("layout_behavior", "attr", c.getPackageName());
        }

        private static Behavior parseBehavior(Context c, AttributeSet attrs, String name) {
            // Names with no leading dot are used exactly as given; the library prefixes a name
            // that contains no dot at all with CoordinatorLayout's own package.
            if (name.startsWith(".")) {
                name = c.getPackageName() + name;
            }
            try {
                Class<?> cls = Class.forName(name, false, c.getClassLoader());
                return (Behavior) cls.getConstructor(Context.class, AttributeSet.class).newInstance(c, attrs);
            } catch (Exception e) {
                throw new RuntimeException("Could not inflate Behavior subclass " + name, e);
            }
        }
    }

    /** Gives a child its behavior when the layout names none. */
    public interface AttachedBehavior {
        Behavior getBehavior();
    }

    public abstract static class Behavior<V extends View> {

        public Behavior() {
        }

        public Behavior(Context context, AttributeSet attrs) {
        }

        public boolean layoutDependsOn(CoordinatorLayout parent, V child, View dependency) {
            return false;
        }

        public boolean onDependentViewChanged(CoordinatorLayout parent, V child, View dependency) {
            return false;
        }

        public boolean onMeasureChild(CoordinatorLayout parent, V child, int parentWidthMeasureSpec, int widthUsed,
                                      int parentHeightMeasureSpec, int heightUsed) {
            return false;
        }

        public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
            return false;
        }

        public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent ev) {
            return false;
        }

        public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent ev) {
            return false;
        }
    }
}

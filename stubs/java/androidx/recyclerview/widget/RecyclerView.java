// Stand-in for androidx RecyclerView (no registry serves androidx as a jar): a scrolling
// ViewGroup that makes and binds one holder per adapter item (no recycling), lets its
// LayoutManager place them, and rebinds on the adapter's notify calls.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int NO_POSITION = -1;
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    private Adapter mAdapter;
    private LayoutManager mLayout;
    final List<ViewHolder> mHolders = new ArrayList<>();
    private final List<ItemDecoration> mDecorations = new ArrayList<>();
    private final List<OnScrollListener> mScrollListeners = new ArrayList<>();
    private final List<OnChildAttachStateChangeListener> mAttachListeners = new ArrayList<>();
    final List<OnItemTouchListener> mItemTouchListeners = new ArrayList<>();
    private OnItemTouchListener mActiveTouchListener;
    private final AdapterDataObserver mObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            RecyclerView.this.onItemRangeChanged(positionStart, itemCount, payload);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            onItemMoved(fromPosition, toPosition);
        }
    };
    private final Recycler mRecycler = new Recycler();
    private final State mState = new State();
    private boolean mRebuilding;
    private boolean mInLayout;
    private boolean mRebuildAgain;
    private boolean mNestedScrollingEnabled = true;
    private int mScrollState = SCROLL_STATE_IDLE;
    // content size computed by the layout manager
    int mContentWidth;
    int mContentHeight;
    private int mPendingPosition = NO_POSITION;
    private int mPendingOffset;
    private final OverScroller mScroller;
    private VelocityTracker mVelocityTracker;
    private final int mTouchSlop;
    private final int mMaxFling;
    private float mLastX, mLastY, mDownX, mDownY;
    private boolean mDragging;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScroller = new OverScroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
        mMaxFling = vc.getScaledMaximumFlingVelocity();
        setWillNotDraw(false);
        setClipToPadding(true);
    }

    // ---- adapter and layout manager ----

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mObserver);
            mAdapter.onDetachedFromRecyclerView(this);
        }
        clearHolders();
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mObserver);
            adapter.onAttachedToRecyclerView(this);
        }
        rebuild();
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    public void setLayoutManager(LayoutManager layout) {
        if (mLayout != null) {
            mLayout.mRecyclerView = null;
        }
        mLayout = layout;
        if (layout != null) {
            layout.mRecyclerView = this;
        }
        scrollTo(0, 0);
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return mLayout;
    }

    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void setItemAnimator(ItemAnimator animator) {
    }

    public void setNestedScrollingEnabled(boolean enabled) {
        // The flag is only stored, and this stub dispatches no nested-scroll events. The library
        // sends nested scrolling to cooperating parents while the flag is on.
        mNestedScrollingEnabled = enabled;
    }

    /** Lays out and draws again (the item decorations may have changed). */
    public void invalidateItemDecorations() {
        requestLayout();
        invalidate();
    }

    public boolean isComputingLayout() {
        return mInLayout;
    }

    public void addItemDecoration(ItemDecoration decor) {
        mDecorations.add(decor);
        requestLayout();
        invalidate();
    }

    public void addOnScrollListener(OnScrollListener listener) {
        mScrollListeners.add(listener);
    }

    public void addOnChildAttachStateChangeListener(OnChildAttachStateChangeListener listener) {
        mAttachListeners.add(listener);
    }

    public void addOnItemTouchListener(OnItemTouchListener listener) {
        mItemTouchListeners.add(listener);
    }

    // ---- holders ----

    private void clearHolders() {
        for (ViewHolder holder : mHolders) {
            removeHolderView(holder);
        }
        mHolders.clear();
    }

    private void removeHolderView(ViewHolder holder) {
        if (holder.itemView.getParent() == this) {
            removeView(holder.itemView);
            for (OnChildAttachStateChangeListener l : new ArrayList<>(mAttachListeners)) {
                l.onChildViewDetachedFromWindow(holder.itemView);
            }
        }
        holder.mOwner = null;
        holder.mPosition = NO_POSITION;
    }

    /** Makes the holder list match the adapter again; holders of the same view type are reused. */
    void rebuild() {
        if (mRebuilding) {
            mRebuildAgain = true;
            return;
        }
        mRebuilding = true;
        try {
            do {
                mRebuildAgain = false;
                rebuildOnce();
            } while (mRebuildAgain);
        } finally {
            mRebuilding = false;
        }
        requestLayout();
        invalidate();
    }

    private void rebuildOnce() {
        SparseArray<List<ViewHolder>> pool = new SparseArray<>();
        for (ViewHolder holder : mHolders) {
            List<ViewHolder> list = pool.get(holder.mItemViewType);
            if (list == null) {
                list = new ArrayList<>();
                pool.put(holder.mItemViewType, list);
            }
            list.add(holder);
        }
        List<ViewHolder> old = new ArrayList<>(mHolders);
        mHolders.clear();
        int count = mAdapter == null ? 0 : mAdapter.getItemCount();
        for (int i = 0; i < count; i++) {
            int type = mAdapter.getItemViewType(i);
            List<ViewHolder> list = pool.get(type);
            ViewHolder holder;
            if (list != null && !list.isEmpty()) {
                holder = list.remove(0);
            } else {
                holder = mAdapter.createViewHolder(this, type);
            }
            holder.mOwner = this;
            holder.mPosition = i;
            holder.mItemViewType = type;
            mHolders.add(holder);
        }
        for (ViewHolder holder : old) {
            if (!mHolders.contains(holder)) {
                removeHolderView(holder);
                oldAdapterRecycled(holder);
            }
        }
        // children follow the holder order
        for (int i = 0; i < mHolders.size(); i++) {
            ViewHolder holder = mHolders.get(i);
            View view = holder.itemView;
            if (view.getParent() == this) {
                if (indexOfChild(view) != i) {
                    removeViewInLayout(view);
                    addViewInLayout(view, i, layoutParamsFor(view), true);
                }
            } else {
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                addViewInLayout(view, i, layoutParamsFor(view), true);
                for (OnChildAttachStateChangeListener l : new ArrayList<>(mAttachListeners)) {
                    l.onChildViewAttachedToWindow(view);
                }
            }
        }
        for (int i = 0; i < mHolders.size(); i++) {
            mAdapter.bindViewHolder(mHolders.get(i), i);
        }
    }

    @SuppressWarnings("unchecked")
    private void oldAdapterRecycled(ViewHolder holder) {
        if (mAdapter != null) {
            mAdapter.onViewRecycled(holder);
        }
    }

    private LayoutParams layoutParamsFor(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof LayoutParams) {
            return (LayoutParams) lp;
        }
        if (lp == null) {
            return generateDefaultLayoutParams();
        }
        return generateLayoutParams(lp);
    }

    void onItemRangeChanged(int start, int count, Object payload) {
        if (mAdapter == null || mRebuilding || mAdapter.getItemCount() != mHolders.size()) {
            rebuild();
            return;
        }
        for (int i = start; i < start + count && i < mHolders.size(); i++) {
            ViewHolder holder = mHolders.get(i);
            if (mAdapter.getItemViewType(i) != holder.mItemViewType) {
                rebuild();
                return;
            }
            mAdapter.bindViewHolder(holder, i);
        }
        requestLayout();
    }

    void onItemMoved(int from, int to) {
        if (mAdapter == null || from < 0 || to < 0 || from >= mHolders.size() || to >= mHolders.size()
                || mAdapter.getItemCount() != mHolders.size()) {
            rebuild();
            return;
        }
        // the moved holder keeps its view (a drag in progress keeps going)
        ViewHolder holder = mHolders.remove(from);
        mHolders.add(to, holder);
        for (int i = 0; i < mHolders.size(); i++) {
            mHolders.get(i).mPosition = i;
        }
        removeViewInLayout(holder.itemView);
        addViewInLayout(holder.itemView, to, layoutParamsFor(holder.itemView), true);
        requestLayout();
        invalidate();
    }

    public ViewHolder findViewHolderForAdapterPosition(int position) {
        // Every adapter item has a holder here, so any position in range gives one even when its
        // view is scrolled out of sight. The library returns null for positions it has not laid
        // out.
        return position >= 0 && position < mHolders.size() ? mHolders.get(position) : null;
    }

    public ViewHolder getChildViewHolder(View child) {
        for (ViewHolder holder : mHolders) {
            if (holder.itemView == child) {
                return holder;
            }
        }
        return null;
    }

    public int getChildAdapterPosition(View child) {
        ViewHolder holder = getChildViewHolder(child);
        return holder == null ? NO_POSITION : holder.mPosition;
    }

    public View findChildViewUnder(float x, float y) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            float left = child.getLeft() + child.getTranslationX() - getScrollX();
            float top = child.getTop() + child.getTranslationY() - getScrollY();
            if (x >= left && x <= left + child.getWidth() && y >= top && y <= top + child.getHeight()) {
                return child;
            }
        }
        return null;
    }

    // ---- measuring and layout ----

    void getDecorInsets(View child, Rect out) {
        out.set(0, 0, 0, 0);
        Rect tmp = new Rect();
        for (ItemDecoration decor : mDecorations) {
            tmp.set(0, 0, 0, 0);
            decor.getItemOffsets(tmp, child, this, mState);
            out.left += tmp.left;
            out.top += tmp.top;
            out.right += tmp.right;
            out.bottom += tmp.bottom;
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = MeasureSpec.getSize(widthSpec);
        int height = MeasureSpec.getSize(heightSpec);
        if (mLayout == null) {
            setMeasuredDimension(MeasureSpec.getMode(widthSpec) == MeasureSpec.UNSPECIFIED ? 0 : width,
                    MeasureSpec.getMode(heightSpec) == MeasureSpec.UNSPECIFIED ? 0 : height);
            return;
        }
        int availW = MeasureSpec.getMode(widthSpec) == MeasureSpec.UNSPECIFIED ? -1 : width;
        int availH = MeasureSpec.getMode(heightSpec) == MeasureSpec.UNSPECIFIED ? -1 : height;
        mLayout.measureChildren(availW < 0 ? -1 : availW - getPaddingLeft() - getPaddingRight(),
                availH < 0 ? -1 : availH - getPaddingTop() - getPaddingBottom());
        int w = resolve(mContentWidth + getPaddingLeft() + getPaddingRight(), widthSpec);
        int h = resolve(mContentHeight + getPaddingTop() + getPaddingBottom(), heightSpec);
        setMeasuredDimension(w, h);
    }

    private static int resolve(int size, int spec) {
        int mode = MeasureSpec.getMode(spec);
        int specSize = MeasureSpec.getSize(spec);
        if (mode == MeasureSpec.EXACTLY) {
            return specSize;
        }
        if (mode == MeasureSpec.AT_MOST) {
            return Math.min(size, specSize);
        }
        return size;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mLayout == null) {
            return;
        }
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        // the layout manager measures again when the final size differs from the measured one
        mLayout.measureChildren(w, h);
        mState.mItemCount = mHolders.size();
        mInLayout = true;
        try {
            mLayout.onLayoutChildren(mRecycler, mState);
        } finally {
            mInLayout = false;
        }
        if (mPendingPosition != NO_POSITION) {
            int pos = mPendingPosition;
            mPendingPosition = NO_POSITION;
            scrollToPositionNow(pos, mPendingOffset);
        } else {
            clampScroll();
        }
    }

    private int maxScrollX() {
        return Math.max(0, mContentWidth + getPaddingLeft() + getPaddingRight() - getWidth());
    }

    private int maxScrollY() {
        return Math.max(0, mContentHeight + getPaddingTop() + getPaddingBottom() - getHeight());
    }

    private void clampScroll() {
        int x = Math.max(0, Math.min(getScrollX(), maxScrollX()));
        int y = Math.max(0, Math.min(getScrollY(), maxScrollY()));
        if (x != getScrollX() || y != getScrollY()) {
            scrollTo(x, y);
        }
    }

    // ---- drawing ----

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        for (ItemDecoration decor : mDecorations) {
            decor.onDraw(c, this, mState);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (ItemDecoration decor : mDecorations) {
            decor.onDrawOver(canvas, this, mState);
        }
    }

    // ---- scrolling ----

    @Override
    public void scrollTo(int x, int y) {
        int oldX = getScrollX();
        int oldY = getScrollY();
        // This stub moves the list through the View's own scroll offset, so getScrollX and
        // getScrollY change. The library ignores absolute scrollTo calls apart from logging a
        // warning, and its scroll offsets stay at zero.
        super.scrollTo(x, y);
        if (oldX != getScrollX() || oldY != getScrollY()) {
            dispatchOnScrolled(getScrollX() - oldX, getScrollY() - oldY);
        }
    }

    @Override
    public void scrollBy(int x, int y) {
        boolean canH = mLayout != null && mLayout.canScrollHorizontally();
        boolean canV = mLayout != null && mLayout.canScrollVertically();
        int nx = canH ? Math.max(0, Math.min(getScrollX() + x, maxScrollX())) : getScrollX();
        int ny = canV ? Math.max(0, Math.min(getScrollY() + y, maxScrollY())) : getScrollY();
        scrollTo(nx, ny);
    }

    void dispatchOnScrolled(int dx, int dy) {
        for (OnScrollListener l : new ArrayList<>(mScrollListeners)) {
            l.onScrolled(this, dx, dy);
        }
    }

    void setScrollState(int state) {
        if (state == mScrollState) {
            return;
        }
        mScrollState = state;
        onScrollStateChanged(state);
        for (OnScrollListener l : new ArrayList<>(mScrollListeners)) {
            l.onScrollStateChanged(this, state);
        }
    }

    public void onScrollStateChanged(int state) {
    }

    public void scrollToPosition(int position) {
        scrollToPositionWithOffset(position, 0);
    }

    public void scrollToPositionWithOffset(int position, int offset) {
        mScroller.abortAnimation();
        if (isLaidOut() && !isLayoutRequested()) {
            scrollToPositionNow(position, offset);
        } else {
            mPendingPosition = position;
            mPendingOffset = offset;
            requestLayout();
        }
    }

    private void scrollToPositionNow(int position, int offset) {
        if (position < 0 || position >= mHolders.size()) {
            return;
        }
        View view = mHolders.get(position).itemView;
        boolean horizontal = mLayout != null && mLayout.canScrollHorizontally();
        if (horizontal) {
            scrollTo(Math.max(0, Math.min(view.getLeft() - getPaddingLeft() - offset, maxScrollX())), getScrollY());
        } else {
            scrollTo(getScrollX(), Math.max(0, Math.min(view.getTop() - getPaddingTop() - offset, maxScrollY())));
        }
    }

    public void smoothScrollToPosition(int position) {
        // This stub scrolls until the item's leading edge sits at the start of the viewport,
        // clamped to the scroll range. The library hands the request to
        // LayoutManager.smoothScrollToPosition, whose smooth scroller may stop the item at the far
        // edge instead.
        if (position < 0 || position >= mHolders.size() || !isLaidOut()) {
            scrollToPosition(position);
            return;
        }
        View view = mHolders.get(position).itemView;
        if (mLayout != null && mLayout.canScrollHorizontally()) {
            int x = Math.max(0, Math.min(view.getLeft() - getPaddingLeft(), maxScrollX()));
            smoothScrollBy(x - getScrollX(), 0);
        } else {
            int y = Math.max(0, Math.min(view.getTop() - getPaddingTop(), maxScrollY()));
            smoothScrollBy(0, y - getScrollY());
        }
    }

    public void smoothScrollBy(int dx, int dy) {
        mScroller.abortAnimation();
        mScroller.startScroll(getScrollX(), getScrollY(), dx, dy);
        setScrollState(SCROLL_STATE_SETTLING);
        postInvalidateOnAnimation();
    }

    private boolean fling(int vx, int vy) {
        boolean canH = mLayout != null && mLayout.canScrollHorizontally();
        boolean canV = mLayout != null && mLayout.canScrollVertically();
        if (!canH) vx = 0;
        if (!canV) vy = 0;
        if (vx == 0 && vy == 0) {
            return false;
        }
        mScroller.fling(getScrollX(), getScrollY(), vx, vy, 0, maxScrollX(), 0, maxScrollY());
        setScrollState(SCROLL_STATE_SETTLING);
        postInvalidateOnAnimation();
        return true;
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidateOnAnimation();
        } else if (mScrollState == SCROLL_STATE_SETTLING) {
            setScrollState(SCROLL_STATE_IDLE);
        }
    }

    @Override
    public boolean canScrollVertically(int direction) {
        if (mLayout == null || !mLayout.canScrollVertically()) {
            return false;
        }
        return direction < 0 ? getScrollY() > 0 : getScrollY() < maxScrollY();
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        if (mLayout == null || !mLayout.canScrollHorizontally()) {
            return false;
        }
        return direction < 0 ? getScrollX() > 0 : getScrollX() < maxScrollX();
    }

    @Override
    protected int computeVerticalScrollRange() {
        return mContentHeight + getPaddingTop() + getPaddingBottom();
    }

    @Override
    protected int computeVerticalScrollOffset() {
        return getScrollY();
    }

    @Override
    protected int computeVerticalScrollExtent() {
        return getHeight();
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return mContentWidth + getPaddingLeft() + getPaddingRight();
    }

    @Override
    protected int computeHorizontalScrollOffset() {
        return getScrollX();
    }

    @Override
    protected int computeHorizontalScrollExtent() {
        return getWidth();
    }

    // ---- touch ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (mActiveTouchListener == null) {
            for (OnItemTouchListener l : mItemTouchListeners) {
                if (l.onInterceptTouchEvent(this, e)) {
                    mActiveTouchListener = l;
                    return true;
                }
            }
        }
        if (mActiveTouchListener != null) {
            return true;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = e.getX();
                mDownY = mLastY = e.getY();
                mDragging = false;
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                    mDragging = true;
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                trackVelocity(e);
                break;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(e);
                if (!mDragging && startsDrag(e)) {
                    mDragging = true;
                    mLastX = e.getX();
                    mLastY = e.getY();
                    setScrollState(SCROLL_STATE_DRAGGING);
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                recycleVelocity();
                break;
        }
        return mDragging;
    }

    private boolean startsDrag(MotionEvent e) {
        float dx = Math.abs(e.getX() - mDownX);
        float dy = Math.abs(e.getY() - mDownY);
        if (mLayout == null) {
            return false;
        }
        if (mLayout.canScrollVertically() && dy > mTouchSlop && dy > dx) {
            return true;
        }
        return mLayout.canScrollHorizontally() && dx > mTouchSlop && dx > dy;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mActiveTouchListener == null && e.getActionMasked() != MotionEvent.ACTION_DOWN) {
            // touches this view takes itself skip onInterceptTouchEvent
            for (OnItemTouchListener l : mItemTouchListeners) {
                if (l.onInterceptTouchEvent(this, e)) {
                    mActiveTouchListener = l;
                    return true;
                }
            }
        }
        if (mActiveTouchListener != null) {
            mActiveTouchListener.onTouchEvent(this, e);
            int action = e.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mActiveTouchListener = null;
            }
            return true;
        }
        if (mLayout == null) {
            return false;
        }
        trackVelocity(e);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = e.getX();
                mDownY = mLastY = e.getY();
                mScroller.abortAnimation();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && startsDrag(e)) {
                    mDragging = true;
                    setScrollState(SCROLL_STATE_DRAGGING);
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (mDragging) {
                    scrollBy((int) (mLastX - e.getX()), (int) (mLastY - e.getY()));
                }
                mLastX = e.getX();
                mLastY = e.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxFling);
                    if (!fling(-(int) mVelocityTracker.getXVelocity(), -(int) mVelocityTracker.getYVelocity())) {
                        setScrollState(SCROLL_STATE_IDLE);
                    }
                }
                mDragging = false;
                recycleVelocity();
                return true;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                recycleVelocity();
                setScrollState(SCROLL_STATE_IDLE);
                return true;
        }
        return true;
    }

    private void trackVelocity(MotionEvent e) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        MotionEvent copy = MotionEvent.obtain(e);
        copy.offsetLocation(getScrollX(), getScrollY());
        mVelocityTracker.addMovement(copy);
        copy.recycle();
    }

    private void recycleVelocity() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    // ---- layout params ----

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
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
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    // ---- nested types ----

    public abstract static class ViewHolder {
        public final View itemView;
        RecyclerView mOwner;
        int mPosition = NO_POSITION;
        int mItemViewType;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return mPosition;
        }

        public final int getPosition() {
            return mPosition;
        }

        public final int getItemViewType() {
            return mItemViewType;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        final List<AdapterDataObserver> mObservers = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
            onBindViewHolder(holder, position);
        }

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public long getItemId(int position) {
            return NO_POSITION;
        }

        /** Called when a holder is let go (onViewRecycled). */
        public void onViewRecycled(VH holder) {
        }

        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        }

        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        }

        public final VH createViewHolder(ViewGroup parent, int viewType) {
            VH holder = onCreateViewHolder(parent, viewType);
            holder.mItemViewType = viewType;
            return holder;
        }

        @SuppressWarnings("unchecked")
        public final void bindViewHolder(ViewHolder holder, int position) {
            holder.mPosition = position;
            // The payload list passed is always empty, so a payload given to notifyItemChanged
            // never reaches the adapter here. The library collects those payloads and passes them
            // to onBindViewHolder.
            onBindViewHolder((VH) holder, position, new ArrayList<Object>());
        }

        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            mObservers.add(observer);
        }

        public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            mObservers.remove(observer);
        }

        public final void notifyDataSetChanged() {
            for (AdapterDataObserver o : new ArrayList<>(mObservers)) {
                o.onChanged();
            }
        }

        public final void notifyItemChanged(int position) {
            notifyItemRangeChanged(position, 1, null);
        }

        public final void notifyItemChanged(int position, Object payload) {
            notifyItemRangeChanged(position, 1, payload);
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart, itemCount, null);
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount, Object payload) {
            for (AdapterDataObserver o : new ArrayList<>(mObservers)) {
                o.onItemRangeChanged(positionStart, itemCount, payload);
            }
        }

        public final void notifyItemInserted(int position) {
            // Each single insertion is sent as a whole data-set change here, so every holder is
            // matched and bound again. The library sends a range-inserted event to its observers.
            notifyDataSetChanged();
        }

        public final void notifyItemRemoved(int position) {
            // Each single removal is sent as a whole data-set change here. The library sends a
            // range-removed event to its observers.
            notifyDataSetChanged();
        }

        public final void notifyItemMoved(int fromPosition, int toPosition) {
            for (AdapterDataObserver o : new ArrayList<>(mObservers)) {
                o.onItemRangeMoved(fromPosition, toPosition, 1);
            }
        }
    }

    /** Told of adapter changes; insertions and removals count as a whole change. */
    public abstract static class AdapterDataObserver {
        public void onChanged() {
        }

        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            // This default falls through to onChanged here. In the library, the default range and
            // move callbacks do nothing unless a subclass overrides them.
            onChanged();
        }

        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            onChanged();
        }
    }

    /** The holder store (Recycler); every item keeps its holder, so there is nothing to recycle. */
    public static final class Recycler {
    }

    public static class State {
        int mItemCount;

        public int getItemCount() {
            return mItemCount;
        }
    }

    /** Places the holders' views; subclasses give the arrangement. */
    public abstract static class LayoutManager {
        RecyclerView mRecyclerView;

        public abstract LayoutParams generateDefaultLayoutParams();

        /** Whether the list scrolls vertically (canScrollVertically). */
        public boolean canScrollVertically() {
            return false;
        }

        public boolean canScrollHorizontally() {
            return false;
        }

        /** Measures every child for the given inner size (-1: unbounded) and sets the content size. */
        abstract void measureChildren(int width, int height);

        /** Puts the measured children in place (onLayoutChildren). */
        public void onLayoutChildren(Recycler recycler, State state) {
        }

        public int getChildCount() {
            return mRecyclerView == null ? 0 : mRecyclerView.getChildCount();
        }

        public View getChildAt(int index) {
            return mRecyclerView == null ? null : mRecyclerView.getChildAt(index);
        }

        public int getItemCount() {
            return mRecyclerView == null ? 0 : mRecyclerView.mHolders.size();
        }

        public int getPosition(View view) {
            return mRecyclerView == null ? NO_POSITION : mRecyclerView.getChildAdapterPosition(view);
        }

        public View findViewByPosition(int position) {
            ViewHolder holder = mRecyclerView == null ? null : mRecyclerView.findViewHolderForAdapterPosition(position);
            return holder == null ? null : holder.itemView;
        }

        public int getWidth() {
            return mRecyclerView == null ? 0 : mRecyclerView.getWidth();
        }

        public int getHeight() {
            return mRecyclerView == null ? 0 : mRecyclerView.getHeight();
        }

        public void scrollToPosition(int position) {
            if (mRecyclerView != null) {
                mRecyclerView.scrollToPosition(position);
            }
        }

        public void requestLayout() {
            if (mRecyclerView != null) {
                mRecyclerView.requestLayout();
            }
        }

        void getDecorInsets(View child, Rect out) {
            mRecyclerView.getDecorInsets(child, out);
        }

        /** Measures a child to the given cell size along the cross axis. */
        void measureChild(View child, int crossSize, boolean vertical, Rect insets) {
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int hMargins = lp.leftMargin + lp.rightMargin + insets.left + insets.right;
            int vMargins = lp.topMargin + lp.bottomMargin + insets.top + insets.bottom;
            int wSpec;
            int hSpec;
            if (vertical) {
                wSpec = crossSize < 0 && lp.width < 0 ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                        : childSpec(Math.max(0, crossSize - hMargins), lp.width);
                hSpec = lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            } else {
                hSpec = crossSize < 0 && lp.height < 0 ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                        : childSpec(Math.max(0, crossSize - vMargins), lp.height);
                wSpec = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }
            child.measure(wSpec, hSpec);
        }

        private static int childSpec(int size, int lpSize) {
            if (lpSize >= 0) {
                return MeasureSpec.makeMeasureSpec(lpSize, MeasureSpec.EXACTLY);
            }
            if (lpSize == ViewGroup.LayoutParams.MATCH_PARENT) {
                return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
            }
            return MeasureSpec.makeMeasureSpec(size, MeasureSpec.AT_MOST);
        }

        /** Lays a measured child out in a cell whose top-left is (x, y), decor and margins inside. */
        void placeChild(View child, int x, int y, Rect insets) {
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int left = mRecyclerView.getPaddingLeft() + x + insets.left + lp.leftMargin;
            int top = mRecyclerView.getPaddingTop() + y + insets.top + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }

        static int outerWidth(View child, Rect insets) {
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            return child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin + insets.left + insets.right;
        }

        static int outerHeight(View child, Rect insets) {
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            return child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin + insets.top + insets.bottom;
        }
    }

    /** Item change animations; the stand-in does not animate. */
    public abstract static class ItemAnimator {
    }

    public abstract static class ItemDecoration {
        public void onDraw(Canvas c, RecyclerView parent, State state) {
        }

        public void onDrawOver(Canvas c, RecyclerView parent, State state) {
        }

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    public interface OnChildAttachStateChangeListener {
        void onChildViewAttachedToWindow(View view);

        void onChildViewDetachedFromWindow(View view);
    }

    public interface OnItemTouchListener {
        boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e);

        void onTouchEvent(RecyclerView rv, MotionEvent e);

        /**
         * Nothing in this stub calls this method. The library forwards
         * requestDisallowInterceptTouchEvent to each item touch listener.
         */
        void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept);
    }
}

// Stand-in for androidx ItemTouchHelper (no registry serves androidx as a jar): long-press
// drag of an item; moving it over another item asks the Callback to move it there.
package androidx.recyclerview.widget;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Listens to a RecyclerView's touches: a long press on an item starts a drag if the callback gives
 * drag flags, each move shifts the item and asks onMove when its centre passes over another child,
 * and lifting ends the drag. Only dragging is done; onSwiped is never called.
 */
public class ItemTouchHelper {

    public static final int UP = 1;
    public static final int DOWN = 1 << 1;
    public static final int LEFT = 1 << 2;
    public static final int RIGHT = 1 << 3;
    public static final int START = LEFT << 2;
    public static final int END = RIGHT << 2;
    public static final int ACTION_STATE_IDLE = 0;
    public static final int ACTION_STATE_SWIPE = 1;
    public static final int ACTION_STATE_DRAG = 2;

    private final Callback mCallback;
    private RecyclerView mRecyclerView;
    private RecyclerView.ViewHolder mSelected;
    private RecyclerView.ViewHolder mPressed;
    private float mDownX, mDownY;
    private final Runnable mLongPress = new Runnable() {
        @Override
        public void run() {
            if (mPressed != null && mCallback.isLongPressDragEnabled()) {
                startDrag(mPressed);
            }
        }
    };

    public ItemTouchHelper(Callback callback) {
        mCallback = callback;
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        if (mRecyclerView == recyclerView) {
            return;
        }
        if (mRecyclerView != null) {
            mRecyclerView.mItemTouchListeners.remove(mTouchListener);
        }
        mRecyclerView = recyclerView;
        if (recyclerView != null) {
            recyclerView.addOnItemTouchListener(mTouchListener);
        }
    }

    /**
     * androidx has a public startDrag; here a drag begins only from a long press.
     */
    private void startDrag(RecyclerView.ViewHolder holder) {
        if (mRecyclerView == null || holder == null) {
            return;
        }
        int flags = mCallback.getMovementFlags(mRecyclerView, holder);
        // Only a nonzero drag byte is required; the direction bits don't limit the movement, as
        // they do in androidx.
        if ((flags >> 16 & 0xff) == 0) {
            return;
        }
        mSelected = holder;
        mRecyclerView.getParent().requestDisallowInterceptTouchEvent(true);
        mCallback.onSelectedChanged(holder, ACTION_STATE_DRAG);
    }

    private void endDrag() {
        mRecyclerView.removeCallbacks(mLongPress);
        mPressed = null;
        if (mSelected == null) {
            return;
        }
        RecyclerView.ViewHolder holder = mSelected;
        mSelected = null;
        // The item snaps back at once; androidx animates it back before clearView.
        holder.itemView.setTranslationX(0);
        holder.itemView.setTranslationY(0);
        mCallback.onSelectedChanged(null, ACTION_STATE_IDLE);
        mCallback.clearView(mRecyclerView, holder);
    }

    private void drag(MotionEvent e) {
        View view = mSelected.itemView;
        // Moves the item with the finger without scrolling the list near its edges, as androidx
        // does.
        view.setTranslationX(e.getX() - mDownX);
        view.setTranslationY(e.getY() - mDownY);
        // the item under the dragged view's centre becomes the target
        float cx = view.getLeft() + view.getTranslationX() + view.getWidth() / 2f - mRecyclerView.getScrollX();
        float cy = view.getTop() + view.getTranslationY() + view.getHeight() / 2f - mRecyclerView.getScrollY();
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            View child = mRecyclerView.getChildAt(i);
            if (child == view) {
                continue;
            }
            float left = child.getLeft() - mRecyclerView.getScrollX();
            float top = child.getTop() - mRecyclerView.getScrollY();
            if (cx >= left && cx < left + child.getWidth() && cy >= top && cy < top + child.getHeight()) {
                RecyclerView.ViewHolder target = mRecyclerView.getChildViewHolder(child);
                if (target != null && mCallback.canDropOver(mRecyclerView, mSelected, target)) {
                    int oldLeft = view.getLeft();
                    int oldTop = view.getTop();
                    if (mCallback.onMove(mRecyclerView, mSelected, target)) {
                        // keep the finger over the view once it sits in its new place
                        mRecyclerView.measure(View.MeasureSpec.makeMeasureSpec(mRecyclerView.getWidth(), View.MeasureSpec.EXACTLY),
                                View.MeasureSpec.makeMeasureSpec(mRecyclerView.getHeight(), View.MeasureSpec.EXACTLY));
                        mRecyclerView.layout(mRecyclerView.getLeft(), mRecyclerView.getTop(), mRecyclerView.getRight(), mRecyclerView.getBottom());
                        mDownX += view.getLeft() - oldLeft;
                        mDownY += view.getTop() - oldTop;
                        view.setTranslationX(e.getX() - mDownX);
                        view.setTranslationY(e.getY() - mDownY);
                    }
                }
                return;
            }
        }
    }

    private final RecyclerView.OnItemTouchListener mTouchListener = new RecyclerView.OnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = e.getX();
                    mDownY = e.getY();
                    View child = rv.findChildViewUnder(e.getX(), e.getY());
                    mPressed = child == null ? null : rv.getChildViewHolder(child);
                    if (mPressed != null) {
                        rv.postDelayed(mLongPress, ViewConfiguration.getLongPressTimeout());
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mSelected == null && mPressed != null
                            && Math.hypot(e.getX() - mDownX, e.getY() - mDownY) > ViewConfiguration.get(rv.getContext()).getScaledTouchSlop()) {
                        rv.removeCallbacks(mLongPress);
                        mPressed = null;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    endDrag();
                    break;
            }
            return mSelected != null;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    if (mSelected != null) {
                        drag(e);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    endDrag();
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    };

    public abstract static class Callback {

        public static int makeFlag(int actionState, int directions) {
            return directions << (actionState * 8);
        }

        public static int makeMovementFlags(int dragFlags, int swipeFlags) {
            return makeFlag(ACTION_STATE_IDLE, swipeFlags | dragFlags)
                    | makeFlag(ACTION_STATE_SWIPE, swipeFlags)
                    | makeFlag(ACTION_STATE_DRAG, dragFlags);
        }

        public abstract int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

        public abstract boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target);

        public abstract void onSwiped(RecyclerView.ViewHolder viewHolder, int direction);

        public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
            return true;
        }

        public boolean isLongPressDragEnabled() {
            return true;
        }

        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        }

        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        }
    }
}

// Stand-in for SwipeRecyclerView (no registry serves it as a jar): a RecyclerView with header views
// and swipe menus. Swiping a row sideways shows the menus its SwipeMenuCreator made; clicking a
// menu button tells the OnItemMenuClickListener the row's position.
package com.yanzhenjie.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws each swipe menu straight onto the list's canvas, in the strip uncovered when the row is
 * shifted sideways, and finds the tapped button from the touch position. SwipeRecyclerView instead
 * wraps each row in a layout that holds the menu buttons as real views.
 */
public class SwipeRecyclerView extends RecyclerView {
    /** View types of the headers count down from here, away from the adapter's own types. */
    private static final int HEADER_TYPE = -100000;

    private final List<View> headers = new ArrayList<>();
    private final int touchSlop;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Adapter originAdapter;
    private HeaderAdapter headerAdapter;

    private SwipeMenuCreator menuCreator;
    private OnItemMenuClickListener menuClickListener;

    /** Row being swiped or whose menu is open, with its menus and adapter position. */
    private View menuRow;
    private SwipeMenu leftMenu;
    private SwipeMenu rightMenu;
    private int menuRowPosition;
    private boolean swiping;
    /** The gesture started on an open menu (a button tap) or beside it (closes the menu). */
    private boolean menuGesture;
    private float downX;
    private float downY;
    private float startTranslation;

    public SwipeRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        paint.setTextAlign(Paint.Align.CENTER);
    }

    // ---- headers ----

    @Override
    public void setAdapter(Adapter adapter) {
        closeMenu();
        if (headerAdapter != null) {
            headerAdapter.release();
            headerAdapter = null;
        }
        originAdapter = adapter;
        if (adapter != null && !headers.isEmpty()) {
            headerAdapter = new HeaderAdapter(adapter);
            super.setAdapter(headerAdapter);
        } else {
            super.setAdapter(adapter);
        }
    }

    public void addHeaderView(View view) {
        headers.add(view);
        if (headerAdapter != null) {
            headerAdapter.notifyDataSetChanged();
        } else if (originAdapter != null) {
            setAdapter(originAdapter);
        }
    }

    /** Wraps the adapter the code set, showing the header views before its rows. */
    private class HeaderAdapter extends Adapter<ViewHolder> {
        private final Adapter origin;
        /**
         * With headers shown, only change notifications from the wrapped adapter reach the list in
         * this stub; inserts, removals and moves it reports are dropped. SwipeRecyclerView passes
         * those on too, shifted past the headers.
         */
        private final AdapterDataObserver observer = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + headers.size(), itemCount, payload);
            }
        };

        HeaderAdapter(Adapter origin) {
            this.origin = origin;
            origin.registerAdapterDataObserver(observer);
        }

        void release() {
            origin.unregisterAdapterDataObserver(observer);
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            origin.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            origin.onDetachedFromRecyclerView(recyclerView);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewRecycled(ViewHolder holder) {
            if (holder.getItemViewType() > HEADER_TYPE - headers.size() && holder.getItemViewType() <= HEADER_TYPE) {
                return;
            }
            origin.onViewRecycled(holder);
        }

        @Override
        public int getItemCount() {
            return headers.size() + origin.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headers.size()) {
                return HEADER_TYPE - position;
            }
            return origin.getItemViewType(position - headers.size());
        }

        @Override
        public long getItemId(int position) {
            if (position < headers.size()) {
                return NO_POSITION;
            }
            return origin.getItemId(position - headers.size());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            int index = HEADER_TYPE - viewType;
            if (index >= 0 && index < headers.size()) {
                View header = headers.get(index);
                if (header.getParent() instanceof ViewGroup) {
                    ((ViewGroup) header.getParent()).removeView(header);
                }
                return new ViewHolder(header) {
                };
            }
            return origin.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            onBindViewHolder(holder, position, new ArrayList<Object>());
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (position >= headers.size()) {
                origin.onBindViewHolder(holder, position - headers.size(), payloads);
            }
        }
    }

    // ---- swipe menus ----

    public void setSwipeMenuCreator(SwipeMenuCreator creator) {
        // This stub takes a creator at any time. SwipeRecyclerView throws IllegalStateException if
        // setAdapter has already been called.
        this.menuCreator = creator;
    }

    public void setOnItemMenuClickListener(OnItemMenuClickListener listener) {
        // This stub takes a listener at any time. SwipeRecyclerView throws IllegalStateException
        // if setAdapter has already been called.
        this.menuClickListener = listener;
    }

    /** Closes the open swipe menu, if any. */
    void closeMenu() {
        if (menuRow != null) {
            menuRow.setTranslationX(0);
            menuRow = null;
            leftMenu = null;
            rightMenu = null;
            invalidate();
        }
    }

    private boolean isMenuOpen() {
        return menuRow != null && !swiping && menuRow.getTranslationX() != 0;
    }

    /** Starts swiping the row under the finger once a sideways move passes the slop. */
    private boolean startSwipe(MotionEvent e) {
        if (menuCreator == null || swiping || menuGesture) {
            return false;
        }
        float dx = e.getX() - downX;
        float dy = e.getY() - downY;
        if (Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(dy)) {
            return false;
        }
        View row = findChildViewUnder(downX, downY);
        if (row == null) {
            return false;
        }
        int position = getChildAdapterPosition(row) - headerCount();
        if (position < 0) {
            return false;
        }
        SwipeMenu left = new SwipeMenu();
        SwipeMenu right = new SwipeMenu();
        menuCreator.onCreateMenu(left, right, originAdapter.getItemViewType(position));
        if (left.getItems().isEmpty() && right.getItems().isEmpty()) {
            return false;
        }
        menuRow = row;
        leftMenu = left;
        rightMenu = right;
        menuRowPosition = position;
        swiping = true;
        downX = e.getX();
        startTranslation = row.getTranslationX();
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    private int headerCount() {
        return headerAdapter != null ? headers.size() : 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            downY = e.getY();
            menuGesture = false;
            if (isMenuOpen()) {
                menuGesture = true;
                return true;
            }
        }
        if (e.getActionMasked() == MotionEvent.ACTION_MOVE && startSwipe(e)) {
            return true;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        if (menuGesture) {
            if (action == MotionEvent.ACTION_UP) {
                menuGesture = false;
                int index = menuItemAt(e.getX(), e.getY());
                if (index >= 0) {
                    if (menuClickListener != null) {
                        menuClickListener.onItemClick(new SwipeMenuBridge(this, menuRowPosition), menuRowPosition);
                    }
                } else {
                    closeMenu();
                }
            } else if (action == MotionEvent.ACTION_CANCEL) {
                menuGesture = false;
            }
            return true;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            downY = e.getY();
        }
        if (!swiping && action == MotionEvent.ACTION_MOVE) {
            startSwipe(e);
        }
        if (!swiping) {
            return super.onTouchEvent(e);
        }
        float translation = startTranslation + e.getX() - downX;
        translation = Math.max(-rightMenu.getWidth(), Math.min(leftMenu.getWidth(), translation));
        if (action == MotionEvent.ACTION_MOVE) {
            menuRow.setTranslationX(translation);
            invalidate();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            swiping = false;
            if (translation < 0 && -translation > rightMenu.getWidth() / 2f) {
                menuRow.setTranslationX(-rightMenu.getWidth());
                invalidate();
            } else if (translation > 0 && translation > leftMenu.getWidth() / 2f) {
                menuRow.setTranslationX(leftMenu.getWidth());
                invalidate();
            } else {
                closeMenu();
            }
        }
        return true;
    }

    /** Index of the menu button at (x, y) in the open menu, or -1. */
    private int menuItemAt(float x, float y) {
        if (menuRow == null || y < menuRow.getTop() || y > menuRow.getBottom()) {
            return -1;
        }
        float translation = menuRow.getTranslationX();
        SwipeMenu menu = translation < 0 ? rightMenu : leftMenu;
        float start = menuStart(menu, translation);
        List<SwipeMenuItem> items = menu.getItems();
        for (int i = 0; i < items.size(); i++) {
            float end = start + items.get(i).getWidthPx();
            if (x >= start && x < end) {
                return i;
            }
            start = end;
        }
        return -1;
    }

    /** Left edge of the first button of the menu shown at this translation. */
    private float menuStart(SwipeMenu menu, float translation) {
        if (translation < 0) {
            return menuRow.getRight() + translation;
        }
        return menuRow.getLeft() + translation - menu.getWidth();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (menuRow == null || menuRow.getTranslationX() == 0) {
            return;
        }
        float translation = menuRow.getTranslationX();
        SwipeMenu menu = translation < 0 ? rightMenu : leftMenu;
        float clipLeft = translation < 0 ? menuRow.getRight() + translation : menuRow.getLeft();
        float clipRight = translation < 0 ? menuRow.getRight() : menuRow.getLeft() + translation;
        canvas.save();
        canvas.clipRect(clipLeft, menuRow.getTop(), clipRight, menuRow.getBottom());
        float start = menuStart(menu, translation);
        for (SwipeMenuItem item : menu.getItems()) {
            float end = start + item.getWidthPx();
            float top = menuRow.getTop();
            float bottom = menuRow.getBottom();
            if (item.getHeight() > 0) {
                top = (menuRow.getTop() + menuRow.getBottom() - item.getHeight()) / 2f;
                bottom = top + item.getHeight();
            }
            paint.setColor(item.getBackgroundColor());
            canvas.drawRect(start, top, end, bottom, paint);
            if (item.getText() != null) {
                paint.setColor(item.getTextColor());
                paint.setTextSize(item.getTextSizePx());
                Paint.FontMetrics fm = paint.getFontMetrics();
                float baseline = (top + bottom) / 2f - (fm.ascent + fm.descent) / 2f;
                canvas.drawText(item.getText(), (start + end) / 2f, baseline, paint);
            }
            start = end;
        }
        canvas.restore();
    }
}

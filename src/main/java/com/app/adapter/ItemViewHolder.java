/*
 * Wraps a RecyclerView row with chainable helpers that look up child views by id and set their
 * text, images, visibility, selection and listeners. Every helper goes through findView, which
 * caches lookups in a SparseArray so repeated binds of a recycled row avoid findViewById. Most
 * setters silently skip ids that the row lacks, but setBackgroundRes and setTag2 need the id to
 * exist. Click helpers that take a cookie store it as a keyed tag under the view's own id, so one
 * shared listener can read view.getTag(view.getId()) to tell which item was clicked.
 */
package com.app.adapter;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.base.R;
import com.app.presenter.ImagePresenter;

import java.util.HashSet;
import java.util.LinkedHashSet;

public class ItemViewHolder extends RecyclerView.ViewHolder {

    private BaseRecyclerAdapter adapter;
    private final SparseArray<View> viewCache = new SparseArray<>();
    private final LinkedHashSet<Integer> clickIds = new LinkedHashSet<>();
    private final LinkedHashSet<Integer> longClickIds = new LinkedHashSet<>();
    private final HashSet<Integer> pendingIds = new HashSet<>();
    private ImagePresenter imageLoader;
    /**
     * All three position getters return this field, which holds whatever value was last assigned
     * to it, not the live adapter position.
     */
    public int position;

    public ItemViewHolder(View itemView) {
        super(itemView);
        imageLoader = new ImagePresenter(-1);
    }


    public ItemViewHolder setText(int viewId, CharSequence text) {
        TextView tv = findView(viewId);
        // A null text leaves the previous text in place, so a recycled row can keep showing the
        // last item's value; setTextOrHide or showText clear it instead.
        if (tv != null && text != null) {
            tv.setText(text);
        }
        return this;
    }

    public ItemViewHolder setTextOrHide(int viewId, CharSequence text) {
        TextView tv = findView(viewId);
        if (tv != null) {
            // Both null and "" hide the view with GONE, freeing its space; any other text shows it
            // again, undoing an earlier hide on a recycled row.
            if(TextUtils.isEmpty(text)){
                tv.setVisibility(View.GONE);
            }else {
                tv.setText(text);
                tv.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }
    public ItemViewHolder setTextRes(int viewId, int stringResourceId) {
        TextView tv = (TextView) findView(viewId);
        if (tv != null) {
            tv.setText(stringResourceId);
        }
        return this;
    }

    public ItemViewHolder setSelected(int viewId, boolean selected) {
        View tv = findView(viewId);
        if (tv != null) {
            tv.setSelected(selected);
        }
        return this;
    }

    public ItemViewHolder setImageRes(int viewId, int imgRes) {
        ImageView iv = (ImageView) findView(viewId);
        if (iv != null) {
            iv.setImageResource(imgRes);
        }
        return this;
    }


    public void loadImage(int viewId, String url) {
        loadImage(viewId, url, -1);
    }

    public void loadImage(int viewId, String url, int loadingImgRes) {
        ImageView iv = (ImageView) findView(viewId);
        if (iv != null) {
            imageLoader.displayImage(url, iv, loadingImgRes);
        }
    }

    public void loadImageRes(int viewId, int ResId) {
        ImageView iv = (ImageView) findView(viewId);
        if (iv != null) {
            imageLoader.displayResource(ResId, iv);
        }
    }
    public ItemViewHolder setBackgroundRes(int viewId, int backgroundRes) {
        View v = findView(viewId);
        // There is no null check here: an id absent from the row makes findView return null, and
        // this call then throws NullPointerException.
        v.setBackgroundResource(backgroundRes);
        return this;
    }


    public ItemViewHolder setTextColor(int viewId, int color) {
        TextView tv = (TextView) findView(viewId);
        if (tv != null) {
            tv.setTextColor(color);
        }
        return this;
    }

    /**
     * 设置是否可见，visible为false，则隐藏但保留占位View.INVISIBLE
     */
    public ItemViewHolder setVisible(int viewId, boolean visible) {
        View child = findView(viewId);
        if (child != null) {
            child.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
        return this;
    }

    public ItemViewHolder setVisibility(int viewId, int visibility) {
        View child = findView(viewId);
        if (child != null) {
            child.setVisibility(visibility);
        }
        return this;
    }



    public ItemViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        View child = findView(viewId);
        if (child != null) {
            child.setOnClickListener(listener);
        }
        return this;
    }

    public ItemViewHolder setOnClickListener(int viewId, View.OnClickListener listener,Object cookie) {
        View child = findView(viewId);
        if (child != null) {
            // The cookie is stored with viewId as the tag key; View.setTag(int, Object) needs a
            // resource id as key, which a view id is, and the listener reads it back with
            // view.getTag(view.getId()).
            child.setTag(viewId,cookie);
            child.setOnClickListener(listener);
        }
        return this;
    }

    public ItemViewHolder setItemClickListener(View.OnClickListener listener,Object cookie) {
        // Gives the item view a fixed id so that the cookie can be stored and read back under that
        // id, just as for child views; this replaces any id the layout gave the root.
        itemView.setId(R.id.view_holder_item_view_id);
        itemView.setTag(R.id.view_holder_item_view_id,cookie);
        itemView.setOnClickListener(listener);
        return this;
    }

    public <T extends View> T getView(int viewId) {
        return findView(viewId);
    }

    public ItemViewHolder setClickListener(int viewId, View.OnClickListener listener) {
        // setClickListener, setTextOrGone, setItemClick and setViewClick are aliases that forward
        // their arguments unchanged.
        return setOnClickListener(viewId, listener);
    }

    /**
     * 设置文字并显示该控件
     */
    public ItemViewHolder showText(int viewId, CharSequence text) {
        TextView tv = findView(viewId);
        if (tv != null) {
            tv.setText(text);
            // Unlike setText, a null text is passed on, and the view is made visible in every
            // case.
            tv.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public ItemViewHolder setTextOrGone(int viewId, CharSequence text) {
        return setTextOrHide(viewId, text);
    }

    public ItemViewHolder setItemClick(View.OnClickListener listener, Object cookie) {
        return setItemClickListener(listener, cookie);
    }

    public ItemViewHolder setViewClick(int viewId, View.OnClickListener listener, Object cookie) {
        return setOnClickListener(viewId, listener, cookie);
    }

    /**
     * 最近一次绑定时的位置
     */
    public int getItemPosition() {
        return position;
    }

    public int getCurrentPosition() {
        return position;
    }

    public int getHolderPosition() {
        return position;
    }

    @Deprecated
    public ItemViewHolder setOnLongClickListener(int viewId, View.OnLongClickListener listener) {

        View child = findView(viewId);
        if (child != null) {
            child.setOnLongClickListener(listener);
        }
        return this;
    }

    public ItemViewHolder setTag2(int viewId,Object obj) {
        View child = findView(viewId);
        // Sets the plain tag, not a keyed one, so it does not collide with the cookies stored by
        // the click helpers; like setBackgroundRes it throws if the id is missing.
        child.setTag(obj);
        return this;
    }

    protected ItemViewHolder setAdapter(BaseRecyclerAdapter adapter) {
        this.adapter = adapter;
        return this;
    }

    /**
     * 根据ResourceID找到对应的View
     */
    public TextView getTextView(int viewId) {
        return (TextView) findView(viewId);
    }


    public ImageView getImageView(int viewId) {
        return (ImageView) findView(viewId);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int viewId) {
        View child = viewCache.get(viewId);
        if (child == null) {
            // On a cache miss the view tree is searched. If the id is not in the row, the null
            // result is stored, and SparseArray.get cannot tell it from an absent entry, so such
            // ids are searched again on every call.
            child = itemView.findViewById(viewId);
            viewCache.put(viewId, child);
        }
        // The cast is unchecked: asking for the wrong view type fails with ClassCastException at
        // the caller's assignment, not here.
        return (T) child;
    }

    public ImagePresenter getImageLoader() {
        return imageLoader;
    }
}

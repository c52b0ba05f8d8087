/*
 * Shows a list of album images as swipeable full-bleed pages and reports taps on them. The pager
 * asks getCount for the page total, builds each page in instantiateItem as a new ImageView keyed
 * by itself, and removes it again in destroyItem. setAlbums swaps the list, and because
 * getItemPosition always answers POSITION_NONE, every existing page is rebuilt against the new
 * list. Taps are forwarded to whatever OnPageClickListener is set at the moment of the click.
 */
package com.cyretor.userdetail;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.app.model.protocol.bean.Album;
import com.app.presenter.ImagePresenter;
import com.cyretor.add_commond_word.R;

import java.util.List;

public class AlbumPagerAdapter extends PagerAdapter {

    private Context context;
    private List<Album> albums;
    private ImagePresenter imageLoader;
    /**
     * Read at click time rather than when the page is built, so a listener set after pages exist
     * still receives their taps.
     */
    private OnPageClickListener listener;

    public AlbumPagerAdapter(Context context, List<Album> albums) {
        this.context = context;
        this.albums = albums;
        imageLoader = new ImagePresenter(-1);
    }

    public void setAlbums(List<Album> albums) {
        this.albums = albums;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the pager shows no pages instead of failing before
        // data arrives.
        if (albums == null) {
            return 0;
        }
        return albums.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page view itself as its key, so identity comparison is all
        // that is needed.
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages are rebuilt after a data change so images and click positions match the new list.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // A fresh view per page; an empty or null URL falls back to the same drawable the loader
        // uses as its placeholder.
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        String url = albums.get(position).getFile_url();
        if (!TextUtils.isEmpty(url)) {
            imageLoader.displayImage(url, imageView, R.mipmap.bg_user_detail);
        } else {
            imageView.setImageResource(R.mipmap.bg_user_detail);
        }
        // The position is fixed when the page is built; this stays correct because any data change
        // rebuilds all pages.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);

                }
            }
        });
        container.addView(imageView);
        return imageView;
    }

    public interface OnPageClickListener {
        void onItemClick(int position);
    }

    /**
     * Replaces any earlier listener; passing null turns click reporting off.
     */
    public void setOnItemClickListener(OnPageClickListener listener) {
        this.listener = listener;
    }
}

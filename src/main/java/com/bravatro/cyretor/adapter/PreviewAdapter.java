/*
 * Shows a scrollable list of full images, each in a PhotoView. The images come either from a URL
 * array or from a list of Album entries, depending on which constructor was used. getItemCount and
 * bindView both pick the source through hasUrls and hasAlbums. A tap on any image is forwarded to
 * the optional OnPreviewClickListener, which is not told the position.
 */
package com.bravatro.cyretor.adapter;

import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.ItemViewHolder;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.Album;
import com.app.presenter.ImagePresenter;
import com.luck.picture.lib.photoview.PhotoView;
import com.bravatro.cyretor.R;

import java.util.List;

public class PreviewAdapter extends BaseRecyclerAdapter<ItemViewHolder> {
    private ImagePresenter imageLoader;
    private String[] urls;
    private OnPreviewClickListener listener;
    private List<Album> albums;

    public PreviewAdapter(String[] urls, OnPreviewClickListener listener){
        this.listener = listener;
        this.urls = urls;
        imageLoader = new ImagePresenter();
    }

    public PreviewAdapter(List<Album> albumList, OnPreviewClickListener listener){
        this.listener = listener;
        this.albums = albumList;
        imageLoader = new ImagePresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_preview;
    }

    @Override
    protected void bindView(ItemViewHolder helper, int position) {
        // Each constructor sets only one of urls and albums, so checking URLs first here and
        // albums first in getItemCount picks the same source.
        if(hasUrls()){
            imageLoader.displayImage(urls[position], helper.getImageView(R.id.preview_image));
        }else if(hasAlbums()){
            imageLoader.displayImage(albums.get(position).getFile_url(), helper.getImageView(R.id.preview_image));
        }

        // The view bound as an ImageView above is cast to PhotoView here, so the layout's
        // preview_image must be a PhotoView.
        PhotoView photoView = (PhotoView) helper.findView(R.id.preview_image);
        photoView.setOnClickListener(clickListener);
    }

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            // The listener may be null, and a tap is then ignored.
            if(listener!=null){
                listener.onClick();
            }
        }
    };
    @Override
    public int getItemCount() {
        if(hasAlbums()){
            return albums.size();
        }
        if(hasUrls()){
            return urls.length;
        }
        // Returns zero when neither source has entries, for example a null or empty array.
        return 0;
    }

    private boolean hasUrls(){
        if(urls != null && urls.length > 0){
            return true;
        }
        return false;
    }

    private boolean hasAlbums(){
        if(albums!=null && !albums.isEmpty()){
            return true;
        }
        return false;
    }

    public interface OnPreviewClickListener{
        public void onClick();
    }

}

/*
 * Shows a list of Album images in a recycler view. Each image is loaded as a Bitmap in the
 * background, and the item view is sized once the bitmap arrives. When there is exactly one album,
 * the size depends on the image's shape. When there are several, each item is a square a quarter
 * of the screen wide. The holder's tag ties each pending load to its album, so callbacks that
 * arrive after the holder has been rebound are ignored. Taps on the image are passed on by
 * position to the OnAlbumClickListener given to setListener.
 */
package com.cyretor.userdetail;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.ItemViewHolder;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Album;
import com.app.presenter.ImagePresenter;
import com.app.ui.ViewClickListener;
import com.app.util.DisplayHelper;
import com.bimoliao.userdetail.R;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class AlbumAdapter extends BaseRecyclerAdapter<ItemViewHolder> {

    private ImagePresenter imageLoader;
    /**
     * The list is kept by reference, so getDataCount and the one-or-many sizing rule both see its
     * current size when they run.
     */
    private List<Album> albums;
    private OnAlbumClickListener listener;

    public AlbumAdapter(List<Album> albums) {
        this.albums = albums;
        imageLoader = new ImagePresenter(-1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_dynamic_album;
    }

    @Override
    protected void bindItem(final ItemViewHolder holder, int position) {
        final Album album = albums.get(position);
        // The album object itself is the tag, and the callback compares it by identity (!=), not
        // by equals.
        holder.itemView.setTag(R.id.iv_image, album);
        imageLoader.loadBitmap(album.getImage_url(), new RequestDataCallback<Bitmap>() {
            @Override
            public void dataCallback(Bitmap response) {
                super.dataCallback(response);
                if (response == null) return;
                // The holder may have been rebound to another album since the load started.
                if (holder.itemView.getTag(R.id.iv_image) != album) return;
                RoundedImageView imageView = (RoundedImageView) holder.findView(R.id.iv_image);
                imageView.setImageBitmap(response);
                ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();

                // Worked example for a single album: a 600x800 bitmap is taller than wide and gets
                // 152x204 dp. An 800x600 bitmap gets 200x150 dp. An 800x800 bitmap becomes a
                // square half the screen width on each side.
                if (albums.size() == 1){
                    if (response.getWidth() < response.getHeight()){
                        //竖屏
                        params.width = DisplayHelper.dp2px(152);
                        params.height = DisplayHelper.dp2px(204);
                    }else if (response.getWidth() > response.getHeight()){
                        //横屏
                        params.width = DisplayHelper.dp2px(200);
                        params.height = DisplayHelper.dp2px(150);
                    }else {
                        //正方形
                        params.width = DisplayHelper.getWidthPixels() / 2;
                        params.height = DisplayHelper.getWidthPixels() / 2;
                    }
                }else {
                    // Worked example: on a 1080 px wide screen where 5 dp is 15 px, each side is
                    // (1080 - 15) / 4 = 266 px after integer division.
                    params.width = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(5)) / 4;
                    params.height = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(5)) / 4;
                }
                // setLayoutParams asks for a new layout. Only changing fields on the params object
                // would not resize the view on screen.
                holder.itemView.setLayoutParams(params);
            }
        });
    }

    @Override
    public void setClickListeners(ItemViewHolder holder) {
        super.setClickListeners(holder);
        // Each holder gets its own click listener, which keeps a reference to that holder.
        holder.findView(R.id.iv_image).setOnClickListener(new AlbumClickListener(holder));
    }

    @Override
    public int getDataCount() {
        return albums.size();
    }

    class AlbumClickListener extends ViewClickListener {

        private ItemViewHolder holder;

        AlbumClickListener(ItemViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onViewClick(View v) {
            // The position is read when the tap happens, so it matches the holder's current
            // binding and not the one it had when the listener was attached.
            listener.onAlbumClick(holder.getItemPosition());
        }
    }

    public void setListener(OnAlbumClickListener listener) {
        this.listener = listener;
    }

    public interface OnAlbumClickListener {

        void onAlbumClick(int position);

    }
}

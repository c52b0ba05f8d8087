/*
 * Shows a list of albums as image cells, loading each picture asynchronously and sizing the cell
 * only once the bitmap arrives. onBindItem tags the cell's view with its album so the late
 * callback can tell whether the cell still belongs to that album before touching it.
 * onViewHolderCreated attaches one click listener per holder, which reports the holder's position
 * to the OnAlbumClickListener given through setOnItemClickListener.
 */
package com.cyretor.dynamic;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.ItemViewHolder;
import com.app.listener.ViewClickListener;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Album;
import com.app.presenter.ImagePresenter;
import com.app.util.DisplayHelper;
import com.cyretor.add_commond_word.R;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class AlbumAdapter extends BaseRecyclerAdapter<ItemViewHolder> {
    /**
     * Held by reference, so getItemCount and the one-album-or-many sizing rule both read its
     * current size.
     */
    private List<Album> albums;
    private ImagePresenter imageLoader;
    private OnAlbumClickListener onItemClickListener;

    public AlbumAdapter(List<Album> albums) {
        this.albums = albums;
        imageLoader = new ImagePresenter(-1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_dynamic_album;
    }

    @Override
    protected void onBindItem(final ItemViewHolder holder, int position) {
        final Album album = albums.get(position);
        // Marks which album this recycled view now shows; the image callback compares against this
        // tag.
        holder.itemView.setTag(R.id.iv_image, album);
        imageLoader.loadBitmap(album.getImage_url(), new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                Bitmap bitmap = (Bitmap) object;
                super.dataCallback(bitmap);
                // Identity check on the tag: if the holder was rebound to another album before the
                // download finished, the stale bitmap is dropped instead of overwriting the newer
                // one.
                if (bitmap != null && holder.itemView.getTag(R.id.iv_image) == album) {
                    RoundedImageView rivImage = (RoundedImageView) holder.findView(R.id.iv_image);
                    rivImage.setImageBitmap(bitmap);
                    ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                    // A single album is sized by its shape, e.g. a 300x400 bitmap is taller than
                    // wide and gets 152x204 dp; several albums all get equal square cells.
                    if (albums.size() == 1) {
                        if (bitmap.getWidth() < bitmap.getHeight()) {
                            params.width = DisplayHelper.dp2px(152);
                            params.height = DisplayHelper.dp2px(204);
                        } else if (bitmap.getWidth() > bitmap.getHeight()) {
                            params.width = DisplayHelper.dp2px(200);
                            params.height = DisplayHelper.dp2px(150);
                        } else {
                            // A square single image takes half the screen width on both sides.
                            params.width = DisplayHelper.getWidthPixels() / 2;
                            params.height = DisplayHelper.getWidthPixels() / 2;
                        }
                    } else {
                        // Four squares per row after subtracting 5 dp, e.g. a 1080 px screen where
                        // dp2px(5) is 15 gives (1080 - 15) / 4 = 266 px.
                        params.width = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(5)) / 4;
                        params.height = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(5)) / 4;
                    }

                    holder.itemView.setLayoutParams(params);
                }
            }
        });
    }

    @Override
    public void onViewHolderCreated(final ItemViewHolder holder) {
        super.onViewHolderCreated(holder);
        // Attached once per holder rather than per bind, so the position is read at click time and
        // stays correct after recycling.
        holder.findView(R.id.iv_image).setOnClickListener(new AlbumClickListener(holder));
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    public void setOnItemClickListener(OnAlbumClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    class AlbumClickListener extends ViewClickListener {
        private ItemViewHolder holder;

        AlbumClickListener(ItemViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onViewClick(View v) {
            onItemClickListener.onItemClick(holder.getPosition());
        }
    }

    public interface OnAlbumClickListener {
        void onItemClick(int pos);
    }

}

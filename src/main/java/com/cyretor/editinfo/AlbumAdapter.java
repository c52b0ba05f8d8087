/*
 * Lays out the album list as a four-column grid of square tiles, plus one add tile at the end
 * while there are fewer albums than the maximum. Counts, types and bound data are read from the
 * presenter on every call, so the grid shows what getAlbums2 returns at bind time. Every tap goes
 * back through onAlbumClick.
 */
package com.cyretor.editinfo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.ItemViewHolder;
import com.app.model.protocol.bean.Album;
import com.app.presenter.ImagePresenter;
import com.app.util.DisplayHelper;

public class AlbumAdapter extends BaseRecyclerAdapter<ItemViewHolder> {
    public static int ITEM_TYPE_ALBUM = 0;
    public static int ITEM_TYPE_ADD = 1;
    protected EditInfoPresenter presenter;
    protected ImagePresenter imageLoader;

    public AlbumAdapter(EditInfoPresenter presener) {
        this.presenter = presener;
        imageLoader = new ImagePresenter(R.mipmap.icon_home_default);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.item_my_album_editinfo;
    }

    @Override
    protected void bindItem(ItemViewHolder helper, int position) {
        ViewGroup.LayoutParams params = helper.itemView.getLayoutParams();
        // Each cell is a quarter of the screen width after 20 dp are taken off, and it is square:
        // a 1080 px screen with dp2px(20) = 60 gives 255 px cells.
        params.width = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(20)) / 4;
        params.height = params.width;
        helper.itemView.setLayoutParams(params);
        // The position one past the last album is the add tile, so both images are hidden there.
        if (position == presenter.getAlbums2().size()) {
            helper.setVisibility(R.id.iv_image, View.INVISIBLE);
            helper.setVisibility(R.id.iv_image_in_review, View.INVISIBLE);
        } else {
            Album album = presenter.getAlbums2().get(position);
            ImageView iv_image = (ImageView) helper.findView(R.id.iv_image);
            if (album.getFile_url().startsWith("http://") ||
                    album.getFile_url().startsWith("https://")) {
                imageLoader.displayImage(album.getPreview_url(),
                        iv_image);
            } else {
                imageLoader.displayOriginal(album.getPreview_url(), iv_image);
            }
            helper.setVisibility(R.id.iv_image, View.VISIBLE);
            if (0 == album.getStatus()) {
                helper.setVisibility(R.id.iv_image_in_review, View.VISIBLE);
            } else {
                helper.setVisibility(R.id.iv_image_in_review, View.GONE);
            }
        }

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onAlbumClick(position);
            }
        });

    }

    @Override
    public int getItemType(int position) {
        // From five albums on there is no add tile, so every position is an album.
        if (presenter.getAlbums2().size() >= 5) {
            return ITEM_TYPE_ALBUM;
        }
        if (position == presenter.getAlbums2().size()) {
            return ITEM_TYPE_ADD;
        } else {
            return ITEM_TYPE_ALBUM;
        }
    }

    @Override
    public int getItemCount() {
        // The count is capped at getMaxAlbums, and below the cap one extra cell holds the add
        // tile: 3 albums give 4 cells, with the add tile at position 3.
        if (presenter.getAlbums2().size() >= presenter.getMaxAlbums()) {
            return presenter.getMaxAlbums();
        }
        return presenter.getAlbums2().size() + 1;
    }
}

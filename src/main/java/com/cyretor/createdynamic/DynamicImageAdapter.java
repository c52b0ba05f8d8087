/*
 * Backs the compose screen's grid by reading the presenter's selection directly, without keeping
 * its own list. The cell at the selection size is an add tile. Selected cells show the image, a
 * delete button and, for videos, a play mark. Cell clicks and delete clicks are passed back to the
 * presenter by position. The count allows one add tile until the presenter's limit is reached.
 */
package com.cyretor.createdynamic;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.ItemViewHolder;
import com.app.presenter.ImagePresenter;
import com.app.util.DisplayHelper;
import com.cyretor.dynamiclist.R;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

public class DynamicImageAdapter extends BaseRecyclerAdapter<ItemViewHolder> {
    private CreateDynamicPresenter presenter;
    private ImagePresenter imageLoader;

    public DynamicImageAdapter(CreateDynamicPresenter presenter) {
        this.presenter = presenter;
        imageLoader = new ImagePresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_create_dynamic;
    }

    @Override
    protected void onBindItem(ItemViewHolder holder, int position) {
        // 每个item 高度等于宽度
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // Each cell is a square a third of the shorter screen side wide, after subtracting 30dp.
        // For example, a 1080px width where 30dp is 90px gives (1080-90)/3 = 330px.
        if (DisplayHelper.getWidthPixels() > DisplayHelper.getHeightPixels()) {
            lp.width = (DisplayHelper.getHeightPixels() - DisplayHelper.dp2px(30)) / 3;
            lp.height = (DisplayHelper.getHeightPixels() - DisplayHelper.dp2px(30)) / 3;
        } else {
            lp.width = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(30)) / 3;
            lp.height = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(30)) / 3;
        }

        holder.itemView.setLayoutParams(lp);

        // The add tile clears its image because a recycled holder may still show an earlier
        // picture.
        if (position == presenter.getSelectedMedia().size()) {
            holder.setVisibility(R.id.tv_add, View.VISIBLE);
            holder.getImageView(R.id.iv_image).setImageDrawable(null);
            holder.setVisibility(R.id.iv_delete, View.GONE);
            holder.setVisibility(R.id.iv_play, View.GONE);
        } else {
            holder.setVisibility(R.id.iv_delete, View.VISIBLE);
            holder.setVisibility(R.id.tv_add, View.GONE);

            LocalMedia media = presenter.getMedia(position);
            if (null == media) {
                return;
            }

            if (!TextUtils.isEmpty(media.getPath())) {
                imageLoader.displayOriginal(media.getPath(), (ImageView) holder.findView(R.id.iv_image));
            }

            if (PictureMimeType.eqVideo(media.getMimeType())) {
                holder.setVisibility(R.id.iv_play, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.iv_play, View.GONE);
            }
        }

        // Listeners are set on every bind and capture this bind's position. removeMedia calls
        // onDataChanged, whose adapter refresh rebinds cells with their new positions.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.previewMedia(position);
            }
        });

        holder.setOnClickListener(R.id.iv_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.removeMedia(position);
            }
        });
    }

    @Override
    public int getDataCount() {
        // Once the selection reaches the limit, the count stops there and the add tile disappears.
        // For example, with a limit of 6, 3 picked items give 4 cells and 6 give 6; after a video
        // pick the limit of 1 gives a single cell.
        if (presenter.getSelectedMedia().size() >= presenter.getMaxImageNum()) {
            return presenter.getMaxImageNum();
        }
        return presenter.getSelectedMedia().size() + 1;
    }
}

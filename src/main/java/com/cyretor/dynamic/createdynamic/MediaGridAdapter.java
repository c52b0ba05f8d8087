/*
 * Binds the post screen's media grid from the presenter's list. Each selected item gets a square
 * cell with its image, a delete button and, for video, a play icon. One extra add cell follows the
 * items until the limit is reached. Taps on a cell and on delete go to the presenter with the
 * bound position.
 */
package com.cyretor.dynamic.createdynamic;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.ItemViewHolder;
import com.app.presenter.ImagePresenter;
import com.app.util.DisplayHelper;
import com.cyretor.add_commond_word.R;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

//图片数据 适配器
public class MediaGridAdapter extends BaseRecyclerAdapter<ItemViewHolder> {

    private ImagePresenter imageLoader;
    private AuthCreateDynamicPresenter presenter;

    public MediaGridAdapter(AuthCreateDynamicPresenter presenter) {
        this.presenter = presenter;
        imageLoader = new ImagePresenter();
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_create_dynamic_auth;
    }

    @Override
    protected void convert(ItemViewHolder holder, final int position) {
        // Cells are square: one third of the shorter screen side after taking off 30 dp. On a 1080
        // px wide portrait screen where 30 dp is 90 px, each side is (1080 - 90) / 3 = 330 px.
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (DisplayHelper.getWidthPixels() > DisplayHelper.getHeightPixels()) {
            lp.width = (DisplayHelper.getHeightPixels() - DisplayHelper.dp2px(30)) / 3; //设置图片的宽
            lp.height = (DisplayHelper.getHeightPixels() - DisplayHelper.dp2px(30)) / 3; //设置图片的高
        } else {
            lp.width = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(30)) / 3; //设置图片的宽
            lp.height = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(30)) / 3; //设置图片的高
        }
        holder.itemView.setLayoutParams(lp);

        // A position equal to the list size is the add cell, so the image is cleared and delete
        // and play are hidden.
        if (position == presenter.getMediaList().size()) {
            holder.setVisibility(R.id.tv_add, View.VISIBLE);
            holder.getImageView(R.id.iv_image).setImageDrawable(null);
            holder.setVisibility(R.id.iv_delete, View.GONE);
            holder.setVisibility(R.id.iv_play, View.GONE);
        } else {
            holder.setVisibility(R.id.iv_delete, View.VISIBLE);
            holder.setVisibility(R.id.tv_add, View.GONE);
            LocalMedia media = presenter.getMedia(position);
            if (media == null) {
                // A null item returns before the click listeners below are set.
                return;
            }
            // An item with an empty path clears whatever the recycled view showed.
            if (!TextUtils.isEmpty(media.getPath())) {
                imageLoader.displayOriginal(media.getPath(), (ImageView) holder.findView(R.id.iv_image));
            } else {
                holder.getImageView(R.id.iv_image).setImageDrawable(null);
            }
            // The play overlay is shown only for types that PictureMimeType.eqVideo accepts.
            if (PictureMimeType.eqVideo(media.getMimeType())) {
                holder.setVisibility(R.id.iv_play, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.iv_play, View.GONE);
            }
        }
        // 设置点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onItemClick(position);
            }
        });
        //删除点击事件
        holder.setOnClickListener(R.id.iv_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.removeMedia(position);
            }
        });

    }

    @Override
    public int getDataCount() {
        // With a limit of 6, two items give 3 cells (two plus the add cell) and six give exactly 6
        // with no add cell. After a video sets the limit to 1, one item gives a single cell.
        if (presenter.getMediaList().size() >= presenter.getMaxImageNum()) {
            return presenter.getMaxImageNum();
        } else {
            return presenter.getMediaList().size() + 1;
        }
    }
}

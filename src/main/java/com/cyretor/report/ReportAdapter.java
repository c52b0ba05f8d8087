/*
 * Lays out the report image grid as square cells, one per chosen image plus a trailing add cell
 * while the presenter's limit allows. All data and clicks go through ReportPresenter: delete taps
 * remove an image, and other taps preview it or, on the add cell, lead to the picker.
 */
package com.cyretor.report;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.ItemViewHolder;
import com.app.listener.ViewClickListener;
import com.app.presenter.ImagePresenter;
import com.app.util.DisplayHelper;
import com.luck.picture.lib.entity.LocalMedia;

public class ReportAdapter extends BaseRecyclerAdapter<ItemViewHolder> {

    private ReportPresenter presenter;
    private ImagePresenter imageLoader;


    public ReportAdapter(Context context, ReportPresenter presenter) {
        this.presenter = presenter;
        imageLoader = new ImagePresenter(R.mipmap.icon_home_default);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.item_report;
    }

    @Override
    protected void onBindView(ItemViewHolder holder, int position) {
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // Four cells share the screen width less 29dp; at 1080px wide and density 3 that is (1080
        // - 87) / 4 = 248px, used for both sides.
        int itemWidth = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(29)) / 4;
        layoutParams.width = itemWidth;
        layoutParams.height = itemWidth;

        holder.itemView.setLayoutParams(layoutParams);
        ImageView imageView = holder.getImageView(R.id.iv_image);
        // The position just past the last image is the add cell, which hides both the image and
        // its delete button.
        if (position == presenter.getSelectedImages().size()) {
            imageView.setVisibility(View.GONE);
            holder.setVisibility(R.id.iv_delete, View.GONE);
        } else {
            holder.setVisibility(R.id.iv_delete, View.VISIBLE);
            imageView.setVisibility(View.VISIBLE);
            LocalMedia media = presenter.getImage(position);

            if (!TextUtils.isEmpty(media.getPath())) {
                imageLoader.displayImage(media.getPath(), imageView);
            }
        }

        holder.setItemClick(clickListener, position);
        holder.setViewClick(R.id.iv_delete, clickListener, position);
    }

    @Override
    public int getCount() {
        // one extra cell for adding an image until the limit is reached
        if (presenter.getSelectedImages().size() >= presenter.getMaxImageCount()) {
            // With a limit of 3, two images give 2 + 1 = 3 cells; three images give 3 cells and no
            // add cell.
            return presenter.getMaxImageCount();
        }
        return presenter.getSelectedImages().size() + 1;
    }

    private ViewClickListener clickListener = new ViewClickListener() {

        @Override
        public void onViewClick(View v) {
            // The position comes from the tag stored under the clicked view's own id.
            int pos = (int) v.getTag(v.getId());
            if (v.getId() == R.id.iv_delete) {
                presenter.removeImage(pos);
            } else {
                presenter.previewImage(pos);
            }
        }
    };

}

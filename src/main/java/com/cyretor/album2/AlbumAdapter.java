/*
 * Feeds the album grid from AlbumPresenter's list, adding one trailing add-image cell while the
 * list is below the maximum, and reorders that list when an item is dragged. Every cell is a
 * square a quarter of the usable screen width wide, and clicks pass the cell position back to the
 * presenter.
 */
package com.cyretor.album2;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.ItemViewHolder;
import com.app.model.protocol.bean.Album;
import com.app.presenter.ImagePresenter;
import com.app.util.DisplayHelper;
import com.cyretor.itemtouch.ItemMoveListener;

public class AlbumAdapter extends BaseRecyclerAdapter<ItemViewHolder> implements ItemMoveListener {
	static public int TYPE_ITEM = 0;
	static public int TYPE_ADD = 1;
	protected AlbumPresenter presenter;
	protected ImagePresenter imageLoader;

	public AlbumAdapter(AlbumPresenter presenter) {
		this.presenter = presenter;
		imageLoader = new ImagePresenter(R.mipmap.icon_home_default);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.item_my_album;
	}

	@Override
	protected void onBindItem(ItemViewHolder holder, final int position) {
		ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
		// For example, a 1080 px wide screen where dp2px(20) gives 60 px yields (1080 - 60) / 4 =
		// 255 px square cells.
		params.width = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(20)) / 4;
		params.height = params.width;
		holder.itemView.setLayoutParams(params);

		if (position == presenter.getAlbums3().size()) {//加号
			holder.setVisibility(R.id.iv_image, View.INVISIBLE);
			holder.setVisibility(R.id.iv_image_in_review, View.INVISIBLE);
		} else {//图片
			Album album = presenter.getAlbum(position);
			ImageView imageView = (ImageView) holder.findView(R.id.iv_image);
			//网络图片与本地图片分别加载
			if (album.getFile_url().startsWith("http://")
					|| album.getFile_url().startsWith("https://")) {
				imageLoader.displayImage(album.getPreview_url(), imageView);
			} else {
				imageLoader.displayOriginal(album.getPreview_url(), imageView);
			}
			holder.setVisibility(R.id.iv_image, View.VISIBLE);
			int status = album.getStatus();
			//0：审核中
			if (status == 0) {
				holder.setVisibility(R.id.iv_image_in_review, View.VISIBLE);
			} else {
				holder.setVisibility(R.id.iv_image_in_review, View.GONE);
			}
		}
		// The position is captured at bind time, so after a move the cells must be rebound before
		// clicks match the list again.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				presenter.onItemClick(position);
			}
		});
	}

	@Override
	public int getViewType(int index) {
		if (presenter.getAlbums3().size() >= presenter.getMaxAlbumNum()) {
			return TYPE_ITEM;
		}
		if (index == presenter.getAlbums3().size())
			return TYPE_ADD;
		return TYPE_ITEM;
	}


	@Override
	public int getCount() {
		// With a maximum of 6, four albums give 5 cells with the last one being the add slot; six
		// or more give exactly 6 cells and no add slot.
		if (presenter.getAlbums3().size() >= presenter.getMaxAlbumNum()) {
			return presenter.getMaxAlbumNum();
		} else {
			return presenter.getAlbums3().size() + 1;
		}
	}


	@Override
	public void onItemMove(int fromPosition, int toPosition) {
		Album album = presenter.getAlbum(fromPosition);
		// Removes and then reinserts in the same list; for example, moving 0 to 2 in [A,B,C] gives
		// [B,C,A].
		presenter.getAlbums3().remove(fromPosition);
		presenter.getAlbums3().add(toPosition, album);
		notifyMoved(fromPosition, toPosition);
		// The full refresh runs 300 ms after notifyMoved and rebinds every cell with its new
		// position.
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				refresh();
			}
		}, 300);
		// Rebuilds the id cache so it follows the new order.
		presenter.joinAlbumIds();
	}
}

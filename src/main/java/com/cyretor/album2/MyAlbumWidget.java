/*
 * Album editing screen: a four-column grid with drag-to-reorder, an add cell that opens the image
 * picker, and a per-image sheet to preview or delete. Picked images come back through
 * onActivityResult as selected Album entries appended to the presenter's list. The save button
 * uploads them, or just finishes when none are pending. selectedPosition carries the tapped cell
 * from onImageClicked into the sheet and delete callbacks.
 */
package com.cyretor.album2;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.dialog.CategorySelectDialog;
import com.app.dialog.GeneralDialog;
import com.app.item.CategoryItem;
import com.app.model.protocol.bean.Album;
import com.app.presenter.BasePresenter;
import com.app.listener.ViewClickListener;
import com.app.util.PictureSelectUtil;
import com.cyretor.itemtouch.SelectableCheck;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class MyAlbumWidget extends BaseWidget implements AlbumView {
	protected RecyclerView recyclerView;
	protected AlbumAdapter adapter;
	protected AlbumPresenter presenter;
	/**
	 * Position of the last tapped cell; the preview and delete callbacks read it after their
	 * dialogs return.
	 */
	private int selectedPosition;

	public MyAlbumWidget(Context context) {
		super(context);
	}

	public MyAlbumWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyAlbumWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onCreateContent() {
		loadLayout(R.layout.widget_my_album);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
		final GridLayoutManager manager = new GridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(manager);
		SelectableCheck selectableCheck = new SelectableCheck() {

			@Override
			public boolean isDragEnabled() {
				return true;
			}
		};
		ItemTouchHelper itemTouchHelper = new ItemTouchHelper(selectableCheck);
		itemTouchHelper.attachToRecyclerView(recyclerView);
	}

	@Override
	protected void addViewAction() {
		setViewOnClick(findViewById(R.id.tv_save), saveListener);
	}

	private ViewClickListener saveListener = new ViewClickListener() {
		@Override
		public void onViewClick(View v) {
			if (v.getId() == R.id.tv_save) {
				List<Album> selectedlist = presenter.getSelectedAlbums();
				// Only pending local images count; when there are none, saving just finishes,
				// which sets the activity result.
				if (selectedlist != null && selectedlist.size() > 0) {
					presenter.uploadSelected();
				} else {
					finish();
				}
			}
		}
	};

	@Override
	protected void onAfterCreate() {
		super.onAfterCreate();
		// The adapter needs the presenter, which getPresenter must already have created.
		recyclerView.setAdapter(adapter = new AlbumAdapter(presenter));
		presenter.loadAlbums();
	}


	@Override
	public void onImageClicked(int position) {
		// An index equal to the list size is the add cell the adapter appends; any other index is
		// a real image.
		selectedPosition = position;
		//添加图片
		if (position == presenter.getAlbums3().size()) {
			pickImages();
		} else {//查看图片
			List<CategoryItem> list = new ArrayList<>();
			list.add(new CategoryItem(getString(R.string.find_big_image)));
			list.add(new CategoryItem(getString(R.string.delete_image)));
			list.add(new CategoryItem(getString(R.string.cancel)));
			// Sheet items are indexed 0 for preview, 1 for delete and 2 for cancel; sheetListener
			// does nothing for index 2.
			CategorySelectDialog categorySelectDialog = new CategorySelectDialog(getContext(), list);
			categorySelectDialog.setOnCategoryListener(sheetListener);
			categorySelectDialog.show();
		}
	}

	private CategorySelectDialog.OnCategorySelectedListener sheetListener = new CategorySelectDialog
			.OnCategorySelectedListener() {
		@Override
		public void onCategoryClick(int position, CategoryItem item) {
			if (position == 0) {
				previewImage();
			} else if (position == 1) {
				confirmDelete();
			}
		}
	};

	private void previewImage() {
		PictureSelectUtil.preview(presenter.getAlbum(selectedPosition).getFile_url());
	}

	private void confirmDelete() {
		new GeneralDialog(getContext(), getString(R.string.confirm_delete_this_image),
				"delete", deleteListener).show();
	}

	private GeneralDialog.GeneralDialogCallback deleteListener = new GeneralDialog.GeneralDialogCallback() {

		@Override
		public void onConfirmWithInput(String data, String type) {
			// The presenter calls showProgress as well, and each path of deleteAlbum ends in
			// requestDataFinish once its reply arrives.
			showProgress();
			presenter.deleteAlbum(selectedPosition);
		}

		@Override
		public void onConfirm(String type) {

		}
	};

	private void pickImages() {
		// Caps the picker at the free slots; for example, a maximum of 6 with 4 albums allows 2
		// more.
		int max = presenter.getMaxAlbumNum() - presenter.getAlbums3().size();
		PictureSelectUtil.selectImage(max, true, false, true, PictureConfig.CHOOSE_REQUEST);
	}

	@Override
	public void onActivityResult(int request, int result, Intent data) {
		List<LocalMedia> selectImage;
		// Only request code 188 is handled; any other result is ignored.
		if (request == 188) {
			selectImage = PictureSelectUtil.getSelectResult(data);
			for (LocalMedia localMedia : selectImage) {
				Album album = new Album();
				// The compressed copy is shown as the preview, while the original path is what
				// uploadSelected later uploads.
				album.setPreview_url(localMedia.getCompressPath());
				album.setFile_url(localMedia.getPath());
				album.setSelected(true);
				presenter.getAlbums3().add(album);
				// Runs once per picked image, and each call refreshes both the save button and the
				// grid.
				updateSaveState(presenter.getAlbums3().isEmpty());
			}
		}
	}

	@Override
	public void updateSaveState(boolean gone) {
		// The save button's selected state follows whether any pending local image exists; for
		// example, a local delete of the last one clears it.
		List<Album> selectedlist = presenter.getSelectedAlbums();
		if (findViewById(R.id.tv_save) != null) {
			if (selectedlist != null && selectedlist.size() > 0) {
				findViewById(R.id.tv_save).setSelected(true);
			} else {
				findViewById(R.id.tv_save).setSelected(false);
			}
		}
		if (adapter != null) {
			adapter.refresh();
		}
	}

	@Override
	public void goBack() {
		finish();
	}


	@Override
	public BasePresenter getPresenter() {
		if (presenter == null)
			presenter = new AlbumPresenter(this);
		return presenter;
	}

	@Override
	public void finish() {
		// Finishing here only sets the activity result through mActivity; goBack and the empty
		// save path both end here.
		mActivity.setResult();
	}
}

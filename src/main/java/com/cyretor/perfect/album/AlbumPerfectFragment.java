/*
 * Runs the photo album step of the profile completion flow: a four-column grid of the user's album
 * with drag reordering, and a trailing cell that opens the image picker. The fragment and
 * AlbumAdapter share one AlbumPresenter, which holds the album list, the selected images and the
 * maximum album size. Tapping a photo opens a preview/delete/cancel menu. Tapping next either
 * uploads the selected images or, with none selected, reports the step finished through
 * PerfectStepListener, as refreshList also does. Albums load when the page becomes visible and the
 * step is not yet finished.
 */
package com.cyretor.perfect.album;

import android.os.Bundle;
import android.text.Html;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.dialog.CategorySelectDialog;
import com.app.dialog.GeneralDialog;
import com.app.item.CategoryItem;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.Album;
import com.app.model.protocol.bean.Perfect;
import com.app.presenter.BasePresenter;
import com.app.util.PictureSelectUtil;
import com.cyretor.album.AlbumAdapter;
import com.cyretor.album.AlbumPresenter;
import com.cyretor.album.AlbumView;
import com.cyretor.drag.SelectableCheck;
import com.cyretor.editinfo.R;
import com.cyretor.perfect.PerfectStepListener;
import com.luck.picture.lib.config.PictureConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 补充照片相册
 */
public class AlbumPerfectFragment extends BaseFragment implements AlbumView {

    protected RecyclerView recyclerView;
    private AlbumAdapter adapter;
    private AlbumPresenter presenter;
    /**
     * Step description supplying the title texts and the finished flag that decides whether albums
     * load.
     */
    private Perfect perfect;
    private PerfectStepListener callback;

    @Override
    public BasePresenter getPresenter() {
        return getAlbumPresenter();
    }

    public AlbumPerfectFragment(Perfect perfect, PerfectStepListener callback) {
        this.perfect = perfect;
        this.callback = callback;
    }


    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout is set before the base hook runs, so the findViewById calls below can resolve
        // views from it.
        setContentView(R.layout.fragment_album_perfect);
        super.onCreateContent(savedInstanceState);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // Four columns, so a row holds four album cells, counting the trailing add cell.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4, RecyclerView.VERTICAL, false));


        // Passed straight to ItemTouchHelper, so SelectableCheck is its callback; drag is enabled
        // at all times, not per item.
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
    protected void onAfterCreate(Bundle bundle) {
        super.onAfterCreate(bundle);
        // The adapter reads albums through the same presenter the fragment uses, so the grid
        // reflects additions and deletions made here.
        recyclerView.setAdapter(adapter = new AlbumAdapter(presenter));
        // Html.fromHtml renders any markup in the title text, while the red title is set as plain
        // text.
        setText(R.id.tv_title, Html.fromHtml(String.format("%s", perfect.getTitle())));
        setText(R.id.tv_red_title, perfect.getRed_title());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility can change before the views exist, so the presenter is obtained through the
        // lazy getter; a step already marked finished skips reloading.
        if (isVisibleToUser && !perfect.isFinished()) {
            getAlbumPresenter().loadAlbums();
        }
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setViewClickListener(R.id.tv_next, nextClickListener);
    }

    private ViewClickListener nextClickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View view) {
            if (view.getId() == R.id.tv_next) {
                List<Album> photoList = presenter.getSelectedAlbums();
                // A null or empty selection moves the flow on without uploading anything.
                if (photoList == null || photoList.size() <= 0) {
                    if (callback != null) {
                        callback.onItemFinished();
                    }
                } else {
                    presenter.uploadSelectedImages();
                }
            }
        }
    };

    public AlbumPresenter getAlbumPresenter() {
        // Lazily created so that getPresenter, setUserVisibleHint and this getter all share one
        // instance whichever runs first.
        if (presenter == null) {
            presenter = new AlbumPresenter(this);
            // 自己的相册: 按本人 id 加载, 末尾有添加格
            presenter.setPage(presenter.getUser2().getId());
        }
        return presenter;
    }

    /**
     * Index of the last tapped cell, kept so the menu and delete dialog callbacks, which get no
     * position, act on that photo.
     */
    private int selectedPosition;

    @Override
    public void onItemClick(int position) {
        selectedPosition = position;
        // Positions 0 to size-1 are photos, so position equal to size is the extra cell: with 3
        // albums, position 3 opens the picker.
        if (position == presenter.getAlbums().size()) {
            selectImages();
        } else {
            List<CategoryItem> categoryItems = new ArrayList<>();
            // The order of these entries fixes the indexes handled in actionListener: 0 preview, 1
            // delete, 2 cancel.
            categoryItems.add(new CategoryItem(getString(com.cyretor.album.R.string.find_big_image)));
            categoryItems.add(new CategoryItem(getString(com.cyretor.album.R.string.delete_image)));
            categoryItems.add(new CategoryItem(getString(com.cyretor.album.R.string.cancel)));
            CategorySelectDialog categorySelectDialog = new CategorySelectDialog(getContext(), categoryItems);
            categorySelectDialog.setOnCategoryListener(actionListener);
            categorySelectDialog.show();
        }
    }

    private CategorySelectDialog.OnCategorySelectedListener actionListener = new CategorySelectDialog.OnCategorySelectedListener() {
        @Override
        public void onCategoryClick(int position, CategoryItem switchItem) {
            // Any other index, such as cancel at 2, only closes the menu.
            if (position == 0) {
                previewImage();
            } else if (position == 1) {
                showDeleteConfirm();
            }
        }
    };

    private void previewImage() {
        String url = presenter.getAlbum(selectedPosition).getFile_url();
        PictureSelectUtil.preview(url);
    }

    private GeneralDialog.GeneralDialogCallback deleteListener = new GeneralDialog.GeneralDialogCallback() {
        @Override
        public void onConfirmWithInput(String s, String id) {
            // Deletion runs only from the confirm-with-input callback; onConfirm does nothing.
            showProgress();
            presenter.deleteAlbum(selectedPosition);
        }

        @Override
        public void onConfirm(String tag) {

        }
    };

    private void showDeleteConfirm() {
        GeneralDialog dialog = new GeneralDialog(getContext(), getString(com.cyretor.album.R.string.confirm_delete_this_image), "delete", deleteListener);
        dialog.show();
    }

    private void selectImages() {
        // Only the free slots can be picked: with a maximum of 8 and 5 albums, up to 3 images.
        PictureSelectUtil.selectImage(presenter.getMaxAlbumNum() - presenter.getAlbums().size(), true, false, true, PictureConfig.CHOOSE_REQUEST);
    }

    @Override
    public void showEmpty(boolean b) {
        // The next button looks active only when the list is not empty.
        setSelected(R.id.tv_next, !b);
        List<Album> photoList = presenter.getSelectedAlbums();
        // The save view comes from the album module's ids and may not be in this layout, hence the
        // null check before selecting it for a non-empty selection.
        if (findViewById(com.cyretor.album.R.id.tv_save) != null) {
            if (photoList != null && photoList.size() > 0) {
                findViewById(com.cyretor.album.R.id.tv_save).setSelected(true);
            } else {
                findViewById(com.cyretor.album.R.id.tv_save).setSelected(false);
            }
        }
        // Null until onAfterCreate builds it, so calls before then skip the redraw.
        if (adapter != null) {
            adapter.refresh();
        }
    }

    @Override
    public void refreshList() {
        if (callback != null) {
            callback.onItemFinished();
        }
    }

    public void addAlbum(Album album) {
        // After an append the list is never empty, so showEmpty always receives false and
        // activates next.
        presenter.getAlbums().add(album);
        showEmpty(presenter.getAlbums().isEmpty());
    }
}

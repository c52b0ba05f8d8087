/*
 * Hosts the album grid and drives the album flow through AlbumPresenter: it loads the list on
 * creation, routes taps from the adapter, and offers pick, preview and delete choices. Tapping the
 * add tile opens the image picker, limited to the free slots. On the own page an album tap opens a
 * preview/delete/cancel menu; elsewhere it previews directly. The tapped index is kept in
 * clickedPosition because the menu and the confirm dialog call back later. Albums passed to
 * addAlbums are appended and shown, then uploaded and saved by the presenter, which calls
 * refreshList to reload from the server.
 */
package com.cyretor.album;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.dialog.CategorySelectDialog;
import com.app.dialog.GeneralDialog;
import com.app.item.CategoryItem;
import com.app.model.protocol.bean.Album;
import com.app.presenter.BasePresenter;
import com.app.util.PictureSelectUtil;
import com.cyretor.add_commond_word.R;
import com.luck.picture.lib.config.PictureConfig;

import java.util.ArrayList;
import java.util.List;

public class AlbumFragment extends BaseFragment implements AlbumView {
    protected RecyclerView recyclerView;
    protected AlbumPresenter presenter;
    protected AlbumAdapter adapter;

    /**
     * Index of the last tapped tile, read by previewImage and by the delete confirmation.
     */
    private int clickedPosition;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_user_alum_auth);
        // The presenter must exist before the adapter, which reads it for every count and bind.
        getPresenter();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // Three columns, matching the width split in AlbumAdapter.bindItem.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false));
        adapter = new AlbumAdapter(presenter);
        recyclerView.setAdapter(adapter);
        presenter.loadAlbums();
        setVisibility(R.id.tv_empty , false);
    }

    @Override
    protected void addViewAction() {
    }

    /**
     * The page value is compared with the current user's id to decide own-page behavior, and then
     * the list is reloaded for it.
     */
    public void reloadPage(int page) {
        presenter.setPage(page);
        presenter.loadAlbums();
    }

    @Override
    public void refreshList() {
        // after a save: the server's list, with the new photos' ids
        presenter.loadAlbums();
    }

    @Override
    public void onItemClick(int position) {
        clickedPosition = position;
        // The position equals the album count only on the add tile.
        if (position == presenter.getAlbums().size()) {
            selectImage();
        } else {
            if(presenter.getPage() == presenter.getUser2().getId()) {
                List<CategoryItem> items = new ArrayList<>();
                items.add(new CategoryItem(getString(R.string.find_big_image)));
                items.add(new CategoryItem(getString(R.string.delete_image)));
                items.add(new CategoryItem(getString(R.string.cancel)));
                CategorySelectDialog categorySelectDialog =
                        new CategorySelectDialog(getContext(), items);
                categorySelectDialog.setOnCategoryListener(actionListener);
                categorySelectDialog.show();
            } else {
                previewImage();
            }
        }
    }

    private CategorySelectDialog.OnCategorySelectedListener actionListener = new CategorySelectDialog
            .OnCategorySelectedListener() {
        @Override
        public void onCategoryClick(int occupationId, CategoryItem itemEntity) {
            // Ids follow the menu order: 0 previews and 1 deletes, while 2 (cancel) does nothing
            // beyond closing the menu.
            if(occupationId == 0) {
                previewImage();
            } else if(occupationId == 1){
                showDeleteDialog();
            }
        }
    };

    private void previewImage() {
        PictureSelectUtil.preview(presenter.getAlbum(clickedPosition).getFile_url());
    }

    private void showDeleteDialog() {
        GeneralDialog deleteDialog = new GeneralDialog(getContext(),
                getString(R.string.confirm_delete_this_image), "delete", deleteListener);
        deleteDialog.setConfirmTextColor(0xffe49a9a);
        deleteDialog.show();
    }

    private GeneralDialog.GeneralDialogCallback deleteListener =
            new GeneralDialog.GeneralDialogCallback() {
        @Override
        public void onConfirmWithInput(String selectItem, String remark) {
            // Progress stays up until the presenter's delete path calls requestDataFinish.
            showProgress();
            presenter.deleteAlbum(clickedPosition);
        }

        @Override
        public void onConfirm(String remark) {

        }
    };

    private void selectImage() {
        // Only the remaining slots can be picked. Example: max 6 with 4 albums allows 2.
        PictureSelectUtil.selectImage(presenter.getMaxAlbumNum() - presenter.getAlbums().size(),
                true, false, true, PictureConfig.CHOOSE_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showEmpty(boolean empty) {
        // Only the empty label depends on the page check; on the own page it stays hidden, as set
        // in onCreateContent, because the add tile fills the grid.
        if(presenter.getPage() != presenter.getUser2().getId())
        setVisibility(R.id.tv_empty , empty);
        presenter.getSelectedAlbums();
        // Guards calls that arrive before onCreateContent has created the adapter.
        if (adapter != null) {
            adapter.notifyDataChanged();
        }
    }

    public void addAlbums(List<Album> albums) {
        // The list belongs to the presenter, so the appended albums are visible to the adapter at
        // once.
        presenter.getAlbums().addAll(albums);
        showEmpty(presenter.getAlbums().isEmpty());
        // The upload picks only the albums whose selected flag is set.
        presenter.uploadSelectedImages();
    }

    @Override
    public BasePresenter getPresenter() {
        // Created once on first request, so the fragment, the adapter and the base class share one
        // presenter.
        if (presenter == null)presenter = new AlbumPresenter(this);
        return presenter;
    }
}

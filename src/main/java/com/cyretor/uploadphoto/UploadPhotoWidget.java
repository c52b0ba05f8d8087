/*
 * Upload-photo screen that hosts a four-column photo grid, a save action and the dialogs behind
 * each tile. The presenter field is assigned only in getPresenter, so that method must run before
 * onAfterCreate builds the adapter and starts the load. A tile tap comes back through
 * showPhotoMenu. The add slot opens a camera or gallery menu, and any other tile opens preview,
 * delete or cancel. selectedIndex carries the tapped index into the dialog listeners. Picked
 * images arrive in onActivityResult and are appended to the presenter's list as selected. Save
 * then uploads them, or finishes when there is nothing to upload.
 */
package com.cyretor.uploadphoto;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.calldialog.CallDialogManager;
import com.app.dialog.CategorySelectDialog;
import com.app.dialog.GeneralDialog;
import com.app.item.CategoryItem;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.Photo;
import com.app.permission.DeniedPermission;
import com.app.permission.PermissionListener;
import com.app.permission.PermissionManager;
import com.app.presenter.BasePresenter;
import com.app.util.PictureSelectUtil;
import com.cyretor.newssteward.R;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传照片
 */
public class UploadPhotoWidget extends BaseWidget implements UploadPhotoView {
    protected RecyclerView recyclerView;
    protected PhotoAdapter adapter;
    protected UploadPhotoPresenter presenter;
    /**
     * 当前选中图片索引
     */
    private int selectedIndex;

    public UploadPhotoWidget(Context context) {
        super(context);
    }

    public UploadPhotoWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UploadPhotoWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_upload_photo);
        recyclerView = findViewById(R.id.recyclerview);
        // Four columns match the adapter, which divides the screen width by 4 for each tile.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4, RecyclerView.VERTICAL, false));
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(findViewById(R.id.tv_save), clickListener);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // The adapter reads the presenter on every bind, so presenter must already be non-null
        // here.
        adapter = new PhotoAdapter(presenter);
        recyclerView.setAdapter(adapter);

        // 加载列表
        presenter.loadImageList();
    }

    @Override
    public void showPhotoMenu(int selectedIndex) {
        // The dialog callbacks don't receive the tile index, so it is stored for previewPhoto and
        // the delete confirmation.
        this.selectedIndex = selectedIndex;
        // An index equal to the photo count is the adapter's add slot.
        if (selectedIndex == presenter.getPhotos().size()) {
            CategorySelectDialog photoSourceDialog = new CategorySelectDialog(getContext(), buildPhotoSourceItems());
            photoSourceDialog.setOnCategoryListener(addMenuListener);
            photoSourceDialog.show();
            return;
        }

        // photoMenuListener acts on indices 0 (preview) and 1 (delete), so this order must match;
        // index 2 (cancel) does nothing.
        List<CategoryItem> items = new ArrayList<>();
        items.add(new CategoryItem(getString(R.string.find_big_image)));
        items.add(new CategoryItem(getString(R.string.delete_image)));
        items.add(new CategoryItem(getString(R.string.cancel)));

        CategorySelectDialog photoSourceDialog = new CategorySelectDialog(getContext(), items);
        photoSourceDialog.setOnCategoryListener(photoMenuListener);
        photoSourceDialog.show();
    }

    /**
     * addMenuListener maps index 0 to the camera and index 1 to the gallery; the third item falls
     * through and does nothing.
     */
    public List<CategoryItem> buildPhotoSourceItems() {
        List<CategoryItem> items = new ArrayList<>();
        items.add(new CategoryItem("拍照", R.color.black_color));
        items.add(new CategoryItem("照片", R.color.black_color));
        items.add(new CategoryItem("取消", R.color.other_color));
        return items;
    }

    /**
     * 打开相机
     */
    public void openCamera() {
        PictureSelectUtil.openCamera();
    }

    /**
     * 大图预览
     */
    private void previewPhoto() {
        PictureSelectUtil.preview(presenter.getPhoto(selectedIndex).getContent());
    }

    /**
     * 删除
     */
    private void confirmDelete() {
        // The deletion itself runs from deleteConfirmListener's onConfirmWithInput under the
        // "delete" key.
        new GeneralDialog(getContext(), getString(R.string.confirm_delete_this_image), "delete", deleteConfirmListener).show();
    }

    /**
     * 去相册选择照片
     */
    private void selectImages() {
        // The picker is limited to the remaining capacity; e.g. with max 5 and 2 photos, up to 3
        // can be chosen.
        int max = presenter.getMaxImageCount() - presenter.getPhotos().size();
        PictureSelectUtil.selectImage(max, true, false, true, PictureConfig.CHOOSE_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 相册选择照片
        if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            // Each gallery pick becomes a selected Photo holding its local path, so it will be
            // uploaded on save and deleted locally without a server call.
            List<LocalMedia> selectImage = PictureSelectUtil.getSelectResult(data);
            for (LocalMedia localMedia : selectImage) {
                Photo photo = new Photo();
                photo.setContent(localMedia.getPath());
                photo.setSelected(true);
                presenter.getPhotos().add(photo);
            }
        } else if (requestCode == PictureConfig.REQUEST_CAMERA) { // 拍照
            List<LocalMedia> localMedias = PictureSelectUtil.getSelectResult(data);
            // The camera result is null-checked and only its first item is used.
            if (localMedias != null && localMedias.size() > 0) {
                LocalMedia localMedia = localMedias.get(0);
                Photo photo = new Photo();
                photo.setContent(localMedia.getPath());
                photo.setSelected(true);
                presenter.getPhotos().add(photo);
            }
        }

        // The refresh runs for every request code, including ones neither branch handled.
        refreshPhotos(presenter.getPhotos().isEmpty());
    }

    @Override
    public void refreshPhotos(boolean needClose) {
        // adapter is null until onAfterCreate. needClose is not used here, and the grid is simply
        // rebuilt from the presenter's list.
        if (adapter != null) {
            adapter.refreshData();
        }
    }

    // 添加图片
    private CategorySelectDialog.OnCategorySelectedListener addMenuListener = new CategorySelectDialog.OnCategorySelectedListener() {
        @Override
        public void onCategoryClick(int index, CategoryItem categoryItem) {
            if (index == 0) { // 拍照
                // During an active call the camera option is ignored.
                if (CallDialogManager.getInstance().isCalling()) {
                    return;
                }
                // The camera opens only after the permission is granted; both denial callbacks do
                // nothing.
                PermissionManager.getInstance().requestCameraPermission(new PermissionListener() {
                    @Override
                    public void onPermissionsGranted(int requestCode) {
                        openCamera();
                    }

                    @Override
                    public void onForceDenied(int requestCode) {

                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, List<DeniedPermission> mDeniedList) {

                    }
                }, true);
            } else if (index == 1) { // 照片
                selectImages();
            }
        }
    };

    // 查看图片
    private CategorySelectDialog.OnCategorySelectedListener photoMenuListener = new CategorySelectDialog.OnCategorySelectedListener() {
        @Override
        public void onCategoryClick(int index, CategoryItem categoryItem) {
            if (index == 0) { // 大图预览
                previewPhoto();
            } else if (index == 1) { // 删除
                confirmDelete();
            }
        }
    };

    // 删除确认
    private GeneralDialog.GeneralDialogCallback deleteConfirmListener = new GeneralDialog.GeneralDialogCallback() {
        @Override
        public void onConfirmWithInput(String key, String input) {
            showProgress();

            // Uses the index stored when the photo menu was opened; deleteImage shows progress
            // again itself.
            presenter.deleteImage(selectedIndex);
        }

        @Override
        public void onConfirm(String key) {

        }
    };

    @Override
    public void close() {
        finish();
    }

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            // With no selected local photos, save just finishes; otherwise the view closes only
            // after the presenter reports a successful submit.
            if (v.getId() == R.id.tv_save) {
                List<Photo> selectImage = presenter.getSelectedPhotos();
                if (selectImage == null || selectImage.size() <= 0) {
                    finish();
                    return;
                }

                presenter.uploadSelectedImages();
            }
        }
    };

    @Override
    public BasePresenter getPresenter() {
        // The presenter is created lazily on first call and then reused, so the widget and the
        // adapter share one instance.
        if (presenter == null) {
            presenter = new UploadPhotoPresenter(this);
        }
        return presenter;
    }

    @Override
    public void finish() {
        mActivity.setResult();
    }
}

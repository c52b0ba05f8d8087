/*
 * Builds the compose screen: a text field with a live length counter and a three-column grid of
 * picked media backed by the presenter's shared list. Tapping the add cell opens a menu for
 * camera, images or a single video. Picker results return through onActivityResult, are appended
 * to that list, and the grid is refreshed. submit requires at least one media item, drops rapid
 * repeat taps and hands the trimmed text to the presenter, which answers through the
 * CreateDynamicView callbacks. Configuration is requested once the widget has been created.
 */
package com.cyretor.createdynamic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.calldialog.CallDialogManager;
import com.app.dialog.CategorySelectDialog;
import com.app.item.CategoryItem;
import com.app.model.protocol.bean.Dynamic;
import com.app.permission.DeniedPermission;
import com.app.permission.PermissionListener;
import com.app.permission.PermissionManager;
import com.app.presenter.BasePresenter;
import com.app.util.PictureSelectUtil;
import com.cyretor.dynamiclist.R;
import com.luck.picture.lib.PictureVideoPlayActivity;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DoubleUtils;

import java.util.ArrayList;
import java.util.List;

public class CreateDynamicWidget extends BaseWidget implements CreateDynamicView {
    private RecyclerView recyclerView;
    private DynamicImageAdapter adapter;
    private CreateDynamicPresenter presenter;
    private EditText contentEdit;
    private TextView wordCountView;

    public CreateDynamicWidget(Context context) {
        super(context);
    }

    public CreateDynamicWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CreateDynamicWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_create_dynamic);
        contentEdit = findViewById(R.id.et_content);
        wordCountView = findViewById(R.id.tv_word_length);
        initRecyclerView();
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        loadPresenterData();
    }

    /**
     * getPresenter creates the presenter lazily, so loadConfiguration always has a target. Its
     * result then adjusts the limits that the grid and pickers read.
     */
    private void loadPresenterData() {
        if (null == presenter) {
            getPresenter();
        }
        presenter.loadConfiguration();
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recyclerview);
        // Three columns match the adapter, which sizes each cell to a third of the shorter screen
        // side.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false));
        // The adapter keeps the presenter reference given here and reads the selection through it
        // on every bind and count.
        adapter = new DynamicImageAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void addViewAction() {
        contentEdit.addTextChangedListener(textWatcher);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Counts the characters of the trimmed text. An empty or whitespace-only field skips
            // the update and leaves the label as it was.
            String content = contentEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(content) && wordCountView != null) {
                wordCountView.setText(String.format("%d/100字", content.length()));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public BasePresenter getPresenter() {
        if (null == presenter) {
            presenter = new CreateDynamicPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onMediaClick(int position) {
        // The add cell sits at the index equal to the selection size, so a click there opens the
        // action menu instead of a preview.
        if (position == presenter.getSelectedMedia().size()) {
            CategorySelectDialog dialog = new CategorySelectDialog(getContext(), getActionItems());
            dialog.setOnCategoryListener(chooseListener);
            dialog.show();
        } else {
            LocalMedia media = presenter.getMedia(position);
            if (null == media) {
                return;
            }
            // Only the exact type video/mp4 opens the video player activity. Every other item goes
            // to the image preview together with the whole list.
            if (TextUtils.equals(media.getMimeType(), "video/mp4")) {
                Intent intent = new Intent(getActivity(), PictureVideoPlayActivity.class);
                intent.putExtra("videoPath", media.getPath());
                intent.putExtra("isExternalPreviewVideo", true);
                getActivity().startActivity(intent);
            } else {
                PictureSelectUtil.preview(position, presenter.getSelectedMedia());
            }
        }
    }

    private CategorySelectDialog.OnCategorySelectedListener chooseListener = new CategorySelectDialog.OnCategorySelectedListener() {
        @Override
        public void onCategoryClick(int position, CategoryItem item) {
            // Menu positions follow the order of getActionItems: 0 is camera, 1 is images, and 2
            // is video. When a video is already selected, the video entry is omitted, so 2 is
            // cancel and the hasVideo check ignores it.
            if (position == 0) {
                // The camera is not opened while CallDialogManager reports an active call.
                if (CallDialogManager.getInstance().isCalling()) {
                    return;
                }
                PermissionManager.getInstance().requestCamera(new PermissionListener() {
                    @Override
                    public void onPermissionsGranted(int requestCode) {
                        // 授权成功
                        openCamera();
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, List<DeniedPermission> deniedPermissions) {
                        // 授权失败
                    }

                    @Override
                    public void onForceDenied(int requestCode) {

                    }
                }, true);
            } else if (position == 1) {
                selectImage();
            } else if (position == 2 && !presenter.hasVideo()) {
                // A video can only be picked into an empty selection; otherwise a toast is shown
                // and no picker opens.
                if (!presenter.getSelectedMedia().isEmpty()) {
                    showToast("视频和图片不能同时发布");
                    return;
                }
                selectVideo();
            }
        }
    };

    public List<CategoryItem> getActionItems() {
        List<CategoryItem> items = new ArrayList<>();
        items.add(new CategoryItem("拍照", R.color.black_color));
        items.add(new CategoryItem("照片", R.color.black_color));
        // The video entry, labelled with the current maximum duration, is left out once a video is
        // selected, which moves cancel to index 2.
        if (!presenter.hasVideo()) {
            items.add(new CategoryItem("视频", R.color.black_color, "(小于" + presenter.getMaxVideoDuration() + "s)"));
        }
        items.add(new CategoryItem("取消", R.color.other_color));
        return items;
    }

    // 点击了拍照
    public void openCamera() {
        PictureSelectUtil.openCamera();
    }

    private void selectImage() {
        // Only the remaining room is requested. For example, a limit of 6 with 4 picked asks for
        // 2; at or above the limit no picker opens.
        int max_num = presenter.getMaxImageNum() - presenter.getSelectedMedia().size();
        if (max_num > 0) {
            PictureSelectUtil.selectImage(max_num, false, false);
        }
    }

    private void selectVideo() {
        // Video picking needs loaded configuration, because the minimum duration comes only from
        // it. Before the configuration loads, the tap does nothing.
        if (null != presenter && null != presenter.getConfiguration()) {
            PictureSelectUtil.selectVideo(1, false, presenter.getConfiguration().getMin_video_duration(), presenter.getMaxVideoDuration(), 30);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled pickers change nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // Each branch appends to the presenter's list in place. The grid sees the change only
        // through the onDataChanged call at the end.
        if (requestCode == PictureSelectUtil.REQUEST_VIDEO) {
            List<LocalMedia> localMedias = PictureSelectUtil.getSelectResult(data);
            for (LocalMedia media : localMedias) {
                presenter.getSelectedMedia().add(media);
            }
            // After request 14 the limit drops to 1, so the grid shows no add cell once anything
            // is selected; removeMedia restores the limit only for items matched by PictureMimeType.eqVideo.
            presenter.setMaxImageNum(1);
        } else if (requestCode == PictureSelectUtil.REQUEST_IMAGE) {
            List<LocalMedia> localMedias = PictureSelectUtil.getSelectResult(data);
            for (LocalMedia media : localMedias) {
                presenter.getSelectedMedia().add(media);
            }
        } else if (requestCode == PictureConfig.REQUEST_CAMERA) {
            List<LocalMedia> localMedias = PictureSelectUtil.getSelectResult(data);
            // The camera branch keeps only the first returned item. When nothing came back it
            // returns before the refresh.
            if (null == localMedias || localMedias.size() <= 0) {
                return;
            }
            LocalMedia media = localMedias.get(0);
            presenter.getSelectedMedia().add(media);
        }

        onDataChanged(presenter.getSelectedMedia().isEmpty());
    }

    @Override
    public void onDataChanged(boolean empty) {
        if (null != adapter) {
            adapter.refresh();
        }
    }

    @Override
    public void onPublishSuccess(Dynamic dynamic) {
        presenter.getController().showToast("动态发布成功！");
        finish();
    }

    public void submit() {
        if (null == contentEdit) {
            return;
        }

        // A repeated tap within the DoubleUtils window is dropped, so one press starts one
        // publish.
        if (DoubleUtils.isFastDoubleClick()) {
            return;
        }

        String content = contentEdit.getText().toString().trim();

        // The text may be empty but the media list may not, which satisfies publish's requirement
        // that a first item exists.
        if (presenter.getSelectedMedia().size() == 0) {
            showToast("发动态需图片哦～");
            return;
        }

        presenter.publish(content);
    }

    private void showPublishError() {
        showToast("呀！网络不稳定，发布失败了呢！稍后再试试吧～");
    }

    @Override
    public void onPublishFailed() {
        // onPublishFailed is called from the upload thread; View.postDelayed runs the toast 200 ms
        // later on the UI thread.
        postDelayed(() -> showPublishError(), 200);
    }

    @Override
    public void onItemRemoved(int position) {
    }

    @Override
    public void onConfigLoaded() {
    }
}

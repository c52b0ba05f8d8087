/*
 * Screen for writing a post with photos or a single video. It creates its presenter lazily, loads
 * the media configuration after creation and shows the selection in a three-column grid. The
 * grid's extra last cell opens a picker sheet. Picker results come back through onActivityResult,
 * are appended to the presenter's list and trigger a grid refresh. The send button validates the
 * input and hands the text to the presenter, which uploads, publishes and calls back into the
 * methods below.
 */
package com.cyretor.dynamic.createdynamic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.calldialog.CallDialogManager;
import com.app.dialog.CategorySelectDialog;
import com.app.item.CategoryItem;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.Dynamic;
import com.app.permission.DeniedPermission;
import com.app.permission.PermissionListener;
import com.app.permission.PermissionManager;
import com.app.presenter.BasePresenter;
import com.app.util.PictureSelectUtil;
import com.cyretor.add_commond_word.R;
import com.luck.picture.lib.PictureVideoPlayActivity;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DoubleUtils;

import java.util.ArrayList;
import java.util.List;

public class AuthCreateDynamicWidget extends BaseWidget implements AuthCreateDynamicView {

    private EditText contentEditText;
    private TextView wordCountText;
    private AnsenTextView sendButton;
    private RecyclerView mediaRecyclerView;
    private AuthCreateDynamicPresenter presenter;
    private MediaGridAdapter mediaAdapter;

    public AuthCreateDynamicWidget(Context context) {
        super(context);
    }

    public AuthCreateDynamicWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AuthCreateDynamicWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_create_dynamic_auth);
        contentEditText = (EditText) findViewById(R.id.et_content);
        wordCountText = (TextView) findViewById(R.id.tv_word_length);
        sendButton = (AnsenTextView) findViewById(R.id.tv_create);
        initRecyclerView();
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        loadConfiguration();
    }

    /**
     * getPresenter creates the presenter on first use, so the configuration request can run even
     * before anything else has asked for it.
     */
    private void loadConfiguration() {
        if (null == presenter) {
            getPresenter();
        }
        presenter.loadConfiguration();
    }

    private void initRecyclerView() {
        mediaRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mediaRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false));
        // The adapter keeps the presenter reference passed here and reads the media list and
        // limits from it on every bind.
        mediaAdapter = new MediaGridAdapter(presenter);
        mediaRecyclerView.setAdapter(mediaAdapter);
    }

    @Override
    protected void addViewAction() {
        contentEditText.addTextChangedListener(contentWatcher);
        sendButton.setOnClickListener(sendClickListener);
    }

    @Override
    public BasePresenter getPresenter() {
        if (null == presenter) {
            // One presenter per widget; later calls return the same instance.
            presenter = new AuthCreateDynamicPresenter(this);
        }
        return presenter;
    }

    /**
     * 发布按钮点击事件
     */
    private ViewClickListener sendClickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if (v.getId() == R.id.tv_create) {
                publishDynamic();
            }
        }
    };

    /**
     * EditText监控
     */
    private TextWatcher contentWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Characters are counted after trimming. An empty or all-space field leaves the
            // counter as it was, and the 100 is only part of the label.
            String keyword = contentEditText.getText().toString().trim();
            if (!TextUtils.isEmpty(keyword)) {
                if (null != wordCountText) {
                    wordCountText.setText(String.format("%d/" + "100" + "字", keyword.length()));
                }
            }
        }

        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public void onMediaClick(int position) {
        // An index equal to the list size is the adapter's trailing add cell, so it opens the
        // picker sheet instead of a preview.
        if (position == presenter.getMediaList().size()) {
            CategorySelectDialog actionSheetDialog = new CategorySelectDialog(getContext(), buildPickerOptions());
            actionSheetDialog.setOnCategoryListener(actionSheetListener);
            actionSheetDialog.show();
            return;
        }

        LocalMedia media = presenter.getMedia(position);
        if (media == null) {
            return;
        }
        // Only the exact type video/mp4 plays in the video activity. Every other type, including
        // other video types, goes to the image preview with the whole list.
        if (TextUtils.equals(media.getMimeType(), "video/mp4")) {
            // 预览视频
            Intent intent = new Intent(getActivity(), PictureVideoPlayActivity.class);
            intent.putExtra("videoPath", media.getPath());
            intent.putExtra("isExternalPreviewVideo", true);
            getActivity().startActivity(intent);
        } else {
            PictureSelectUtil.preview(position, presenter.getMediaList());
        }
    }

    /**
     * 选择方式点击事件
     */
    private CategorySelectDialog.OnCategorySelectedListener actionSheetListener = new CategorySelectDialog.OnCategorySelectedListener() {
        @Override
        public void onCategoryClick(int position, CategoryItem item) {
            // Positions follow buildPickerOptions: 0 is camera, 1 is photos, and 2 is video when
            // that entry is listed.
            if (position == 0) {
                // The camera is not opened during a call, and a denied permission does nothing.
                if (CallDialogManager.getInstance().isCalling()) {
                    return;
                }
                PermissionManager.getInstance().checkCameraPermission(new PermissionListener() {
                    @Override
                    public void onPermissionsGranted(int requestCode) {
                        openCamera();
                    }


                    @Override
                    public void onPermissionsDenied(int requestCode, List<DeniedPermission> deniedPermissions) {

                    }

                    @Override
                    public void onForceDenied(int requestCode) {
                    }
                }, true);

            } else if (position == 1) {
                selectImages();
            } else if (position == 2) {
                // The video picker opens only when the list is empty, because a video post holds
                // that one item alone.
                if (presenter.hasVideo() || !presenter.getMediaList().isEmpty()) {
                    showToast("视频和图片不能同时发布");
                    return;
                }
                selectVideo();
            }
        }
    };

    /**
     * 构建选择器选项
     *
     * @return 选择器选项列表
     */
    public List<CategoryItem> buildPickerOptions() {
        List<CategoryItem> data = new ArrayList<>();
        data.add(new CategoryItem("拍照", R.color.black_color));
        data.add(new CategoryItem("照片", R.color.black_color));
        // The video entry is left out once a video is in the list, which moves the cancel entry to
        // index 2.
        if (!presenter.hasVideo()) {
            data.add(new CategoryItem("视频", R.color.black_color, "(小于" + presenter.getMaxVideoDuration() + "s)"));
        }
        data.add(new CategoryItem("取消", R.color.other_color));
        return data;
    }


    public void openCamera() {
        PictureSelectUtil.openCamera();
    }

    /**
     * 选择图片
     */
    private void selectImages() {
        // Asks only for the free slots: with a limit of 6 and 2 items the picker allows 4, and at
        // zero or below it is not opened.
        int count = presenter.getMaxImageNum() - presenter.getMediaList().size();
        if (count > 0) {
            PictureSelectUtil.selectImage(
                    count, false, false);
        }
    }

    /**
     * 选择视频
     */
    private void selectVideo() {
        // 选择视频文件
        if (presenter != null && presenter.getConfiguration() != null) {
            // The minimum duration comes from the loaded configuration and the maximum from the
            // presenter, so nothing opens without a configuration. Only one video can be chosen.
            PictureSelectUtil.selectVideo(1, false, presenter.getConfiguration().getMin_video_duration(), presenter.getMaxVideoDuration(), 30);
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed picker changes nothing and skips the refresh.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // 处理选择结果
        if (requestCode == PictureSelectUtil.REQUEST_VIDEO) {
            List<LocalMedia> selectList = PictureSelectUtil.getSelectResult(data);
            for (LocalMedia localMedia : selectList) {
                presenter.getMediaList().add(localMedia);
            }
            // After a code 14 result the limit drops to 1, which also caps the grid's cell count.
            // removeMedia restores the limit only when the removed item passes PictureMimeType.eqVideo.
            presenter.setMaxImageNum(1);
        } else if (requestCode == PictureSelectUtil.REQUEST_IMAGE) {
            // 选择
            List<LocalMedia> selectList = PictureSelectUtil.getSelectResult(data);
            for (LocalMedia localMedia : selectList) {
                presenter.getMediaList().add(localMedia);
            }
        } else if (requestCode == PictureConfig.REQUEST_CAMERA) {
            List<LocalMedia> selectList = PictureSelectUtil.getSelectResult(data);
            if (selectList == null || selectList.size() <= 0) {
                return;
            }
            LocalMedia videoMedia = selectList.get(0);
            // Only the first item of a camera result is added, and an empty result returns before
            // the refresh.
            presenter.getMediaList().add(videoMedia);
        }


        // Every handled result ends here so the grid redraws with the new count; an unknown
        // request code only refreshes.
        onMediaListChanged(presenter.getMediaList().isEmpty());

    }

    @Override
    public void onMediaListChanged(boolean isEmpty) {
        if (mediaAdapter != null) {
            // The emptiness flag is not used; the whole grid is refreshed either way.
            mediaAdapter.refresh();
        }
    }


    @Override
    public void onPublishSuccess(Dynamic dynamic) {
        // Closes the screen once the presenter reports a successful publish.
        finish();
    }


    /**
     * 发布动态
     */
    public void publishDynamic() {
        if (null == contentEditText) {
            return;
        }
        // Taps repeated within the library's double-click window are ignored.
        if (DoubleUtils.isFastDoubleClick()) {
            return;
        }
        String content = contentEditText.getText().toString().trim();
        // At least one media item is required, but the text may be empty.
        if (presenter.getMediaList().size() == 0) {
            showToast("发动态需图片哦～");
            return;
        }
        presenter.publish(content);
    }

    private void showNetworkErrorToast() {
        showToast("呀！网络不稳定，发布失败了呢！稍后再试试吧～");
    }

    @Override
    public void onPublishError() {
        // The network error toast is posted to this view's queue and shown 200 ms later.
        postDelayed(() -> showNetworkErrorToast(), 200);
    }

    @Override
    public void onMediaRemoved(int position) {

    }

    @Override
    public void onConfigLoaded() {

    }
}

/*
 * Lets the user pick, preview, play, upload and delete a cover video. On creation it renders the
 * user's saved cover from getUser2: its image, the review-status text and which of the add, play
 * and delete buttons are shown. Picking a video through the category dialog and the picker adds it
 * to the presenter's media list and switches the view to a local preview. submit starts the
 * upload, after which the presenter calls back onCoverVideoSaved, onCoverVideoDeleted or
 * onUploadFailed. The saved and deleted callbacks write the result into the user object before
 * finishing.
 */
package com.cyretor.subinfo.covervideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.dialog.CategorySelectDialog;
import com.app.dialog.CoverVideoDialog;
import com.app.item.CategoryItem;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.CoverVideo;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImagePresenter;
import com.app.listener.ViewClickListener;
import com.app.util.PictureSelectUtil;
import com.cyretor.editinfo.R;
import com.luck.picture.lib.PictureVideoPlayActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DoubleUtils;

import java.util.ArrayList;
import java.util.List;

public class CoverVideoWidget extends BaseWidget implements CoverVideoView {

    private CoverVideoPresenter presenter;
    /**
     * Set in getPresenter, which replaces it with a fresh instance on every call; it stays null
     * until getPresenter has run.
     */
    private ImagePresenter imageLoader;

    private ImageView addButton;
    private AnsenTextView stateView;
    private ImageView deleteButton;
    private ImageView playButton;
    private AnsenImageView coverImage;

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_add) {
                // 设置背景
                CategorySelectDialog videoCategorySelectDialog = new CategorySelectDialog(getContext(), buildDialogItems());
                videoCategorySelectDialog.setOnCategoryListener(dialogListener);
                videoCategorySelectDialog.show();
            } else if (id == R.id.iv_play) {
                // Play prefers the user's saved server URL and falls back to the local path of the
                // first picked video only when that URL is empty.
                LocalMedia media = presenter.getMedia(0);
                Intent intent = new Intent(getActivity(), PictureVideoPlayActivity.class);
                User user = presenter.getUser2();
                String path = user.getCover_video_url();
                if (!TextUtils.isEmpty(path)) {
                    intent.putExtra("videoPath", path);
                    intent.putExtra("isExternalPreviewVideo", true);
                    getActivity().startActivity(intent);
                } else {
                    path = media.getPath();
                    if (!TextUtils.isEmpty(path)) {
                        intent.putExtra("videoPath", path);
                        intent.putExtra("isExternalPreviewVideo", true);
                        getActivity().startActivity(intent);
                    }
                }
            } else if (id == R.id.iv_delete) {
                showDeleteDialog();
            }
        }

    };

    /**
     * Asks for confirmation first; only onConfirm triggers the server delete, and cancel just lets
     * the dialog close.
     */
    private void showDeleteDialog() {
        CoverVideoDialog dialog = new CoverVideoDialog(getActivity());
        dialog.setCallback(new CoverVideoDialog.OnCoverActionListener() {
            @Override
            public void onConfirm() {
                presenter.deleteCoverVideo();
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show();
    }


    private CategorySelectDialog.OnCategorySelectedListener dialogListener = new CategorySelectDialog.OnCategorySelectedListener() {
        @Override
        public void onCategoryClick(int position, CategoryItem item) {
            // Position 0 is the video entry that buildDialogItems adds first; any other position,
            // such as the cancel entry at 1, does nothing.
            if (position == 0) {
                //视频 (小于15s)
                selectVideo();
            }
        }
    };

    public CoverVideoWidget(Context context) {
        super(context);
    }

    public CoverVideoWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoverVideoWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_cover_video);
        stateView = (AnsenTextView) findViewById(R.id.cover_state);
        coverImage = (AnsenImageView) findViewById(R.id.iv_image);
        addButton = (ImageView) findViewById(R.id.tv_add);
        playButton = (ImageView) findViewById(R.id.iv_play);
        deleteButton = (ImageView) findViewById(R.id.iv_delete);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        String url = presenter.getUser2().getCover_video_url();
        String imageUrl = presenter.getUser2().getCover_video_image_url();
        int coverStatus = presenter.getUser2().getCover_video_status();

        // Status 0 clears the text and 1 and -1 set fixed messages; any other value leaves the
        // text as it was.
        if (coverStatus == 0) {
            stateView.setText("");
        } else if (coverStatus == 1) {
            stateView.setText("该条语音视频已通过审核。");
        } else if (coverStatus == -1) {
            stateView.setText("点击加号上传语音背景视频。");
        }
        // A non-empty saved URL means a cover exists, so its image and the play button are shown,
        // and delete appears only when the status is 1. For example, status 0 with a URL shows
        // play but no delete.
        if (!TextUtils.isEmpty(url)) {
            imageLoader.displayImage(imageUrl, coverImage);
            addButton.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.GONE);

            if (coverStatus == 1) {
                deleteButton.setVisibility(VISIBLE);
            } else {
                deleteButton.setVisibility(GONE);

            }
        } else {
            // With no saved cover, only the add button is offered.
            addButton.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        }

    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        addButton.setOnClickListener(clickListener);
        deleteButton.setOnClickListener(clickListener);
        playButton.setOnClickListener(clickListener);
    }

    @Override
    public BasePresenter getPresenter() {
        // The presenter is created once and reused on later calls.
        if (null == presenter) {
            presenter = new CoverVideoPresenter(this);
        }
        imageLoader = new ImagePresenter(-1);
        return presenter;
    }


    @Override
    public void onCoverVideoDeleted(BaseProtocol response) {
        // Resets the user's cover fields to the state that onAfterCreate treats as having no
        // video: empty URLs and status -1.
        User user = presenter.getUser2();
        user.setCover_video_image_url("");
        user.setCover_video_url("");
        user.setCover_video_status(-1);
        user.setCover_video_status_text("未上传");
        presenter.getController().sendMessage(response.getError_reason());
        finish();
    }

    /**
     * 构建dialog 切换背景
     */
    public List<CategoryItem> buildDialogItems() {
        List<CategoryItem> items = new ArrayList<CategoryItem>();
        items.add(new CategoryItem("视频", R.color.black_color, "(小于15s)"));
        items.add(new CategoryItem("取消", R.color.other_color));
        return items;
    }

    /**
     * 选择视频
     */
    private void selectVideo() {
        // The picked videos come back through onActivityResult under
        // PictureSelectUtil.REQUEST_VIDEO.
        PictureSelectUtil.selectVideo(1, false, 5, 15, 30);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result changes nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == PictureSelectUtil.REQUEST_VIDEO) {
            List<LocalMedia> list = PictureSelectUtil.getSelectResult(data);
            // Picks are appended rather than replacing earlier ones, so picking again grows the
            // list while preview and play keep using the first item.
            for (LocalMedia l : list) {
                presenter.getMediaList().add(l);
            }
        }
        // Runs for any OK result, whatever the request code; updatePreview does nothing while the
        // list is still empty.
        updatePreview(presenter.getMediaList().isEmpty());
    }

    /**
     * Shows the first picked video's local file; delete stays hidden because this video is not
     * saved on the server yet.
     */
    public void updatePreview(boolean isEmpty) {
        if (isEmpty) {
            return;
        }
        LocalMedia media = presenter.getMedia(0);
        imageLoader.displayOriginal(media.getPath(), coverImage);
        addButton.setVisibility(GONE);
        playButton.setVisibility(View.VISIBLE);
        deleteButton.setVisibility(View.GONE);

    }


    @Override
    public void onCoverVideoSaved(CoverVideo response) {
        // Copies the server's saved URLs and status into the shared user object, so later reads
        // through getUser2 see them.
        User user = presenter.getUser2();
        user.setCover_video_image_url(response.getCover_video_image_url());
        user.setCover_video_url(response.getCover_video_url());
        user.setCover_video_status(response.getCover_video_status());
        user.setCover_video_status_text(response.getCover_video_status_text());
        finish();
    }

    /**
     * Entry point for saving: once the guards pass, the presenter uploads the whole media list.
     */
    public void submit() {
        // Returns without uploading when DoubleUtils.isFastDoubleClick() is true or nothing has been picked.
        if (DoubleUtils.isFastDoubleClick()) return;
        if (presenter.getMediaList().size() == 0) {
            showToast("您还没有上传封面视频！");
            return;
        }
        presenter.uploadVideos();
    }

    @Override
    public void onUploadFailed() {
        // onUploadFailed is called from the presenter's upload thread; postDelayed runs the toast
        // on this view's UI thread 200 ms later.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                showToast("呀！网络不稳定，发布失败了呢！稍后再试试吧～");
            }
        }, 200);
    }
}

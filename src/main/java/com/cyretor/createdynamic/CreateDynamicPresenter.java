/*
 * Holds the state of a post being composed: the ordered list of picked media, the image limit and
 * the video duration limit. The widget and the grid adapter read and change this state directly.
 * publish starts a background thread that uploads each media file in turn, joins the returned URLs
 * with commas and submits them with the text, the location city and a type taken from the first
 * item's MIME type. loadConfiguration replaces the default limits with server values when the
 * request succeeds. Outcomes go back to the screen through CreateDynamicView callbacks.
 */
package com.cyretor.createdynamic;

import android.text.TextUtils;

import com.app.controller.AccosstingController;
import com.app.controller.AppController;
import com.app.iview.BaseView;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicConfiguration;
import com.app.model.protocol.bean.Location;
import com.app.presenter.BasePresenter2;
import com.app.util.MLog;
import com.cyretor.dynamiclist.R;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class CreateDynamicPresenter extends BasePresenter2 {

    private CreateDynamicView view;

    private DynamicConfiguration configuration;

    /**
     * This list is shared and changed in place: the widget appends picker results through
     * getSelectedMedia, and adapter positions index straight into it.
     */
    private List<LocalMedia> selectedMedia;
    /**
     * The limit also caps the adapter's cell count. The default of 6 stays in force until
     * loadConfiguration succeeds, and removeMedia falls back to the same 6 when no configuration
     * exists.
     */
    private int maxImageNum = 6;  // 可选择的最大图片张数
    private int defaultLimit = 15;
    private AccosstingController dataController;
    /**
     * Passed to the video picker as its upper bound and shown in the action menu label;
     * loadConfiguration replaces it with the server value on success.
     */
    private int maxVideoDuration = 60;

    public CreateDynamicPresenter(CreateDynamicView view) {
        this.view = view;
        selectedMedia = new ArrayList<>();
        dataController = AppController.getAccosstingController();
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    /**
     * The caller must ensure at least one media item is selected, because uploadImages reads
     * getMedia(0) after its loop. The widget's submit enforces this.
     */
    public void publish(String content) {
        view.showProgress(R.string.loading, false, true);
        new Thread(() -> uploadImages(content)).start();
    }

    // 先上传图片
    private void uploadImages(String content) {
        // URLs are joined in selection order with no trailing comma, since the last index appends
        // an empty string. For example, two items give "u1,u2".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < getSelectedMedia().size(); i++) {
            LocalMedia media = getMedia(i);
            String imgUrl = AppController.getUploader().uploadFile(media.getPath(), "feed");
            // Any empty URL aborts the whole publish: nothing is submitted, progress is stopped
            // and the view is told the publish failed.
            if (TextUtils.isEmpty(imgUrl)) {
                view.requestDataFinish();
                MLog.i("kestrel", "阿里云上传失败");
                view.onPublishFailed();
                return;
            }
            sb.append(imgUrl);
            sb.append(i == getSelectedMedia().size() - 1 ? "" : ",");
        }

        // The video and cover arguments are always empty here, so every file, videos included,
        // travels in the comma-joined list. The type comes only from the first item's MIME type.
        submitDynamic(content, "", "", sb.toString(),
                PictureMimeType.getMimeType(getMedia(0).getMimeType()));
    }

    /**
     * The city is empty when no location is known. In the response, progress is stopped first,
     * then handleProtocol decides whether processing continues.
     */
    private void submitDynamic(String content, String video, String video_cover, String images, int type) {
        dataController.publishDynamic(content, getLocationCity(), video, video_cover, images, type, new RequestDataCallback() {
            @Override
            public void dataCallback(Object result) {
                handleDynamic((Dynamic) result);
            }

            public void handleDynamic(Dynamic result) {
                view.requestDataFinish();
                boolean success = handleProtocol(result, true);
                if (!success) {
                    return;
                }
                // Both branches toast the server's error_reason text; only a successful result
                // reaches onPublishSuccess.
                if (result.isSuccess()) {
                    view.showToast(result.getError_reason());
                    view.onPublishSuccess(result);
                } else {
                    view.showToast(result.getError_reason());
                }
            }
        });
    }

    // 加载发布动态的系统默认设置项
    public void loadConfiguration() {
        // Only a successful response copies the server's image count and video duration and fires
        // onConfigLoaded. A failed one leaves the defaults and only shows a toast.
        dataController.getDynamicConfiguration(new RequestDataCallback() {
            @Override
            public void dataCallback(int totalCount, Object result) {
                handleConfiguration(totalCount, (DynamicConfiguration) result);
            }

            public void handleConfiguration(int totalCount, DynamicConfiguration result) {
                boolean success = handleProtocol(result, true);
                if (!success) {
                    return;
                }
                if (result.isSuccess()) {
                    configuration = result;
                    maxImageNum = configuration.getMax_image_num();
                    maxVideoDuration = configuration.getMax_video_duration();
                    view.onConfigLoaded();
                } else {
                    view.showToast(result.getError_reason());
                }
            }
        });
    }

    public DynamicConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * Expects a position inside the selection, since the MIME type of the item fetched here is
     * read immediately.
     */
    public void removeMedia(int position) {
        LocalMedia media = getMedia(position);
        // Removing an item matched by PictureMimeType.eqVideo resets the limit that onActivityResult may have
        // lowered to 1.
        if (PictureMimeType.eqVideo(media.getMimeType())) {
            // 删除是视频了，重置最多可选张数
            if (configuration != null) {
                maxImageNum = configuration.getMax_image_num();
            } else {
                maxImageNum = 6;
            }
        }
        // The item is removed after the limit reset, so the refresh triggered by onDataChanged
        // counts cells with the restored limit.
        selectedMedia.remove(position);
        view.onDataChanged(selectedMedia.isEmpty());
        view.onItemRemoved(position);
    }

    /**
     * Returns true as soon as any selected item passes PictureMimeType.isHasVideo; an empty
     * selection gives false.
     */
    public boolean hasVideo() {
        for (int i = 0; i < selectedMedia.size(); i++) {
            if (PictureMimeType.isHasVideo(selectedMedia.get(i).getMimeType())) {
                return true;
            }
        }
        return false;
    }

    /**
     * A position equal to the selection size means the add cell, and the view handles that case
     * separately.
     */
    public void previewMedia(int position) {
        view.onMediaClick(position);
    }

    public int getMaxImageNum() {
        return maxImageNum;
    }

    public void setMaxImageNum(int maxImageNum) {
        this.maxImageNum = maxImageNum;
    }

    public int getMaxVideoDuration() {
        return maxVideoDuration;
    }

    /**
     * Returns null for any out-of-range index, including the add cell's position, which equals the
     * list size.
     */
    public LocalMedia getMedia(int position) {
        if (position < 0 || position >= selectedMedia.size()) {
            return null;
        }
        return selectedMedia.get(position);
    }

    public List<LocalMedia> getSelectedMedia() {
        return selectedMedia;
    }

    // 获取定位城市
    public String getLocationCity() {
        // Returns an empty string when RuntimeData has no location, so publishDynamic always
        // receives a non-null city.
        Location location = RuntimeData.getInstance().getLocation();
        if (null != location) {
            MLog.i("kestrel", "getLocationCity location.getCity:" + location.getCity());
            return location.getCity();
        }
        return "";
    }
}

/*
 * Holds the post-creation screen's state: the selected media, the image limit and the video
 * duration limit. The defaults are replaced once the server configuration arrives. publish shows a
 * progress dialog, then a background thread uploads each media file in list order, joins the
 * returned URLs with commas and submits them with the text, the user's city and a type taken from
 * the first item's MIME type. The widget and the grid adapter read and change this same list
 * through getMediaList.
 */
package com.cyretor.dynamic.createdynamic;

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
import com.cyretor.add_commond_word.R;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class AuthCreateDynamicPresenter extends BasePresenter2 {

    private AccosstingController dynamicController;
    private AuthCreateDynamicView view;
    private List<LocalMedia> mediaList;
    /**
     * Upper bound on grid cells. It is replaced by the configured value when that loads, set to 1
     * after a video is picked, and read by the adapter to cap the grid.
     */
    private int maxImageNum = 6;
    private int maxVideoCount = 15;
    private int maxVideoDuration = 60;
    /**
     * Stays null until loadConfiguration succeeds, and the widget does not open the video picker
     * while it is null.
     */
    private DynamicConfiguration configuration;


    public AuthCreateDynamicPresenter(AuthCreateDynamicView view) {
        this.view = view;
        mediaList = new ArrayList<>();
        dynamicController = AppController.getAccosstingController();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * 发布动态
     */
    public void publish(String content) {
        view.showProgress(R.string.loading, false, true);
        // Uploads run on a new thread so the caller is not blocked. The progress dialog opened
        // above is closed by requestDataFinish on upload failure or in the publish callback.
        new Thread(() -> uploadMedia(content)).start();
    }

    /**
     * 上传媒体文件
     */
    private void uploadMedia(String content) {
        StringBuilder url = new StringBuilder();
        // Example: for three items whose uploads return a, b and c, the loop builds "a,b,c",
        // because the comma is skipped only after the last index.
        for (int i = 0; i < getMediaList().size(); i++) {
            LocalMedia media = getMedia(i);
            //上传图片
            String realU = AppController.getUploadController().uploadFile(media.getPath(), "feed");
            // One empty upload result stops the whole publish: earlier uploads are dropped and
            // nothing is submitted.
            if (TextUtils.isEmpty(realU)) {
                view.requestDataFinish();
                MLog.i("jdoe", "阿里云上传失败");
                view.onPublishError();
                return;
            }
            url.append(realU);
            url.append(i == getMediaList().size() - 1 ? "" : ",");
        }
        // Both video URL arguments are empty, and every uploaded URL, video or image, goes in the
        // image URL argument.
        submitDynamic(content, "", "", url.toString(), PictureMimeType.getMimeType(getMedia(0).getMimeType()));
    }


    /**
     * 提交动态
     */
    private void submitDynamic(String content, String fileUrls, String originalVideoUrl, String imageUrls, int type) {
        dynamicController.publishDynamic(content, getLocationCity(), fileUrls, originalVideoUrl, imageUrls, type, new RequestDataCallback<Dynamic>() {
            @Override
            public void dataCallback(Dynamic dynamic) {
                view.requestDataFinish();
                // handleProtocol from the base presenter decides whether the response goes
                // further. The server's reason text is toasted on both success and failure.
                if (handleProtocol(dynamic, true)) {
                    if (dynamic.isSuccess()) {
                        view.showToast(dynamic.getError_reason());
                        view.onPublishSuccess(dynamic);
                    } else {
                        view.showToast(dynamic.getError_reason());
                    }
                }
            }
        });
    }


    /**
     * 加载配置
     */
    public void loadConfiguration() {
        dynamicController.getDynamicConfiguration(new RequestDataCallback<DynamicConfiguration>() {
            @Override
            public void dataCallback(int mode, DynamicConfiguration configuration) {
                // On success the configured image count and video duration replace the defaults 6
                // and 60.
                if (handleProtocol(configuration, true)) {
                    if (configuration.isSuccess()) {
                        AuthCreateDynamicPresenter.this.configuration = configuration;
                        maxImageNum = configuration.getMax_image_num();
                        maxVideoDuration = configuration.getMax_video_duration();
                        view.onConfigLoaded();
                    } else {
                        view.showToast(configuration.getError_reason());
                    }
                }
            }
        });
    }


    public DynamicConfiguration getConfiguration() {
        return configuration;
    }

    public void removeMedia(int position) {
        // Removing an item that passes PictureMimeType.eqVideo restores the image limit from the configuration, or
        // 6 when none has loaded.
        if (PictureMimeType.eqVideo(getMedia(position).getMimeType())) {
            if (null != configuration) {
                maxImageNum = configuration.getMax_image_num();
            } else {
                maxImageNum = 6;
            }
        }
        // The item is removed only after the type check above, because getMedia needs it still in
        // the list. The view then hears whether the list is empty and which position went.
        mediaList.remove(position);
        view.onMediaListChanged(mediaList.isEmpty());
        view.onMediaRemoved(position);
    }

    public boolean hasVideo() {
        for (int i = 0; i < mediaList.size(); i++) {
            if (PictureMimeType.isHasVideo(mediaList.get(i).getMimeType())) {
                return true;
            }
        }
        return false;
    }

    public void onItemClick(int position) {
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

    public LocalMedia getMedia(int realLastPos) {
        // Out-of-range positions, including the add cell at index size, give null instead of
        // throwing.
        if (realLastPos < 0 || realLastPos >= mediaList.size()) {
            return null;
        } else {
            return mediaList.get(realLastPos);
        }
    }

    public List<LocalMedia> getMediaList() {
        return mediaList;
    }

    /**
     * 获取用户城市
     */
    public String getLocationCity() {
        // submitDynamic sends the result: the city from RuntimeData's location, or an empty string
        // when there is none.
        Location location = RuntimeData.getInstance().getLocation();
        if (null != location) {
            MLog.i("jdoe", "getLocationCity location.getCity:" + location.getCity());
            return location.getCity();
        } else {
            return "";
        }
    }
}

/*
 * Holds the feedback form's state (the type options, the chosen type and the picked images) and
 * sends it. uploadAndSubmit uploads each picked image on a new thread and joins the returned
 * remote paths, then calls submitFeedback, which posts the type, text and paths through the config
 * controller and reports back to the view. The adapters and the widget read and change the lists
 * through the getters, which return the live lists.
 */
package com.cyretor.feedback;

import android.text.TextUtils;

import com.app.controller.AppController;
import com.app.controller.ConfigController;
import com.app.view.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.FeedBackType;
import com.app.presenter.BasePresenter2;
import com.app.util.MLog;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class FeedBackPresenter extends BasePresenter2 {

    private FeedBackView view;
    private List<FeedBackType> types;
    private List<LocalMedia> selectedMedia;
    private FeedBackType selectedType;
    private ConfigController feedbackController;

    private int maxImages = 4;//最多只能选择四张照片

    public FeedBackPresenter(FeedBackView view) {
        this.view = view;
        this.types = new ArrayList<>();
        this.selectedMedia = new ArrayList<>();
        this.feedbackController = AppController.getConfigController();
    }

    public void uploadAndSubmit(String content){
        view.showProgress(R.string.loading,false,true);
        // Without images the request is sent straight away, on the calling thread, with an empty
        // image string.
        if(selectedMedia.size()>0){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String newImgs = "";
                    // An upload that returns an empty path is skipped, so the request carries only
                    // the uploads that returned a path; paths "a" and "b" give "a,b," with a comma
                    // after each.
                    for(int i=0;i<selectedMedia.size();i++){
                        LocalMedia media = getMediaAt(i);
                        String path = AppController.getConfigController().uploadFile(media.getPath(), "advises");
                        if(TextUtils.isEmpty(path)){
                            MLog.i("ansen","阿里云上传失败");
                            continue;
                        }
                        MLog.i("ansen","宽度:"+media.getWidth()+" 高度:"+media.getHeight());
                        newImgs = newImgs + path + ",";
                    }
                    // It stops only when every upload returned an empty path, hiding the progress
                    // and showing a failure toast.
                    if(TextUtils.isEmpty(newImgs)){
                        view.hideProgress();
                        view.showToast(R.string.upload_fail);
                        return;
                    }
                    submitFeedback(content,newImgs);
                }
            }).start();
        }else{
            submitFeedback(content,"");
        }
    }

    public void submitFeedback(String content,String images){
        // selectedType must be set before this call; the widget selects the first type while
        // building the list.
        feedbackController.addFeedback(selectedType.getType(),
                content, images, new RequestDataCallback<BaseProtocol>() {
                    @Override
                    public void dataCallback(BaseProtocol baseProtocol) {
                        view.requestDataFinish();
                        // The progress is closed first, then checkCallbackData decides whether to
                        // go on; the server's reason text is shown for any response that passes,
                        // and only error code 0 counts as success.
                        if(!checkCallbackData(baseProtocol,false)){
                            return;
                        }
                        view.showToast(baseProtocol.getError_reason());
                        if(baseProtocol.getError()==0){ //反馈提交成功
                            view.onSubmitSuccess(baseProtocol);
                        }
                    }
                });
    }

    public FeedBackType getTypeAt(int position) {
        return types.get(position);
    }

    public List<FeedBackType> getTypes() {
        return types;
    }

    public LocalMedia getMediaAt(int position) {
        return selectedMedia.get(position);
    }

    public List<LocalMedia> getMedia() {
        return selectedMedia;
    }

    public FeedBackType getSelectedType() {
        return selectedType;
    }

    public void setSelectedType(FeedBackType selectedType) {
        this.selectedType = selectedType;
    }

    public void dispatchImageClick(int position) {
        view.onImageClicked(position);
    }

    public void removeMedia(int position) {
        // The index must lie within the list; after removal the view refreshes its image count
        // label.
        this.selectedMedia.remove(position);
        view.updateImageNumber();
    }

    public int getMaxImages() {
        return maxImages;
    }

    @Override
    public BaseView getView() {
        return this.view;
    }
}

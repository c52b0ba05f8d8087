/*
 * Holds the state of a multi-step profile completion flow and sends each step's data to the
 * server. loadRewardData fetches the title and step list into rewardData and perfectList, then
 * asks the view to show them; the widget tracks progress through currentIndex. The upload methods
 * and submitPersonalTags put their values into one shared params map and call submitUserInfo,
 * which sends the map under a tag and calls showPerfectData again on success. Loaded tag options
 * feed buildTagList, which marks the user's existing personal tags as selected.
 */
package com.cyretor.perfect;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.app.callback.ActionCallback;
import com.app.controller.AccosstingController;
import com.app.controller.AppController;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.RewardP;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.Perfect;
import com.app.model.protocol.bean.TagPerfect;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;
import com.app.util.MLog;
import com.app.util.Util;
import com.cyretor.editinfo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PerfectPresenter extends BasePresenter2 {

    private PerfectView view;
    /**
     * Last error-free reward response. It is null until loadRewardData succeeds, and the widget
     * reads the title and steps from it.
     */
    private RewardP rewardData;
    /**
     * Steps appended from each error-free reward response. The widget marks entries finished
     * through getPerfectList.
     */
    private List<Perfect> perfectList;

    //当前是第几项
    private int currentIndex = -1;
    private String avatarUrl;
    /**
     * Shared by every submit. It is never cleared, so values put by earlier steps are sent again
     * with each later updateUserInfo call.
     */
    private Map<String, String> params = new HashMap<>();
    private UserOptionP userOption;
    private List<TagPerfect> tagList;
    /**
     * Tag strings that submitPersonalTags joins. buildTagList fills it, and callers can change it
     * through getSelectedTags.
     */
    private List<String> selectedTags;
    private AccosstingController controller;

    public PerfectPresenter(PerfectView perfectView) {
        super();
        this.view = perfectView;
        this.controller = AppController.getAccosstingController();
        this.perfectList = new ArrayList<>();
        this.tagList = new ArrayList<>();
        this.selectedTags = new ArrayList<>();
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public void loadRewardData() {
        view.showProgress();
        controller.getPerfectReward(new RequestDataCallback<RewardP>() {
            @Override
            public void dataCallback(RewardP object) {
                view.hideProgress();
                if (handleProtocol(object, true)) {
                    // Only an error-free response stores rewardData, appends its steps and
                    // refreshes the view.
                    if (object.isErrorNone()) {
                        rewardData = object;
                        perfectList.addAll(object.getResult());
                        view.showPerfectData();
                    }
                }
            }
        });
    }

    public void uploadAvatar() {
        view.showProgress(R.string.loading, false, true);
        // avatarUrl must hold a local file path before this call. On success it is replaced by the
        // uploaded URL and added as avatar_oss_url. On failure it keeps the local path, and no
        // update is submitted.
        AppController.getUploadController().uploadFileAsync(avatarUrl, "user", new ActionCallback() {
            @Override
            public void weexCallback(String data, JSONObject error) {
                view.hideProgress();
                if (!TextUtils.isEmpty(data)) {
                    avatarUrl = data;
                    params.put("avatar_oss_url", avatarUrl);
                    MLog.i("fileOssUrl", data);
                } else {
                    MLog.i("ansen", "阿里云上传失败");
                    return;
                }
                submitUserInfo("avatar");
            }
        }, null);
    }

    /**
     * For the avatar tag, an http or https avatarUrl hides the current progress and shows a new
     * one with true as its second argument; any other avatarUrl is only logged.
     */
    private void submitUserInfo(String tag) {
        if (TextUtils.equals(tag, "avatar")) {
            if (avatarUrl.startsWith("http://") || avatarUrl.startsWith("https://")) {
                view.hideProgress();
                view.showProgress(R.string.loading, true, true);
            } else {
                MLog.i("fileOssUrl", avatarUrl);
            }
        }
        // The whole params map goes with each call. When handleProtocol accepts the reply, an
        // error-free reply refreshes the view through showPerfectData, and any other reply shows
        // error_reason.
        controller.updateUserInfo(tag, params, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User object) {
                if (handleProtocol(object, true)) {
                    if (object.isErrorNone()) {
                        view.showPerfectData();
                    } else {
                        view.showToast(object.getError_reason());
                    }
                }
            }
        });
    }

    public void loadAudioTags() {
        controller.getUserOptions("audio_tag", new RequestDataCallback<UserOptionP>() {
            @Override
            public void dataCallback(UserOptionP object) {
                // handleProtocol receives false here, while the reward and submit paths pass true.
                if (handleProtocol(object, false)) {
                    if (object.isErrorNone()) {
                        userOption = object;
                        view.getOptionSuccess();
                    }
                }
            }
        });
    }

    /**
     * Same as loadAudioTags but with an empty option type; either loader overwrites userOption.
     */
    public void loadPersonalTags() {
        controller.getUserOptions("", new RequestDataCallback<UserOptionP>() {
            @Override
            public void dataCallback(UserOptionP object) {
                if (handleProtocol(object, false)) {
                    if (object.isErrorNone()) {
                        userOption = object;
                        view.getOptionSuccess();
                    }
                }
            }
        });
    }

    /**
     * Returns a random audio tag option, or an empty string when no options are loaded. The bounds
     * passed are 0 and size-1, for example 0 and 2 for three options.
     */
    public String randomAudioTag() {
        if (userOption != null && userOption.getAudio_tag_options() != null && !userOption.getAudio_tag_options().isEmpty()) {
            int index = Util.getRandomInt(0, userOption.getAudio_tag_options().size() - 1);
            return userOption.getAudio_tag_options().get(index);
        }
        return "";
    }

    /**
     * Uploads on a new thread because uploadFileSync blocks. The progress is hidden whatever the
     * upload returns.
     */
    public void uploadAudio(final String audioPath, final long audioDurMills) {
        view.showProgress(R.string.loading, false, true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String fileOssUrl = AppController.getUploadController().uploadFileSync(audioPath, "user");
                view.hideProgress();
                if (TextUtils.isEmpty(fileOssUrl)) {
                    MLog.i("ansen", "阿里云上传失败");
                    return;
                }
                // Both audio params are written only when the upload returned a URL.
                params.put("audio_oss_url", fileOssUrl);
                // The duration is sent in whole seconds: 4500 ms becomes "4" through integer
                // division.
                params.put("audio_duration", audioDurMills / 1000 + "");
                submitUserInfo("audio");
            }
        }).start();
    }

    public RewardP getRewardData() {
        return rewardData;
    }

    public List<Perfect> getPerfectList() {
        return perfectList;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public UserOptionP getUserOption() {
        return userOption;
    }

    /**
     * Setting the options also builds the tag list, so the response must carry personal_tags.
     */
    public void setUserOption(UserOptionP userOption) {
        this.userOption = userOption;
        buildTagList(userOption);
    }

    /**
     * Appends one unselected TagPerfect for each option tag, then marks each option that matches
     * one of the user's personal tags as selected and copies it into selectedTags. Both lists are
     * appended to and never reset, and a tag repeated in the user's list is added to selectedTags
     * once per match.
     */
    public void buildTagList(UserOptionP userOptionP) {
        List<String> tags = userOptionP.getPersonal_tags().getList();
        List<String> selectTags = null;
        // A user without personal tags leaves every option unselected.
        if (getUser2().getPersonal_tags() != null) {
            selectTags = getUser2().getPersonal_tags().getList();
        }
        for (int i = 0; i < tags.size(); i++) {
            tagList.add(new TagPerfect(tags.get(i), false));
        }
        // Mark the tags the user already has as selected
        if (selectTags != null) {
            for (int i = 0; i < tags.size(); i++) {
                for (int j = 0; j < selectTags.size(); j++) {
                    if (TextUtils.equals(tags.get(i), selectTags.get(j))) {
                        tagList.get(i).setSelect(true);
                        selectedTags.add(tags.get(i));
                    }
                }
            }
        }
    }

    public List<TagPerfect> getTagList() {
        return tagList;
    }

    public List<String> getSelectedTags() {
        return selectedTags;
    }

    public void submitPersonalTags() {
        // Joins the selected tags with commas and drops the trailing one: [a, b] builds "a,b," and
        // sends "a,b". An empty selection sends an empty string.
        String stringBuilder = "";
        for (int i = 0; i < selectedTags.size(); i++) {
            stringBuilder += selectedTags.get(i) + ",";
        }
        String value = stringBuilder.length() > 0 ? stringBuilder.substring(0, stringBuilder.length() - 1) : stringBuilder;
        params.put("personal_tags", value);
        submitUserInfo("personal_tags");
    }

    public void notifyDone() {
        view.onUploadDone();
    }
}

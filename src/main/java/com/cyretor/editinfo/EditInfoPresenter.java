/*
 * Holds the state behind the profile editor: the ordered rows built from the current user, the
 * server's option lists, and a table of pending values that a save sends. The adapter reads rows
 * by index and reports taps through setSelectedIndex and openPicker, which forwards to the view's
 * showPicker. getSelectedItem then returns the row last recorded. uploadAvatar uploads the chosen
 * image on a worker thread, then runs saveUserInfo on the main thread. Each request ends in a view
 * callback.
 */
package com.cyretor.editinfo;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.app.controller.AccosstingController;
import com.app.controller.AppController;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.Album;
import com.app.model.protocol.bean.EditInfoB;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;
import com.app.util.MLog;
import com.app.util.StringUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class EditInfoPresenter extends BasePresenter2 {
    private EditInfoView view;
    private AccosstingController controller;
    private List<EditInfoB> items;
    private UserOptionP userOption;
    private User user;
    /**
     * Pending values by field key, sent by saveUserInfo. uploadAvatar reads the avatar path here
     * and writes avatar_oss_url from a worker thread; the table is a Hashtable, whose methods are
     * synchronized.
     */
    private Hashtable<String, String> uploadParams = new Hashtable<>();
    private int saveStatus = -1;

    public EditInfoPresenter(EditInfoView view) {
        this.view = view;
        controller = AppController.getUserController();
        items = new ArrayList<>();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void buildItems() {
        // Clearing first makes a repeat call rebuild the list rather than append to it. Row order
        // fixes the positions used by the adapter and selectedIndex, so inserting a row shifts
        // every later index.
        items.clear();
        User user = getUser2();
        items.add(new EditInfoB(5, "头像", "avatar", user.getAvatar_url(), user.getAvatar_red_title()));
        items.add(new EditInfoB(2, "语音签名", "audio", "添加语音签名，关注度可提升9倍", user.getAudio_red_title(), true, true, true));
        items.add(new EditInfoB(8, "个人相册", "album", user.getAlbums_red_title(), true, true, true));
        items.add(new EditInfoB(1, "我的资料", user.getProfile_red_title()));
        items.add(new EditInfoB(3, "昵称", "nickname", user.getNickname()));
        items.add(new EditInfoB(3, "年龄", "age", user.getAge_text()));
        items.add(new EditInfoB(3, "星座", "constellation", user.getConstellation()));
        // Sex 1 gets 170cm as the height placeholder and any other value gets 160cm.
        items.add(new EditInfoB(3, "身高", "height", user.getHeight_text(), user.getSex() == 1 ? "170cm" : "160cm"));
        items.add(new EditInfoB(3, "体重", "weight", user.getWeight_text(), ""));
        // The hometown row shows province plus city, or a not-set placeholder when the province is
        // empty.
        items.add(new EditInfoB(3, "所在地", "hometown", TextUtils.isEmpty(user.getProvince_name()) ? "未设置" : user.getProvince_name() + user.getCity_name(), true, false, true));
        items.add(new EditInfoB(3, "职业", "occupation", user.getOccupation()));
        items.add(new EditInfoB(3, "学历", "education", user.getEducation()));
        items.add(new EditInfoB(3, "情感状态", "marriage", user.getMarriage()));
        items.add(new EditInfoB(3, "年收入", "income", user.getIncome()));
        items.add(new EditInfoB(3, "交友心声", "monologue", user.getMonologue(), true, false, false));
        items.add(new EditInfoB(7, "上传通话视频封面", "video", "", true, false, false));
        items.add(new EditInfoB(1, "我的标签", user.getPersonal_tags_red_title()));
        items.add(new EditInfoB(4, R.mipmap.icon_tag_personal, "personal_tags", "我的标签", "我的个性标签", user.getPersonal_tags(), false));
    }

    public int getSaveStatus() {
        return saveStatus;
    }

    public List<EditInfoB> getItems() {
        return items;
    }

    public EditInfoB getItem(int index) {
        // Any index outside the list gives null instead of throwing, and getItemType relies on
        // this.
        if (index < 0 || index >= items.size()) {
            return null;
        }
        return items.get(index);
    }

    public void loadUserOptions() {
        // An empty key fetches the full option set. On success the set is kept for getOptionList,
        // and city, province and audio status are copied onto the user before the view refreshes.
        controller.getUserOptions("", new RequestDataCallback<UserOptionP>() {
            @Override
            public void dataCallback(UserOptionP userOptionP) {
                if (handleProtocol(userOptionP, false) && userOptionP.isErrorNone()) {
                    userOption = userOptionP;
                    getUser2().setCity_name(userOption.getCity_name());
                    getUser2().setProvince_name(userOption.getProvince_name());

                    getUser2().setAudio_status(userOption.getAudio_status());
                    getUser2().setAudio_status_text(userOption.getAudio_status_text());
                    view.refreshView();
                }
            }
        });
    }

    public UserOptionP getUserOption() {
        return userOption;
    }

    public void openPicker(int index) {
        view.showPicker(index);
    }

    public List<String> getOptionList(String key) {
        if (userOption == null) {
            return null;
        }
        // Finds a no-argument getter named get plus StringUtil.capitalize(key), declared on the
        // option object's own class, because getDeclaredMethod skips inherited methods. Its result
        // is cast to a string list. No options yet, a missing method or a failing call all give
        // null.
        Class clazz = userOption.getClass();
        try {
            Method method = clazz.getDeclaredMethod("get" + StringUtil.capitalize(key));
            return (List<String>) method.invoke(userOption);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public Hashtable<String, String> getUploadParams() {
        return uploadParams;
    }

    public void saveUserInfo() {
        // Progress is shown here and ended by requestDataFinish before the result is checked, so
        // it closes on success and on error.
        view.showProgress();
        controller.updateUserInfo(uploadParams, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                handleUser(user);
            }

            public void handleUser(User user) {
                view.requestDataFinish();
                if (handleProtocol(user, false)) {
                    if (user.isErrorNone()) {
                        // the saved profile is what the next visit shows
                        com.app.model.BaseRuntimeData.getInstance().setUser(user);
                        view.onSaveSuccess();
                    } else {
                        view.showToast(user.getError_reason());
                    }
                }
            }

        });
    }

    /**
     * The upload blocks, so it runs on a new thread, and saveUserInfo is then posted to the main
     * thread. An empty URL is only logged and the save still goes ahead.
     */
    public void uploadAvatar() {
        view.showProgress(R.string.loading, false, true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String avatarUrl = AppController.getUploadController().uploadFile(uploadParams.get("avatar"), "user");
                if (TextUtils.isEmpty(avatarUrl)) {
                    MLog.i("EditInfo", "阿里云上传失败");
                }
                uploadParams.put("avatar_oss_url", avatarUrl);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        saveUserInfo();
                    }
                });
            }
        }).start();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    public EditInfoB getSelectedItem() {
        // selectedIndex starts at 0, so before any tap this returns the first row.
        return getItem(selectedIndex);
    }

    public boolean hasAvatar() {
        // True when a local avatar path is pending in the upload params, which is the path
        // uploadAvatar uploads.
        return !TextUtils.isEmpty(uploadParams.get("avatar"));
    }

    public User getUser8() {
        return user;
    }

    public boolean hasChanges() {
        for (EditInfoB item : items) {
            // Rows without a key are skipped; any other changed row counts as a change.
            if (TextUtils.isEmpty(item.getKey()))
                continue;
            if (item.hasChnaged()) {
                return true;
            }
        }
        return false;
    }

    public List<Album> getAlbums2() {
        // Returns null when there is no user or album list. Otherwise a leading entry marked as
        // avatar is removed from the list getAlbums returned, so album tiles leave it out; only
        // the first entry is checked.
        if (getUser2() == null || getUser2().getAlbums() == null) {
            return null;
        }
        List<Album> albums = getUser2().getAlbums();
        if (!albums.isEmpty()) {
            Album album0 = albums.get(0);
            if (album0.isAvatar()) {
                albums.remove(0);
            }
        }
        return albums;
    }

    public void saveHometown(int index, EditInfoB itemB) {
        view.showProgress();
        // Fetches only the hometown options and puts that list into the options already loaded by
        // loadUserOptions, then reports the item at index as updated.
        controller.getUserOptions("hometown", new RequestDataCallback<UserOptionP>() {
            @Override
            public void dataCallback(UserOptionP userOptionP) {
                handleHometown(userOptionP);
            }

            public void handleHometown(UserOptionP protocol) {
                view.requestDataFinish();
                if (handleProtocol(protocol, false)) {
                    if (protocol.isErrorNone()) {
                        userOption.setHometown(protocol.getHometown());
                        view.onItemUpdated(index, itemB);
                    }
                }
            }
        });
    }

    /**
     * Row index last recorded by the adapter before it opens a picker.
     */
    public int selectedIndex;

    public void onAlbumClick(int position) {
        // The position is not used, so every tile, the add tile included, calls the controller's
        // openAlbum.
        getController().openAlbum();
    }

    public int getMaxAlbums() {
        // Fixed at 5; AlbumAdapter caps its cell count with it.
        return 5;
    }
}

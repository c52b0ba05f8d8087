/*
 * Holds the state behind the profile step: field rows built from the current user, option lists
 * fetched from the server, the index of the row being edited and a map of changed values to
 * submit. The fragment reads rows and options from here. Network results come back through
 * callbacks that update this state and call the view. loadUserOptions must succeed before the
 * option pickers or the hometown picker can work, since both read the stored options.
 */
package com.cyretor.perfect.editinfo;

import android.text.TextUtils;

import com.app.controller.AccosstingController;
import com.app.controller.AppController;
import com.app.view.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserOptionP;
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
    private AccosstingController userController;
    private List<EditInfoB> editInfos;
    public int index;
    private UserOptionP userOptions;
    /**
     * Maps field key to new value; the editors fill it and it is sent as-is on submit. Hashtable
     * rejects null keys and values.
     */
    private Hashtable<String, String> params = new Hashtable<>();
    private int selectedIndex = -1;

    public EditInfoPresenter(EditInfoView view) {
        this.view = view;
        userController = AppController.getInstance();
        editInfos = new ArrayList<>();
    }

    /**
     * Appends one type 3 row per profile field without clearing the list, so each call adds
     * another eleven rows. Height defaults to 170cm when sex is 1 and 160cm otherwise, which
     * preselects the picker. Hometown content is the province name followed directly by the city
     * name.
     */
    public void buildEditInfos() {
        User user = getUser2();
        MLog.i("tester", user.getNickname() + "-----------------");
        editInfos.add(new EditInfoB(3, "昵称", "nickname", user.getNickname()));
        editInfos.add(new EditInfoB(3, "年龄", "age", user.getAge_text()));
        editInfos.add(new EditInfoB(3, "星座", "constellation", user.getConstellation()));
        editInfos.add(new EditInfoB(3, "身高", "height", user.getHeight_text(), user.getSex() == 1 ? "170cm" : "160cm"));
        editInfos.add(new EditInfoB(3, "体重", "weight", user.getWeight_text(), ""));
        editInfos.add(new EditInfoB(3, "所在地", "hometown", user.getProvince_name() + user.getCity_name(), true, false, true));
        editInfos.add(new EditInfoB(3, "职业", "occupation",  user.getOccupation()));
        editInfos.add(new EditInfoB(3, "学历", "education", user.getEducation()));
        editInfos.add(new EditInfoB(3, "情感状态", "marriage", user.getMarriage()));
        editInfos.add(new EditInfoB(3, "年收入", "income",  user.getIncome()));
        editInfos.add(new EditInfoB(3, "交友宣言(签名)", "monologue", user.getMonologue(), true, false, false));

    }

    public List<EditInfoB> getEditInfos() {
        return editInfos;
    }

    public EditInfoB getEditInfo(int position) {
        // Returns null for any index outside the list, so callers must check.
        if (position >= 0 && position < editInfos.size()) {
            return editInfos.get(position);
        }
        return null;
    }

    public void loadUserOptions(){
        MLog.i("tester","getUserOptions");
        userController.fetchUserOptions("", new RequestDataCallback<UserOptionP>() {
            @Override
            public void dataCallback(UserOptionP userOption) {
                handleUserOptions(userOption);
            }

            public void handleUserOptions(UserOptionP userOption) {
                MLog.i("tester","getUserOptions-- dataCallback");
                // Options are stored only when handleProtocol accepts the response and it carries
                // no error. The location and audio fields are then copied onto the user before the
                // list is redrawn.
                if (handleProtocol(userOption, false) && userOption.isErrorNone()) {
                    EditInfoPresenter.this.userOptions = userOption;
                    getUser2().setCity_name(EditInfoPresenter.this.userOptions.getCity_name());
                    getUser2().setProvince_name(EditInfoPresenter.this.userOptions.getProvince_name());
                    getUser2().setAudio_status(EditInfoPresenter.this.userOptions.getAudio_status());
                    getUser2().setAudio_status_text(EditInfoPresenter.this.userOptions.getAudio_status_text());
                    view.refreshList();
                }
            }
        });
    }

    public UserOptionP getUserOptions() {
        return userOptions;
    }

    public void handleItemClick(int index){
        view.onItemClick(index);
    }

    // Looks up the option list through the matching getter on UserOptionP
    public List<String> getOptionList(String methodName) {
        // Returns null when options are not loaded yet, no getter matches or the call fails.
        // getDeclaredMethod finds only methods declared on that class itself, not inherited ones.
        if (userOptions == null) return null;
        Class clazz = userOptions.getClass();
        try {
            // The getter name is "get" plus the key passed through StringUtil.capitalize, so the
            // row key must match a getter on UserOptionP.
            Method method = clazz.getDeclaredMethod("get" + StringUtil.capitalize(methodName));
            return (List<String>) method.invoke(userOptions);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public Hashtable<String, String> getParams() {
        return params;
    }

    public void submitProfile() {
        view.showProgress();
        // Sends the whole params map in one request. The progress state ends before the result is
        // checked, and a rejected result shows its error reason instead of finishing the step.
        userController.saveUserProfile("profile", params, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                handleUserProfile(user);

            }

            public void handleUserProfile(User user) {
                view.requestDataFinish();
                if (handleProtocol(user, false)) {
                    if (user.isErrorNone()) {
                        view.onSubmitSuccess();
                    } else {
                        view.showToast(user.getError_reason());
                    }
                }
            }
        });


    }

    public int getIndex(){
        return index;
    }

    public void setIndex(int index){
        this.index = index;
    }

    public EditInfoB getCurrentItem() {
        return getEditInfo(index);
    }

    public boolean hasChanges() {
        for (EditInfoB b : editInfos) {
            // Rows without a key are skipped; the first changed row is enough to return true.
            if (TextUtils.isEmpty(b.getKey())) continue;
            if (b.hasChnaged())
                return true;
        }
        return false;
    }

    public void showHometownPicker(int index, EditInfoB editInfoB){
        view.showProgress();
        userController.fetchUserOptions("hometown", new RequestDataCallback<UserOptionP>() {
            @Override
            public void dataCallback(UserOptionP userOption) {
                handleHometownOptions(userOption);
            }

            public void handleHometownOptions(UserOptionP userOption) {
                view.requestDataFinish();
                if (handleProtocol(userOption, false) && userOption.isErrorNone()) {
                    // Writes into the stored options, so loadUserOptions must have succeeded
                    // first; the fragment checks this before calling.
                    EditInfoPresenter.this.userOptions.setHometown(userOption.getHometown());
                    view.showAddressPicker(index, editInfoB);
                }
            }
        });
    }

    @Override
    public BaseView getView() {
        return view;
    }
}

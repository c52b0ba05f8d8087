/*
 * Drives the profile edit page. It builds the ordered list of editable rows from the current user
 * and loads the choice lists the pickers need. Changed values are collected in uploadParams so
 * that one update request sends them all. The view reads rows through getInfoList and getInfoAt
 * and passes row clicks back through selectInfo. Saving goes through saveUserInfo, or through
 * uploadAvatar, which first uploads the stored avatar file on a worker thread and then saves. A
 * successful save replaces the cached user and closes the page with a result.
 */
package com.cyretor.person.edit;

import android.text.TextUtils;

import com.app.controller.AccosstingController;
import com.app.controller.AppController;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.EditInfoB;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserTag;
import com.app.presenter.BasePresenter2;
import com.app.util.MLog;
import com.app.util.StringUtil;
import com.cyretor.add_commond_word.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class EditInfoPresenter extends BasePresenter2 {
    /**
     * Row index the view marks as chosen. getSelectedInfo resolves it through getInfoAt, so any
     * value outside the list gives null.
     */
    public int selectedIndex;

    private AccosstingController controller;
    private AuthEditInfoView view;

    private List<EditInfoB> infoList;
    /**
     * Maps field names to new values for the update request. avatar holds a local file path and
     * avatar_oss_url holds the uploaded address. Hashtable accepts no null keys or values.
     */
    private Hashtable<String,String> uploadParams=new Hashtable<>();
    /**
     * Stays null until loadOptions succeeds; getOptionList and updateHometown both depend on it.
     */
    private UserOptionP userOption;
    private User user;
    private int currentIndex=-1;

    public EditInfoPresenter(AuthEditInfoView view){
        this.view=view;
        controller= AppController.getAccosstingController();
        infoList=new ArrayList<>();
    }
    /**
     * Rows are appended in display order, ten in all, so indexes 0 to 9 run from the ID row to the
     * second tag row. The list is never cleared here, so each call adds another full set.
     */
    public void buildInfoList(){
        User u=getCurrentUser();
        infoList.add(new EditInfoB(3,"ID",String.valueOf(u.getId()),false,false,true));
        infoList.add(new EditInfoB(5,"头像","avatar",u.getAvatar_url()));
        infoList.add(new EditInfoB(3,"昵称","nickname",u.getNickname()));
        // The extra argument is 170cm when getSex() returns 1 and 160cm for any other value.
        infoList.add(new EditInfoB(3,"身高","height",u.getHeight_text(),u.getSex()==1?"170cm":
                "160cm"));
        infoList.add(new EditInfoB(3,"年龄","age",u.getAge_text()));
        infoList.add(new EditInfoB(3,"星座","constellation",u.getConstellation()));
        infoList.add(new EditInfoB(3,"职业","occupation",u.getOccupation()));

        infoList.add(new EditInfoB(3,"居住城市","hometown",u.getProvince_name().isEmpty()?"":u.getProvince_name(),true,false,true));

        UserTag auth=u.getPersonal_tags();
        // The tours entries are appended to the personal tag list, so both tag rows below carry
        // the merged set.
        auth.getList().addAll(u.getTours().getList());

        infoList.add(new EditInfoB(1,"我的标签","personal_tags_auth" ,auth));

        infoList.add(new EditInfoB(4,R.mipmap.icon_tag_personal,"personal_tags","我的标签",
                "我的个性标签",auth,false));
    }

    public int getCurrentIndex() {
        return currentIndex;
    }
    public List<EditInfoB> getInfoList(){return infoList;}
    /**
     * Returns null rather than throwing when the index is below 0 or at or past the list size;
     * with ten rows, getInfoAt(10) is null.
     */
    public EditInfoB getInfoAt(int index){
        if (index>=0&&index<infoList.size())
            return infoList.get(index);
        else return null;
    }
    public void loadOptions(){
        // The empty key requests the full option set, unlike the hometown request further down.
        controller.loadUserOption("",new RequestDataCallback() {
            @Override
            public void dataCallback(Object o) {
                onOptionsLoaded((UserOptionP) o);
            }

            public void onOptionsLoaded(UserOptionP optionP){
                // A rejected or failed response changes nothing, so userOption keeps its earlier
                // value, which is null on the first load.
                if (handleProtocol(optionP,false)&&optionP.isErrorNone()){
                    userOption=optionP;
                    // Copies location and audio status onto the current user before the list is
                    // redrawn, so the rows read the fresh values.
                    getCurrentUser().setCity_name(userOption.getCity_name());
                    getCurrentUser().setProvince_name(userOption.getProvince_name());
                    getCurrentUser().setAudio_status(userOption.getAudio_status());
                    getCurrentUser().setAudio_status_text(userOption.getAudio_status_text());
                    view.refreshList();
                }
            }
        });
    }
    public UserOptionP getUserOption(){return userOption;}
    public void selectInfo(int index){
        view.onItemClick(index);
    }


    /**
     * The argument names an option field. With occupation, it looks up a getter called get
     * followed by the capitalized name and returns that getter's list. getDeclaredMethod sees only
     * methods declared on the runtime class itself, not inherited ones. Any exception, such as a
     * missing getter, is printed and the method returns null.
     */
    public List<String> getOptionList(String method){
        if (userOption==null) return null;
        // Reads the option list through the matching getter of the loaded options
        Class optionPClass=userOption.getClass();
        try {
            Method method1=optionPClass.getDeclaredMethod("get"+StringUtil.capitalize(method));
            return (List<String>)method1.invoke(userOption);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    public Hashtable<String, String> getUploadParams() {
        return uploadParams;
    }

    /**
     * In the callback the progress indicator closes first, whatever the outcome.
     */
    public void saveUserInfo(){
        view.showProgress();
        controller.updateUserInfo(uploadParams,new RequestDataCallback(){
            @Override
            public void dataCallback(Object o) {
                User user=(User)o;
                onUserSaved(user);
            }
            public void onUserSaved(User user){
                view.requestDataFinish();

                // handleProtocol sees the response first. Only when it passes does the error flag
                // choose between storing the user and showing its error reason.
                if (handleProtocol(user,false)){
                    if (user.isErrorNone()){
                        // the saved profile is what the next visit shows
                        com.app.model.BaseRuntimeData.getInstance().setUser(user);
                        view.finishWithResult();
                    }else {
                        view.showToast(user.getError_reason());
                    }
                }
            }
        });
    }
    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public EditInfoB getSelectedInfo(){
        return getInfoAt(selectedIndex);
    }
    public boolean hasAvatar(){
        // True only when a non-empty path is stored under the avatar key, which is the key
        // uploadAvatar reads.
        return !TextUtils.isEmpty(uploadParams.get("avatar"));
    }

    public User getUser15() {
        return user;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * Rows with an empty key are skipped. The first other row whose hasChnaged reports true ends
     * the scan with true, and an empty list gives false.
     */
    public boolean hasChanges(){
        for (EditInfoB eib:infoList){
            if (TextUtils.isEmpty(eib.getKey()))
                continue;
            if (eib.hasChnaged())
                return true;
        }
        return false;
    }
    /**
     * Expects the local file path to be stored under avatar before it is called.
     */
    public void uploadAvatar(){
        view.showProgress(R.string.loading,false,true);
        // uploadFile returns the address directly, so the call waits for the transfer and runs on
        // its own thread. saveUserInfo is then called from that same thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String path=uploadParams.get("avatar");
                final String url= AppController.getUploadController().uploadFile(path,"user");
                // An empty address stops here: progress closes and no save request is sent.
                if (TextUtils.isEmpty(url)){
                    MLog.i("corwin","阿里云上传失败");
                    view.requestDataFinish();
                    return;
                }
                // The address joins the other pending fields, so a single update request carries
                // all of them.
                uploadParams.put("avatar_oss_url",url);
                saveUserInfo();
            }
        }).start();

    }

    /**
     * Writes into userOption, so loadOptions must have succeeded before this is called.
     */
    public void updateHometown(final int index, final EditInfoB info){
        view.showProgress();
        // Fetches fresh hometown options before the picker opens.
        controller.loadUserOption("hometown",new RequestDataCallback() {
            @Override
            public void dataCallback(Object o) {
                onHometownLoaded((UserOptionP) o);
            }
            public void onHometownLoaded(UserOptionP optionP){
                view.requestDataFinish();
                // The picker opens only after a successful response; on failure the progress
                // indicator just closes.
                if (handleProtocol(optionP,false)&&optionP.isErrorNone()){
                    userOption.setHometown(optionP.getHometown());
                    view.showAddressPicker(index,info);
                }
            }
        });
    }
}

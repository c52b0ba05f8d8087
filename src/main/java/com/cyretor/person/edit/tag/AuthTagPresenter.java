/*
 * Holds the selection state for the tag picker: the row being edited, the list of chosen tag texts
 * and the upper limit of choices. loadTags seeds both the chosen list and a flagged item list from
 * the row and the loaded options. The widget then edits the chosen list in place through
 * getSelectedTags.
 */
package com.cyretor.person.edit.tag;

import android.text.TextUtils;

import com.app.controller.AccosstingController;
import com.app.controller.AppController;
import com.app.iview.BaseView;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.EditInfoB;
import com.app.presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

public class AuthTagPresenter extends BasePresenter2 {

    private AccosstingController controller;

    private AuthTagView view;
    private EditInfoB editInfo;
    private UserOptionP userOption;
    /**
     * The widget receives this same list object and adds and removes tags on it directly.
     */
    private List<String> selectedTags=new ArrayList<>();
    private List<TagItem> tagItems=new ArrayList<>();
    /**
     * Starts at 10 and is replaced only when the personal_tags options are loaded.
     */
    private int maxSelectCount=10;
    private ArrayList<TagItem> personalityItems;
    private ArrayList<TagItem> hobbyItems=new ArrayList<>();

    public AuthTagPresenter(AuthTagView view){
        this.view=view;
        controller= AppController.getAccosstingController();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public EditInfoB getEditInfo() {
        return editInfo;
    }

    public void setEditInfo(EditInfoB editInfo) {
        this.editInfo = editInfo;
    }
    /**
     * setEditInfo has to run first, because the row's key is read here. Only the personal_tags key
     * brings in options and a limit; for any other key tagItems stays as it was. The chosen list
     * is replaced only when the row already has tags, so an empty row keeps the earlier choices.
     */
    public void loadTags(UserOptionP userOption){
        this.userOption=userOption;
        List<String> options=null;
        if (TextUtils.equals(editInfo.getKey(),"personal_tags")){
            options=userOption.getPersonal_tags().getList();
            maxSelectCount=userOption.getPersonal_tags().getMax_select_count();
        }

        if (!editInfo.isTagDataEmpty()){
            selectedTags.clear();
            selectedTags.addAll(editInfo.getTagData().getList());
        }
        if (options!=null){
            tagItems.clear();
            for (String t:options){
                // Each option is flagged by whether it is already chosen; for example, option a
                // with chosen list [a] gives a selected item.
                tagItems.add(new TagItem(t,selectedTags.contains(t)));
            }
        }
    }

    public List<String> getSelectedTags() {
        return selectedTags;
    }

    public int getMaxSelectCount() {
        return maxSelectCount;
    }

    public void setPersonalityItems(ArrayList<TagItem> personalityItems) {
        this.personalityItems = personalityItems;
    }

    public void setHobbyItems(ArrayList<TagItem> hobbyItems) {
        this.hobbyItems = hobbyItems;
    }
}

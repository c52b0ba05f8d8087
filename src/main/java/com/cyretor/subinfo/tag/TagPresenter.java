/*
 * Builds the tag choices for the tag editor from the offered personal tags and the user's current
 * tags. It also keeps the list of selected tag strings, which the adapter updates and the widget
 * submits. setUserOption triggers buildTagList, so the option is set before the adapter reads the
 * lists. The limit from getMaxSelect is not enforced here; the widget checks it on submit.
 */
package com.cyretor.subinfo.tag;

import android.text.TextUtils;

import com.app.controller.AccosstingController;
import com.app.controller.AppController;
import com.app.iview.BaseView;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.EditInfoB;
import com.app.model.protocol.bean.TagPerfect;
import com.app.presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 页面描述：TagPresenter
 * <p>
 **/
public class TagPresenter extends BasePresenter2 {

    private TagView view;
    private List<TagPerfect> tagPerfects;

    private List<String> tagList = new ArrayList<>();
    private List<String> selectedTags;
    /**
     * Upper bound on the selected count, checked by the widget on submit; up to 10 tags pass.
     */
    private int maxSelectCount = 10;

    private Map<String, String> tagMap = new HashMap<>();

    private AccosstingController controller;

    private EditInfoB editInfo;
    private UserOptionP userOption;

    public TagPresenter(TagView view) {
        this.view = view;
        controller = AppController.getInstance();
        tagPerfects = new ArrayList<>();
        selectedTags = new ArrayList<>();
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

    public void setUserOption(UserOptionP userOption) {
        this.userOption = userOption;
        buildTagList();
    }

    /**
     * Adds one unselected entry per offered tag, in offered order, then marks each offered tag
     * that also appears among the user's tags and copies its text into the selected list; e.g.
     * offered [a, b, c] and user tags [c, a] give entries a, b, c with a and c selected and a
     * selected list of [a, c].
     */
    public void buildTagList() {
        List<String> list1 = userOption.getPersonal_tags().getList();
        List<String> list2 = null;
        // When the user from getUser2 has no personal tags, no entry starts selected.
        if (getUser2().getPersonal_tags() != null) {
            list2 = getUser2().getPersonal_tags().getList();
        }
        for (int i = 0; i < list1.size(); i++) {
            tagPerfects.add(new TagPerfect(list1.get(i), false));
        }
        if (list2 != null) {
            for (int i = 0; i < list1.size(); i++) {
                for (int j = 0; j < list2.size(); j++) {
                    if (TextUtils.equals(list1.get(i), list2.get(j))) {
                        tagPerfects.get(i).setSelect(true);
                        selectedTags.add(list1.get(i));
                    }
                }
            }
        }
    }

    public List<TagPerfect> getTagPerfects() {
        return tagPerfects;
    }

    public List<String> getSelectedTags() {
        return selectedTags;
    }

    public int getMaxSelect() {
        return maxSelectCount;
    }


}

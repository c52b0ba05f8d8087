/*
 * Holds the option lists and chosen positions for the sex and age pickers of the
 * profile-completion screen. The widget fills both lists, and each pick writes its index back here
 * so the picker reopens on the same item. An index of -1 means that picker has not been used yet.
 * The presenter keeps only this state and hands back its view through getIView.
 */
package com.cyretor.login.perfect;

import com.app.presenter.ViewPresenter;
import com.app.view.BaseView;

import java.util.ArrayList;
import java.util.List;

public class PerfectAuthPresenter extends ViewPresenter {

    private PerfectAuthView view;

    private List<String> ageList;
    private List<String> sexList;
    /**
     * -1 marks "never picked"; showPicker then opens the wheel on item 0 instead.
     */
    private int ageIndex = -1;
    private int sexIndex = -1;


    public PerfectAuthPresenter(PerfectAuthView view) {
        this.view = view;
        ageList = new ArrayList<>();
        sexList = new ArrayList<>();
    }


    public List<String> getAgeList() {
        return ageList;
    }

    public void setAgeList(List<String> ageList) {
        this.ageList = ageList;
    }

    public List<String> getSexList() {
        return sexList;
    }

    public void setSexList(List<String> sexList) {
        this.sexList = sexList;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public int getAgeIndex() {
        return ageIndex;
    }

    public void setAgeIndex(int ageIndex) {
        this.ageIndex = ageIndex;
    }

    public int getSexIndex() {
        return sexIndex;
    }

    public void setSexIndex(int sexIndex) {
        this.sexIndex = sexIndex;
    }
}

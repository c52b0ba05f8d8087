/*
 * Loads the quick-reply phrases for a picker and forwards item taps to the view. loadFastWords
 * shows progress, asks the controller for the phrases and, on an error-free reply, appends them to
 * the list that the view reads by position through getFastWord; selectItem only notifies the view
 * and sends nothing.
 */
package com.bravatro.presenter;

import com.app.controller.AccosstingController;
import com.app.controller.AppController;
import com.app.view.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.FastWordListP;
import com.app.model.protocol.bean.FastWord;
import com.app.presenter.BasePresenter2;
import com.bravatro.view.FastWordView;

import java.util.ArrayList;
import java.util.List;

public class FastWordPresenter extends BasePresenter2 {
    private FastWordView view;

    private AccosstingController dataController;

    private List<FastWord> fastWords;

    public FastWordPresenter(FastWordView view) {
        this.view = view;
        dataController = AppController.getAccosstingController();
        fastWords = new ArrayList<>();
    }

    @Override
    public BaseView getView() {
        return view;
    }


    public void loadFastWords() {
        view.showProgress();
        dataController.requestFastWords(new RequestDataCallback() {
            @Override
            public void dataCallback(Object obj) {
                onFastWordsLoaded((FastWordListP) obj);
            }

            public void onFastWordsLoaded(FastWordListP response) {
                // Progress is hidden before the reply is checked, so it closes whatever the
                // outcome.
                view.hideProgress();
                if (handleProtocol(response, true)) {
                    if (response.isErrorNone()) {
                        // Phrases are appended to the list created in the constructor, not used to
                        // replace it.
                        fastWords.addAll(response.getFast_words());
                        view.refreshFastWords();
                    }
                }
            }
        });
    }

    public FastWord getFastWord(int position) {
        return fastWords.get(position);
    }

    public List<FastWord> getFastWords() {
        return fastWords;
    }

    public void selectItem(int position) {
        view.onItemSelected(position);
    }
}

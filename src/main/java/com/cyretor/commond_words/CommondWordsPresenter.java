/*
 * Loads, pages, selects and deletes the user's common words. Every load passes the current page
 * object to AppController.loadWords, and listCallback stores each response as the new page, so
 * each response drives the next request. The words list is shared with the adapter and is the only
 * copy the screen draws from. It grows as pages arrive and shrinks on delete.
 */
package com.cyretor.commond_words;

import android.os.Handler;

import com.app.controller.AccosstingController;
import com.app.controller.AppController;
import com.app.view.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.CommondWordP;
import com.app.model.protocol.bean.CommondWordsInfo;
import com.app.presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

public class CommondWordsPresenter extends BasePresenter2{

    private CommondWordsView view;
    private AccosstingController controller;
    private CommondWordP page;
    private List<CommondWordsInfo> words;
    private RequestDataCallback<CommondWordP> listCallback = new RequestDataCallback<CommondWordP>() {
        @Override
        public void dataCallback(CommondWordP result) {
            onPageLoaded(result);
        }

        public void onPageLoaded(CommondWordP page) {
            if (handleProtocol(page, true)) {
                if (page.isErrorNone()) {
                    // loadFirstPage nulls fast_words before requesting, so a null here marks a
                    // fresh first load and the list is emptied. Example: after two pages of 20
                    // words, a refresh nulls the field, and the reply clears all 40 before adding
                    // its own.
                    if (CommondWordsPresenter.this.page.getFast_words() == null) {
                        CommondWordsPresenter.this.words.clear();
                    }
                    // The reply replaces the page object, so its last-page state is what
                    // loadNextPage and the widget check next.
                    CommondWordsPresenter.this.page = page;
                    if (page.getFast_words() != null) {
                        CommondWordsPresenter.this.words.addAll(page.getFast_words());
                    }
                    view.showWords(page);
                } else {
                    getController().showError(page.getError_reason());
                }
            }
        }
    };

    public CommondWordsPresenter(CommondWordsView view) {
        this.view = view;
        this.controller = AppController.getInstance();
        this.page = new CommondWordP();
        words = new ArrayList<>();
    }

    public void loadFirstPage() {
        page.setFast_words(null);
        controller.loadWords(page, listCallback);
    }

    public void loadNextPage() {
        if (page.isLastPaged()) {
            // No request is sent past the last page; the delayed finish still lets the loading
            // indicator stop.
            notifyDataFinish();
        } else {
            controller.loadWords(page, listCallback);
        }
    }

    public void selectWord(int position) {
        view.onWordSelected(words.get(position).getContent());
    }

    public void notifyDataFinish() {
        // Runs 200 ms later on the looper of the calling thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 已是最后一页时，延迟通知界面结束加载.
                view.requestDataFinish();
            }
        }, 200);
    }

    public void removeWord(int pos){
        // Guards only against an empty list; pos must still be a valid index.
        if (words != null && words.size() > 0){
            words.remove(pos);
        }
    }

    public List<CommondWordsInfo> getWords() {
        return words;
    }

    public CommondWordP getPage() {
        return page;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * The position is captured now and used when the reply arrives. The word's id is sent, and on
     * success that same index is removed before the list redraws. The reply's error_reason is
     * shown in both outcomes.
     */
    public void deleteWord(final int position){
        int id = words.get(position).getId();
        controller.deleteWord(id, new RequestDataCallback<CommondWordP>() {

            @Override
            public void dataCallback(CommondWordP result) {
                onDeleteResult(result);
            }

            public void onDeleteResult(CommondWordP result) {
                if (handleProtocol(result, true) && result.isErrorNone()){
                    removeWord(position);
                    view.refreshWords();
                }
                getController().showError(result.getError_reason());
            }
        });
    }

}

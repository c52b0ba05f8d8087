/*
 * Holds the ranking state for the dialog: the rank type, the page, the last response and an
 * accumulating list of users. Both request methods send the current page and the given type to
 * getTotalList through one shared callback. The callback ends the view's loading state, checks the
 * protocol result, and on success stores the response, appends its ranks and calls onDataLoaded.
 * Callers must clear the list before switching type, as the dialog does.
 */
package com.cyretor.groupchat.totallist;

import com.app.controller.AppController;
import com.app.controller.ChatRequestService;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.TotalListP;
import com.app.model.protocol.bean.UserTotal;
import com.app.presenter.BasePresenter2;
import com.app.view.BaseView;

import java.util.ArrayList;
import java.util.List;

public class TotalListPresenter extends BasePresenter2 {

    /**
     * The adapter and dialog compare these values with TextUtils.equals, and they are passed to
     * getTotalList.
     */
    public static String TYPE_FORTUNE = "fortune";
    public static String TYPE_CHARM = "charm";

    private TotalListView view;

    /**
     * Starts as an empty TotalListP so isLastPaged can be read before the first load.
     */
    private TotalListP response;
    private ChatRequestService controller;

    /**
     * One list instance exists for the presenter's lifetime. The adapter and dialog share it
     * through getRankList, so a clear or append is seen by both.
     */
    private List<UserTotal> rankList;
    private String rankType;
    /**
     * Changed only by setPage. Both request methods send it as it is.
     */
    private int page;

    public TotalListPresenter(TotalListView view) {
        this.view = view;
        this.response = new TotalListP();
        this.rankList = new ArrayList<>();
        this.controller = AppController.getChatRequestService();
    }

    public void setRankType(String type) {
        this.rankType = type;
    }

    public String getRankType() {
        return rankType;
    }

    public void requestRank(String type) {
        this.controller.getTotalList(page, type, callback);
    }

    public void loadNextPage(String type) {
        // When the last response was the last page, no network call is made and only the view's
        // loading state is ended.
        if (response.isLastPaged()) {
            view.requestDataFinish();
            return;
        }
        this.controller.getTotalList(page, type, callback);
    }

    private RequestDataCallback<TotalListP> callback = new RequestDataCallback<TotalListP>() {

        @Override
        public void dataCallback(TotalListP item) {
            handleResponse(item);
        }

        public void handleResponse(TotalListP responses) {
            // Runs before any check, so the loading indicators stop even when the result is an
            // error.
            view.requestDataFinish();
            if (handleProtocol(responses, true)) {
                if (responses.getError() == responses.ERROR_NONE) {
                    if (response == null) {
                        rankList.clear();
                    }
                    response = responses;

                    if (response.getRanks() != null) {
                        // Ranks are appended, not replaced.
                        rankList.addAll(response.getRanks());
                    }

                    view.onDataLoaded(rankList.isEmpty());
                } else {
                    // On an error the reason is shown as a toast, and both the list and the stored
                    // response stay unchanged.
                    view.showToast(responses.getError_reason());
                }
            }
        }
    };


    public TotalListP getResponse() {
        return response;
    }

    public List<UserTotal> getRankList() {
        return rankList;
    }


    public void setPage(int page) {
        this.page = page;
    }

    @Override
    public BaseView getView() {
        return view;
    }

}

/*
 * Fetches a user's gift wall through AccosstingController and keeps the result for the widget: the
 * whole response in giftWall and its gifts in a list that the adapter reads directly. On success
 * the gifts are added to that list and the view is told whether it is empty; on a nonzero error
 * code the view shows the server's reason instead.
 */
package com.cyretor.giftwall;

import com.app.controller.AccosstingController;
import com.app.controller.AppController;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.GiftWall;
import com.app.presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

public class GiftWallPresenter extends BasePresenter2 {

    private GiftWallView view;
    private AccosstingController controller;

    /**
     * Created once and never reassigned, so the adapter's reference stays valid across loads.
     */
    private List<Gift> gifts;
    private GiftWall giftWall;

    public GiftWallPresenter(GiftWallView view) {
        this.view = view;
        controller = AppController.getAccosstingController();
        gifts = new ArrayList<>();
        giftWall = new GiftWall();
    }

    public void loadGiftWall(int id) {
        controller.requestGiftWall(id + "", new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                onGiftWallLoaded((GiftWall) object);
            }

            public void onGiftWallLoaded(GiftWall wall) {
                super.dataCallback(wall);
                if (handleProtocol(wall, true)) {
                    if (wall.getError() == 0) {
                        giftWall = wall;
                        // Gifts are appended to the list already held; nothing here clears it, so
                        // each successful load adds its gifts after any existing ones.
                        gifts.addAll(wall.getGifts());
                        view.onDataChanged(gifts.isEmpty());
                    } else {
                        view.showToast(wall.getError_reason());
                    }
                }
            }
        });
    }

    public GiftWall getGiftWall() {
        return giftWall;
    }

    public List<Gift> getGifts() {
        return gifts;
    }

    @Override
    public BaseView getView() {
        return view;
    }
}

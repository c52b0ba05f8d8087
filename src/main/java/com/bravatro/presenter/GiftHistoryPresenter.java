/*
 * Sends "profile" gift chat-up requests, using a PictureData registered through registerListener
 * as the source of ids. loadGiftHistory fetches the gift history for the picture's id, shows its
 * receiver through the view and plays the gift. accost sends a chat-up to the picture's owner and
 * plays the returned gift, or shows the error reason. In both, the gift is played as a Ring built
 * from its image and svga URLs. Neither sends a request until a source is registered.
 */
package com.bravatro.presenter;

import com.app.controller.AccosstingController;
import com.app.controller.AppController;
import com.app.picture.PictureData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.GiftChatup;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;
import com.app.view.BaseView;
import com.bravatro.view.GiftView2;

/**
 * 送礼物记录
 */

public class GiftHistoryPresenter extends BasePresenter2 {
    private AccosstingController dataController;
    private GiftView2 view;

    private User user;
    private PictureData profileSource;

    public GiftHistoryPresenter(GiftView2 view) {
        super();
        this.view = view;
        dataController = AppController.getAccosstingController();
    }

    public void loadGiftHistory() {
        // With no source yet, nothing is requested and the view gets no callback.
        if (profileSource == null) return;
        // The history uses the picture's getId, while accost uses getUserId for its owner.
        dataController.getGiftChatup("profile", profileSource.getId(),
                new RequestDataCallback() {
                    @Override
                    public void dataCallback(Object object) {
                        handleResponse((GiftChatup) object);
                    }

                    public void handleResponse(GiftChatup giftChatup) {
                        if (handleProtocol(giftChatup, true)) {
                            // An unsuccessful result is dropped silently here, whereas accost
                            // shows its error reason.
                            if (!giftChatup.isSuccess()) return;

                            if (giftChatup.getGift_history() != null) {
                                view.showUserInfo(giftChatup.getGift_history().getReceiver());

                                // The Ring only carries the two gift URLs from the history so
                                // showRing can play it.
                                Ring ring = new Ring();
                                ring.setImage_url(giftChatup.getGift_history().getImage_url());
                                ring.setSvga_url(giftChatup.getGift_history().getSvga_url());

                                getController().showRing(ring, false);
                            }
                        }
                    }
                }
        );
    }

    /**
     * 搭讪图片的主人 (送礼搭讪, "profile" 场景); a success plays the sent gift.
     */
    public void accost() {
        if (profileSource == null) return;
        dataController.sendGiftChatup("profile", profileSource.getUserId(),
                new RequestDataCallback() {
                    @Override
                    public void dataCallback(Object object) {
                        GiftChatup giftChatup = (GiftChatup) object;
                        // A response that handleProtocol rejects ends here without any toast from
                        // this code.
                        if (!handleProtocol(giftChatup, true)) return;
                        if (!giftChatup.isSuccess()) {
                            view.showToast(giftChatup.getError_reason());
                        } else if (giftChatup.getGift_history() != null) {
                            Ring ring = new Ring();
                            ring.setImage_url(giftChatup.getGift_history().getImage_url());
                            ring.setSvga_url(giftChatup.getGift_history().getSvga_url());
                            getController().showRing(ring, false);
                        }
                    }
                });
    }

    /**
     * Returns the same user as getUser.
     */
    public User getSelectedUser() {
        return getUser();
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Only stores the source, replacing any earlier one, for loadGiftHistory and accost to read.
     */
    public void registerListener(PictureData source) {
        profileSource = source;
    }

    @Override
    public BaseView getView() {
        return view;
    }
}

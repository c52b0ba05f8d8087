/*
 * Backs the gift panel. loadRanks fetches the ranks, the count options and the balance into giftsP
 * and ranks and selects the first rank; the getters then serve the panel from that state, and they
 * return empty or null until a load succeeds. Sending goes through send, which posts the chosen
 * gift's catalogue id, the count, a source tag and extraTag for targetUserId, then hands the sent
 * gift to the view. setTargetUserId should run before any send, because the target starts at -1.
 * The nested classes are the reply models of the two requests.
 */
package com.app.presenter;

import com.app.controller.AccosstingController;
import com.app.controller.AppController;
import com.app.iview.GiftComboListener;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.GiftP;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.SelectNumber;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物面板与连击: the gift ranks (tabs), the chosen rank's gifts, the count options and sending.
 * A low balance (-401/-402) goes to the recharge popup through handleProtocol.
 */
public class GiftPresenter extends BasePresenter2 {
    private GiftComboListener view;
    private AccosstingController controller;
    private GiftsP giftsP;
    private List<GiftP> ranks = new ArrayList<>();
    private Rank currentRank;
    /**
     * Stays -1 until setTargetUserId runs, and send posts whatever value it holds at that moment.
     */
    private int targetUserId = -1;
    // 群聊时为群的编号 (GiftView.setup)
    private int selectedNumber;
    /**
     * Never null, because the setter turns null into an empty string, so send always passes a
     * string.
     */
    private String extraTag = "";

    public GiftPresenter(GiftComboListener view) {
        this.view = view;
        controller = AppController.getAccostingController();
    }

    public void loadRanks(String fromType, String typeId) {
        controller.requestGifts(fromType, typeId, new RequestDataCallback<GiftsP>() {
            @Override
            public void dataCallback(GiftsP obj) {
                // Runs before any check, so the view's loading state ends on a null reply and on a
                // failed reply too.
                view.requestDataFinish();
                if (obj == null) {
                    view.showToast(RuntimeData.getInstance().getContext().getString(com.app.base.R.string.net_unable_prompt));
                    return;
                }
                if (handleProtocol(obj, true)) {
                    if (obj.isErrorNone()) {
                        giftsP = obj;
                        // Copies the rank list into a new list, so later changes to the reply do
                        // not reach ranks, and a missing list gives an empty one. The elements are
                        // still Rank objects, which is why they can be cast back below and in
                        // setCurrentRank.
                        ranks = new ArrayList<GiftP>(obj.getRanks() == null ? new ArrayList<Rank>() : obj.getRanks());
                        // The first rank becomes the selected tab, or null when no rank came back;
                        // getGifts turns that null into an empty list.
                        currentRank = ranks.isEmpty() ? null : (Rank) ranks.get(0);
                        // The balance shown here comes from this reply, while getDiamondAmount
                        // reads the stored user instead.
                        view.onDiamondsUpdated(obj.getDiamond());
                    } else {
                        view.showToast(obj.getError_reason());
                    }
                }
            }
        });
    }

    public void sendGift(Gift gift, int num, String fromType) {
        send(gift, num, fromType);
    }

    /**
     * 连击再送: the session id names the combo the gift belongs to
     */
    public void doSendGift(Gift gift, int num, String sessionId) {
        // A null session id becomes the literal "combo", passed in the slot where sendGift passes
        // its source type.
        send(gift, num, sessionId == null ? "combo" : sessionId);
    }

    private void send(Gift gift, int num, String fromType) {
        if (gift == null) {
            return;
        }
        // Only a RankGift carries a catalogue id, so any other Gift is sent with id 0.
        int giftId = gift instanceof RankGift ? ((RankGift) gift).getId() : 0;
        view.showProgress(com.app.base.R.string.loading, true, true);
        controller.sendGift(targetUserId, giftId, num, fromType, extraTag, new RequestDataCallback<SendGiftP>() {
            @Override
            public void dataCallback(SendGiftP obj) {
                // Hides the progress shown before the request, whatever the reply turns out to be.
                view.hideProgress();
                if (handleProtocol(obj, true)) {
                    if (obj.isErrorNone()) {
                        view.onGiftSent(obj.getGift());
                    } else {
                        view.showToast(obj.getError_reason());
                    }
                }
            }
        });
    }

    public void showToastMessage(int resId) {
        view.showToast(RuntimeData.getInstance().getContext().getString(resId));
    }

    public List<GiftP> getRanks() {
        return ranks;
    }

    public Rank getCurrentRank() {
        return currentRank;
    }

    /**
     * Casts the tab back to Rank, so a GiftP that is not a Rank throws ClassCastException.
     */
    public void setCurrentRank(GiftP rank) {
        currentRank = (Rank) rank;
    }

    /**
     * 当前分类的礼物 (empty before the ranks arrive)
     */
    public List<RankGift> getGifts() {
        // When a list exists, the method returns the rank's own list rather than a copy, so
        // changes made through it alter the rank.
        if (currentRank == null || currentRank.getGifts() == null) {
            return new ArrayList<>();
        }
        return currentRank.getGifts();
    }

    public Gift getGift(int index) {
        // Throws IndexOutOfBoundsException for an index outside the current rank's gifts, and for
        // any index before the ranks load.
        return getGifts().get(index);
    }

    public List<SelectNumber> getNumberOptions() {
        if (giftsP == null || giftsP.getNumbers() == null) {
            return new ArrayList<>();
        }
        return giftsP.getNumbers();
    }

    /**
     * Returns null until loadRanks has stored a successful reply.
     */
    public Recharge getRecharge() {
        return giftsP == null ? null : giftsP.getRecharge();
    }

    public int getDiamondAmount() {
        // Returns 0 when either the user or its diamond info is missing; for example, a user with
        // no diamond_info gives 0.
        User user = getUser2();
        UserItem diamond = user == null ? null : user.getDiamond_info();
        return diamond == null ? 0 : diamond.getAmount();
    }

    public int getTargetUserId() {
        return targetUserId;
    }

    public void setTargetUserId(int targetUserId) {
        this.targetUserId = targetUserId;
    }

    public int getSelectedNumber() {
        return selectedNumber;
    }

    public void setSelectedNumber(int selectedNumber) {
        this.selectedNumber = selectedNumber;
    }

    public void setExtraTag(String extraTag) {
        this.extraTag = extraTag == null ? "" : extraTag;
    }

    /**
     * 礼物列表: ranks (tabs with their gifts), count options and the balance
     */
    public static class GiftsP extends BaseProtocol {
        private List<Rank> ranks;
        private List<SelectNumber> numbers;
        private int diamond;

        public List<Rank> getRanks() {
            return ranks;
        }

        public void setRanks(List<Rank> ranks) {
            this.ranks = ranks;
        }

        public List<SelectNumber> getNumbers() {
            return numbers;
        }

        public void setNumbers(List<SelectNumber> numbers) {
            this.numbers = numbers;
        }

        public int getDiamond() {
            return diamond;
        }

        public void setDiamond(int diamond) {
            this.diamond = diamond;
        }
    }

    /**
     * 一个礼物分类: type "vip_gifts" shows the VIP mark
     */
    public static class Rank extends GiftP {
        private String type;
        private List<RankGift> gifts;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public List<RankGift> getGifts() {
            return gifts;
        }

        public void setGifts(List<RankGift> gifts) {
            this.gifts = gifts;
        }
    }

    /**
     * 可送的礼物 (with its catalogue id)
     */
    public static class RankGift extends Gift {
        private int id;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }

    /**
     * 送礼结果: the gift sent, diamond_amount = balance afterwards
     */
    public static class SendGiftP extends BaseProtocol {
        private RankGift gift;

        public RankGift getGift() {
            return gift;
        }

        public void setGift(RankGift gift) {
            this.gift = gift;
        }
    }
}

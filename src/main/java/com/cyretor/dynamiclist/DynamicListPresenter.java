/*
 * Loads a paged feed of posts into a list shared with the view, and carries out actions on single
 * posts: chatup gift, like, follow, block and the more menu. Feed pages come from the
 * AccosstingController by type while feedTag is empty, and from the feed controller by tag once it
 * is set. dynamicList holds the last accepted page and is passed back as paging state. When its
 * feeds are null, a reload is under way, so the next result clears the list first. Action results
 * change the Dynamic and User objects in the list in place, then notify the view by position.
 */
package com.cyretor.dynamiclist;

import android.text.TextUtils;

import com.app.controller.AccosstingController;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.GiftChatup;
import com.app.model.protocol.bean.Like;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

public class DynamicListPresenter extends BasePresenter2 {

    private DynamicListView view;
    private AccosstingController controller;
    /**
     * Null feeds here mean the next accepted page replaces the list rather than being added to it.
     */
    private DynamicListP dynamicList;
    private List<Dynamic> dynamics;
    /**
     * An empty tag selects the type-based request; any other value is sent as the tag to the feed
     * controller.
     */
    private String feedTag = "";
    private int position = -1;
    private User currentUser;
    /**
     * Set when the list was cleared (event 18); the next time the page shows it reloads.
     */
    private boolean needRefresh;

    public DynamicListPresenter(DynamicListView view) {
        this.view = view;
        this.controller = com.app.controller.AppController.getAccosstingController();
        this.dynamicList = new DynamicListP();
        this.dynamics = new ArrayList<Dynamic>();
    }

    public void setFeedTag(String feedTag) {
        this.feedTag = feedTag;
    }

    public void applyList(DynamicListP p) {
        if (p == null) {
            return;
        }
        // A positive expiry becomes the tag, e.g. 42 gives "42", so later refreshes and load-mores
        // go to the feed controller.
        if (p.getExpired_at() > 0) setFeedTag(String.valueOf(p.getExpired_at()));
        if (dynamicList.getFeeds() == null) {
            dynamics.clear();
        }
        dynamicList = p;
        if (p.getFeeds() != null) {
            this.dynamics.addAll(p.getFeeds());
        }
        // Unlike feedCallback, this applies the page without a page-number check and always passes
        // -2, the value feedCallback uses after clearing.
        view.showDataState(dynamics.isEmpty(), -2);
    }

    public void refreshFeeds(String type) {
        // Marks the reload, so feedCallback clears the list and accepts whatever page comes back.
        dynamicList.setFeeds(null);
        view.showProgress();
        // TextUtils.isEmpty treats null and "" alike, so a null tag also selects the type-based
        // request.
        if (TextUtils.isEmpty(feedTag)) {
            controller.requestFeeds(type, dynamicList, feedCallback);
        } else {
            com.app.controller.AppController.getFeedController().requestFeeds(feedTag, dynamicList, feedCallback);
        }
    }

    public void loadMoreFeeds(String type) {
        view.showProgress();
        // Past the last page nothing is requested, but the view is still told that loading ended.
        if (dynamicList.isLastPaged()) {
            view.requestDataFinish();
        } else {
            if (TextUtils.isEmpty(feedTag)) {
                controller.requestFeeds(type, dynamicList, feedCallback);
            } else {
                com.app.controller.AppController.getFeedController().requestFeeds(feedTag, dynamicList, feedCallback);
            }
        }
    }

    /**
     * 送礼搭讪
     */
    public void sendChatup(final int position) {
        Dynamic dynamic = getDynamic(position);
        if (dynamic == null) {
            return;
        }
        User user = dynamic.getUser();
        if (user == null) {
            return;
        }
        // Runs only for a valid position whose post has a user; position is final because the
        // callback reports it back to the view.
        controller.requestChatup("feed", user.getId(), new RequestDataCallback<GiftChatup>() {

            @Override
            public void dataCallback(GiftChatup object) {
                onChatupResult(object);
            }

            public void onChatupResult(GiftChatup p) {
                if (handleProtocol(p, true)) {
                    if (p.isSuccess()) {
                        view.updateChatup(true, position);
                        // A Ring is built and passed to showRing only when the response carries a
                        // gift history, copying that history's image and SVGA URLs.
                        if (p.getGift_history() != null) {
                            Ring ring = new Ring();
                            ring.setImage_url(p.getGift_history().getImage_url());
                            ring.setSvga_url(p.getGift_history().getSvga_url());
                            getController().showRing(ring, false);
                        }
                    } else {
                        view.showToast(p.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * 点赞动态
     */
    public void likeDynamic(int position) {
        Dynamic dynamic = getDynamic(position);
        if (dynamic == null) {
            return;
        }
        likeFeed(position, dynamic.getId());
    }

    /**
     * 动态更多选项
     */
    public void openDynamic(int position) {
        Dynamic dynamic = getDynamic(position);
        if (dynamic == null) {
            return;
        }
        view.showMoreMenu(dynamic);
    }

    /**
     * 关注或取消关注
     */
    public void toggleFollow(User user) {
        if (user == null) {
            return;
        }
        // The choice follows the passed user's current flag.
        if (user.isFollowing()) {
            unfollowUser(user);
        } else {
            followUser(user);
        }
    }

    /**
     * 关注
     */
    public void followUser(final User user) {
        controller.requestFollow(user.getId(), new RequestDataCallback<BaseProtocol>() {

            @Override
            public void dataCallback(BaseProtocol object) {
                onFollowResult(object);
            }

            public void onFollowResult(BaseProtocol p) {
                if (handleProtocol(p, true)) {
                    if (p.getError() == 0) {
                        // On success every post by this author is updated, not just the tapped
                        // one.
                        updateFollowState(user, true);
                    }
                    // The server's message is shown on success and on failure alike.
                    view.showToast(p.getError_reason());
                }
            }
        });
    }

    /**
     * 取消关注
     */
    public void unfollowUser(final User user) {
        controller.requestUnfollow(user.getId(),
                new RequestDataCallback<BaseProtocol>() {

                    @Override
                    public void dataCallback(BaseProtocol object) {
                        onUnfollowResult(object);
                    }

                    public void onUnfollowResult(BaseProtocol p) {
                        if (handleProtocol(p, true)) {
                            if (p.getError() == 0) {
                                updateFollowState(user, false);
                            }
                            view.showToast(p.getError_reason());
                        }
                    }
                });
    }


    public void updateFollowState(User user, boolean following) {
        for (Dynamic dynamic : getDynamics()) {
            // Matches on user id, so e.g. three posts by user 7 all change together.
            if (dynamic.getUser() != null && dynamic.getUser().getId() == user.getId()) {
                dynamic.getUser().setFollowing(following);
            }
        }
    }

    public void updateBlackState(User user, boolean following) {
        for (Dynamic dynamic : getDynamics()) {
            if (dynamic.getUser() != null && dynamic.getUser().getId() == user.getId()) {
                dynamic.getUser().setBlacking(following);
            }
        }
    }


    /**
     * 屏蔽或取消屏蔽
     */
    public void toggleBlock(User user) {
        if (user == null) {
            return;
        }
        if (user.isBlacking()) {
            unblockUser(user);
        } else {
            blockUser(user);
        }
    }

    /**
     * 屏蔽用户
     */
    public void blockUser(final User user) {
        controller.requestBlock(user.getId(),
                new RequestDataCallback<BaseProtocol>() {

                    @Override
                    public void dataCallback(BaseProtocol object) {
                        onBlockResult(object);
                    }

                    public void onBlockResult(BaseProtocol p) {
                        if (handleProtocol(p, true)) {
                            if (p.getError() == 0) {
                                // The passed user is flagged directly, as well as every listed
                                // post with the same id.
                                user.setBlacking(true);
                                updateBlackState(user, true);
                            }
                            view.showToast(p.getError_reason());
                        }
                    }
                });
    }

    /**
     * 取消屏蔽用户
     */
    public void unblockUser(final User user) {
        controller.requestUnblock(
                user.getId(),
                new RequestDataCallback<BaseProtocol>() {

                    @Override
                    public void dataCallback(BaseProtocol object) {
                        onUnblockResult(object);
                    }

                    public void onUnblockResult(BaseProtocol p) {
                        if (handleProtocol(p, true)) {
                            if (p.getError() == 0) {
                                updateBlackState(user, false);
                            }
                            view.showToast(p.getError_reason());
                        }
                    }
                });
    }

    /**
     * 点赞
     */
    public void likeFeed(int position, String feedId) {
        Dynamic dynamic = getDynamic(position);
        cacheDynamic(dynamic);
        // applyLike looks the position up again when the result arrives.
        controller.requestLike(feedId, "from_dynamic", new RequestDataCallback<Like>() {

            @Override
            public void dataCallback(Like object) {
                onLikeResult(object);
            }

            public void onLikeResult(Like p) {
                if (handleProtocol(p, false)) {
                    // Success is read from getError_code here, not from getError as in the other
                    // callbacks.
                    if (p.getError_code() == 0) {
                        applyLike(true, p, position);
                    } else {
                        view.showToast(p.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * 点赞
     */
    public void applyLike(boolean isMine, Like like, int position) {
        Dynamic dynamic = getDynamic(position);
        // Skipped when the position is no longer in the list by the time the result arrives.
        if (dynamic == null) {
            return;
        }
        // The count comes from the server response rather than being raised locally.
        dynamic.setLike_num(like.getLike_num());
        dynamic.setIs_like(isMine);
        view.updateLike(true, position);
    }

    /**
     * Shared by refresh and load-more, so the same acceptance rules apply to both request sources.
     */
    private RequestDataCallback<DynamicListP> feedCallback = new RequestDataCallback<DynamicListP>(false, false, this) {
        @Override
        public void dataCallback(DynamicListP object) {
            onFeedResult(object);
        }

        public void onFeedResult(DynamicListP p) {
            if (handleProtocol(p, true)) {
                if (p.getError() == 0) {
                    // -1 for an added page, -2 once the list has been cleared for a reload.
                    int state = -1;
                    if (dynamicList.getFeeds() == null) {
                        dynamics.clear();
                        state = -2;
                    }
                    // A reload is always accepted. Otherwise a page is dropped if its number
                    // equals the stored one: e.g. with page 2 stored, if two replies for page 3
                    // arrive, only the first is added.
                    if (dynamicList.getFeeds() == null || dynamicList.getCurrent_page() != p.getCurrent_page()) {
                        dynamicList = p;
                        if (p.getFeeds() != null) {
                            dynamics.addAll(p.getFeeds());
                        }
                        // Tabs from every accepted page are handed to the view.
                        view.onTabMenusLoaded(p.getTabs());
                        view.showDataState(dynamics.isEmpty(), state);
                    }
                } else {
                    view.showToast(p.getError_reason());
                }
            }
        }
    };


    public List<Dynamic> getDynamics() {
        return dynamics;
    }

    public Dynamic getDynamic(int position) {
        // Out-of-range positions, including negative ones, yield null instead of throwing.
        if (position < dynamics.size() && position >= 0) {
            return dynamics.get(position);
        }
        return null;
    }

    public User getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(User currentUser) {
        this.currentUser = currentUser;
    }

    public DynamicListP getDynamicList() {
        return dynamicList;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void setTabUrl(String url) {
        setFeedTag(url);
    }

    public void loadCachedData(DynamicListP p) {
        applyList(p);
    }

    /**
     * 从第一页重新加载
     */
    public void refreshData(String type) {
        needRefresh = false;
        // A fresh paging object restarts from the first page; refreshFeeds then nulls its feeds as
        // well.
        dynamicList = new DynamicListP();
        refreshFeeds(type);
    }

    public void loadMoreData(String type) {
        loadMoreFeeds(type);
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    /**
     * 清空列表, 页面下次显示时重新加载
     */
    public void resetData() {
        // Only the list is emptied; dynamicList keeps its paging state until refreshData replaces
        // it.
        dynamics.clear();
        needRefresh = true;
    }

    /**
     * Same as mergeCachedState; it only patches posts already in the list, so it belongs after
     * pages are loaded.
     */
    public void checkState() {
        mergeCachedState();
    }

    public DynamicListP getDynamicListP() {
        return getDynamicList();
    }

    /**
     * 用本地缓存补齐动态的点赞、评论和打赏状态
     */
    public void mergeCachedState() {
        for (Dynamic item : dynamics) {
            // Cache keys join the id from getUser2() and the post id, e.g. user 12 and post 88
            // give "12_88".
            String key = getUser2().getId() + "_" + item.getId();
            Dynamic cached = getController().getCachedDynamic(key);
            // Posts with no cached entry keep their server values; cached ones take the like
            // state, like count, comment count and ring state.
            if (cached != null) {
                item.setIs_like(cached.isIs_like());
                item.setLike_num(cached.getLike_num());
                item.setComment_num(cached.getComment_num());
                item.setIs_ringed(cached.isIs_ringed());
            }
        }
    }
}

package com.app.controller.routing;

import com.app.callback.ActionCallback;
import com.app.controller.AppController2;
import com.app.controller.FunctionRouter;
import com.app.model.form.PayForm;
import com.app.model.protocol.bean.UserForm;
import com.app.model.protocol.bean.UserTa;

/**
 * 路由基类. The pages each route opens are the app router's (abstract here).
 */
public abstract class BaseRouter implements FunctionRouter {

    protected AppController2 controller = AppController2.getInstance();

    public AppController2 getAppController() {
        return controller;
    }

    @Override
    public void onResume() {
    }

    /**
     * 基类不处理任何地址
     */
    @Override
    public boolean routeUrl(String url, String topTitle, ActionCallback callback) {
        return false;
    }

    /**
     * 基类不支持其它支付方式
     */
    @Override
    public boolean payByType(PayForm form) {
        return false;
    }

    public abstract WeexNavigator getWeexNavigator();

    public abstract void logout();

    public abstract void openHome(String tab);

    public abstract void openWebView(String url, boolean webStyle);

    public abstract void openBrowser(String url);

    public abstract void openDiamondProducts(String url, boolean webStyle);

    public abstract void openVipProducts(String url, boolean webStyle);

    public abstract void openTabbar(String url);

    public abstract void openMyFeeds();

    public abstract void openCustomerService();

    public abstract void openCustomerService(int type);

    public abstract void openBeautyProperties();

    public abstract void openUserProfile(int userId);

    public abstract void openCompleteProfile();

    public abstract void openMobileAuth();

    public abstract void openSettings();

    public abstract void openAuthInfo();

    public abstract void openEditProfile();

    public abstract void openEditProfile(String open);

    public abstract void openCharm();

    public abstract void openFortune();

    public abstract void openVisitors();

    public abstract void openGroupList();

    public abstract void openFollowings(String type);

    public abstract void openFriends();

    public abstract void openFriendsForAuthVersion();

    public abstract void openChat(UserForm form);

    public abstract void openChatForAuthVersion(UserForm form);

    public abstract void openAdvises();

    public abstract void openGuards();

    public abstract void openInvite(String type);

    public abstract void openNobleSetting();

    public abstract void showFastDialog(String type);

    public abstract void openAboutUs();

    public abstract void openRingMessages();

    public abstract void openBlacklist();

    public abstract void openIdCardAuth();

    public abstract void openFans();

    public abstract void openFansForAuthVersion();

    public abstract void openGolden();

    public abstract void openRealPersonAuth();

    public abstract void openSendFeed();

    public abstract void openUserFeeds(UserTa userTa);

    public abstract void enterGroup(String id, String title);

    public abstract void openAudioPrice();

    public abstract void openPrivacySettings();

    public abstract void openChatMatch();

    public abstract void openCompleteReward();

    public abstract void openChatSettings();

    public abstract void openFastAudioMessage(String id);

    public abstract void openFastImageMessage(String id);

    public abstract void openFastTextMessage(String id);

    public abstract void openFastTransferMessage(String id);

    public abstract void openFastMessages();

    /**
     * 页面内打开 (web/js pages)
     */
    public interface WeexNavigator {
        void open(String url, String title, boolean hideLeft);

        void open(String url, String title, boolean hideLeft, boolean hideRight);
    }
}

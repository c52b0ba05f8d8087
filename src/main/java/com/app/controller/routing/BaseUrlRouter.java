package com.app.controller.routing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.app.MiniProgramPayManager;
import com.app.activity.BaseActivity;
import com.app.activity.CoreActivity;
import com.app.activity.SimpleCoreActivity;
import com.app.alipay.AliPayManager;
import com.app.base.R;
import com.app.callback.ActionCallback;
import com.app.controller.AppController;
import com.app.controller.AppController2;
import com.app.controller.FunctionRouter;
import com.app.dialog.WebViewDialogFragment;
import com.app.download.ApkDownloader;
import com.app.download.ApkInfo;
import com.app.handler.MainHandlerHelper;
import com.app.listener.DynamicListener;
import com.app.push.MessageManager;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.WeexCallbackDataB;
import com.app.model.dao.DaoManager;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.form.PayForm;
import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.UpdateP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.AuthVersion;
import com.app.model.protocol.bean.ClientUrl;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.Fish;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.Operation;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.ThirdLogin;
import com.app.model.protocol.bean.TipPopup;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserForm;
import com.app.model.protocol.bean.UserTa;
import com.app.toast.ToastHelper;
import com.app.util.BaseUtil;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.util.Util;
import com.app.util.WeexUtil;
import com.app.web.WebController;
import com.app.wxpay.WxPayManager;

import java.util.List;
import java.util.Map;

/**
 * Subclasses supply every UI action declared abstract below; this class keeps the URL dispatch,
 * camera tracking, payment delegation and APK download flow that those actions are reached from.
 */
public abstract class BaseUrlRouter extends BaseRouter implements FunctionRouter {

    /**
     * Listener handed to each WebViewDialogFragment created in openWebViewDialog; it is set
     * through setActivityNavigator or setDynamicListener, not through setNavigator.
     */
    protected DynamicListener activityNavigator;
    // H5和原生交互使用
    public WebController webController;
    /**
     * Stays null until initialize obtains it from the application context, which is why onResume
     * and onPause test it before registering or unregistering the callback.
     */
    private CameraManager cameraManager;
    /**
     * Holds the popup most recently shown by openWebViewDialog, so that opening a new popup can
     * first dismiss the old one.
     */
    private WebViewDialogFragment webViewDialog;
    /**
     * Written by setNavigator and addDynamicListener and cleared by clearNavigator; it is separate
     * from activityNavigator, which is what the popup dialog actually receives.
     */
    protected DynamicListener navigator;
    /**
     * Writes the "camera_is_used" temp flag that isCameraUsed reads. Each event overwrites the
     * flag, so with several camera ids the value reflects only the most recent event: one camera
     * becoming unavailable and then another becoming available leaves it false.
     */
    private CameraManager.AvailabilityCallback cameraAvailabilityCallback = new CameraManager.AvailabilityCallback() {
        @Override
        public void onCameraAvailable(String cameraId) {
            super.onCameraAvailable(cameraId);
            MLog.i("shizhe", "onCameraAvailable " + cameraId);
            controller.putTempData("camera_is_used",false);
        }

        @Override
        public void onCameraUnavailable(String cameraId) {
            super.onCameraUnavailable(cameraId);
            MLog.i("shizhe", "onCameraUnavailable " + cameraId);
            controller.putTempData("camera_is_used",true);
        }
    };
    /**
     * Single callback shared by every startApiRequest call; it inspects the returned protocol
     * object and chooses one UI reaction from its error code.
     */
    private RequestDataCallback<BaseProtocol> apiResultCallback = new RequestDataCallback() {
        @Override
        public void dataCallback(Object object) {
            BaseProtocol result = (BaseProtocol) object;
            handleResult(result);
        }

        public void handleResult(BaseProtocol result) {
            // Runs the base callback's default handling before the code-specific checks below.
            super.dataCallback(result);
            if (result != null) {
                // Codes -401 and -402 both open the recharge popup with the attached recharge data
                // and return at once, so no error page or toast follows for them; -2 likewise only
                // shows the tip popup and -403 is consumed silently.
                if (result.getError_code() == -401 || result.getError_code() == -402) {// 弹充钱框
                    showRecharge(result.getRecharge());
                    return;
                }

                if (result.getError_code() == -2) {
                    showTipPopup(result.getTip_popup());
                    return;
                }

                if (result.getError_code() == -403) {
                    return;
                }

                // Any other code reaches here, including a successful one; an error_url opens
                // through openUrl and an error_reason then toasts on a BaseActivity, so a result
                // carrying both does both, e.g. code -1 with a URL and a reason opens the page and
                // shows the toast.
                if (!TextUtils.isEmpty(result.getError_url())) {
                    openUrl(result.getError_url());
                }

                Activity activity = RuntimeData.getInstance().getCurrentActivity();
                if (activity instanceof BaseActivity) {
                    if (!TextUtils.isEmpty(result.getError_reason())) {
                        ((BaseActivity) activity).showToast(result.getError_reason());
                    }
                }
            }
        }
    };

    public void setNavigator(DynamicListener navigator) {
        this.navigator = navigator;
    }

    public void clearNavigator() {
        this.navigator = null;
    }

    /**
     * Despite the similar names, addDynamicListener fills navigator while setDynamicListener fills
     * activityNavigator.
     */
    public void addDynamicListener(DynamicListener navigator) {
        setNavigator(navigator);
    }

    public void setDynamicListener(DynamicListener navigator) {
        setActivityNavigator(navigator);
    }

    /**
     * Depends on findDynamic, which returns null unless a subclass overrides it.
     */
    public Dynamic getCachedDynamic(String key) {
        return findDynamic(key);
    }

    public void setActivityNavigator(DynamicListener navigator) {
        this.activityNavigator = navigator;
    }

    /**
     * Returns false when the temp key was never written, holds null, or holds a non-Boolean value,
     * the last case because the ClassCastException is caught.
     */
    public boolean isCameraUsed() {
        Boolean result = false;
        try {
            result = (Boolean) AppController2.getInstance().getTempData("camera_is_used",false);
            if (result == null) result = false;
        }catch (Exception e){
            result = false;
        }
        return result;
    }

    /**
     * Forces the API version string to "2.0" and loads user info before the camera callback is
     * registered; passing a null handler makes CameraManager deliver callbacks on the calling
     * thread's looper.
     */
    @Override
    public void initialize() {
        RuntimeData.getInstance().getAppConfig().getDebug();
        getAppController().getAppConfig().api_version = "2.0";
        BaseRuntimeData.getInstance().initUserInfo();
        cameraManager = (CameraManager) RuntimeData.getInstance().getContext().getSystemService(Context.CAMERA_SERVICE);
        cameraManager.registerAvailabilityCallback(cameraAvailabilityCallback, null);
    }


    @Override
    public void onResume() {
        super.onResume();
        if (null != cameraManager) {
            // Re-registers the callback removed in onPause, so camera events that happen while
            // paused are not recorded and the flag can be stale until this runs.
            cameraManager.registerAvailabilityCallback(cameraAvailabilityCallback, null);
        }
        MessageManager.getInstance().refresh();
        // The stored launcher debug preference is applied only when the config is not already in
        // debug mode, so this step can switch debug on but never switches it off.
        boolean defaultValue = SPManager.getInstance().getBoolean("launcher_start_debug");
        if (!getAppController().getAppConfig().getDebug()) {
            getAppController().getAppConfig().setDebug(defaultValue);
        }
    }

    @Override
    public void fetchGeneralResult(RequestDataCallback<GeneralResultP> callback) {
        AppController.getUserController().fetchGeneralResult(callback);
    }

    @Override
    public void loginThirdParty(ThirdLogin thirdParty, String weexCallback, ActionCallback callback) {
        // A null user result is ignored; error 0 with a non-null callback passes sid, user_id,
        // mobile and is_profile_complete to the Weex function named by weexCallback, and any other
        // error shows the server's reason as a toast.
        AppController.getUserController().thirdLogin(thirdParty, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                User result = (User) object;
                onLoginResult(result);
            }

            public void onLoginResult(final User item) {
                if (item == null) {
                    return;
                }
                if (item.getError() == 0) {
                    MLog.i("ansen", "第三方登录成功 sid:" + item.getSid() + " callback:" + callback);
                    if (null != callback) {
                        WeexCallbackDataB callbackData = new WeexCallbackDataB();
                        try {
                            callbackData.put("sid", item.getSid());
                            callbackData.put("user_id", item.getId());
                            callbackData.put("mobile",item.getMobile());
                            callbackData.put("is_profile_complete",item.isIs_profile_complete());
                            MLog.i("ansen", "设置sid");
                        } catch (com.alibaba.fastjson.JSONException e) {
                            e.printStackTrace();
                        }
                        MLog.i("ansen", "回掉。。。。");
                        callback.weexCallback(weexCallback, callbackData);
                    }
                } else {
                    ToastHelper.getInstance().showToast(RuntimeData.getInstance().getCurrentActivity(), item.getError_reason(), R.layout.toast_msg, R.id.txt_toast_message);
                }
            }
        });
    }


    /**
     * 按协议前缀分发 url
     *
     * @param url -- browser://file/captcha.html
     *            -- task://mobile_auth
     *            -- https://www.baidu.com
     */
    @Override
    public void openWeex(String url, String topTitle, String params, ActionCallback callback, boolean isHideLeft, boolean isHideRight) {
        MLog.i("ansen", "openWeex:" + url + "  callback:" + callback);
        // An empty or null url is treated as a request to close the current page rather than to
        // navigate.
        if (TextUtils.isEmpty(url)) {
            controller.getCurrentActivity().finish();
            return;
        }

        if (url != null && url.startsWith("tab://")) {
            String matchedUrl = RuntimeData.getInstance().getWeexAdapter().matchTabUrl(url);
            if (!TextUtils.isEmpty(matchedUrl)) {
                url = matchedUrl;
            }
        }

        if (url.startsWith("www.") || url.startsWith("http://") || url.startsWith("https://")) {
            if (null != getWeexNavigator()) {
                getWeexNavigator().open(url, topTitle, isHideLeft);
            } else {
                openWebView(url, url.startsWith("http://"));
            }
        }else if (url.startsWith("apk://")) {
            downloadApk(url.replace("apk://", "http://"), "", "", false);
        }else if (url.startsWith("apks://")) {
            downloadApk(url.replace("apks://", "https://"), "", "", false);
        } else if (url.startsWith("browser://")) {
            // Both browser schemes go through resolveUrl first, which either swaps the scheme or
            // builds a full server address from the path.
            openBrowser(resolveUrl(url));
        } else if (url.startsWith("browsers://")) {
            openBrowser(resolveUrl(url));
        } else if (url.startsWith("url://")) {
            if (url.equals("url://m/products/diamond")) {
                openDiamondProducts(url, true);
            } else if (url.equals("url://m/products/vip")) {
                openVipProducts(url, true);
            } else {
                openWebView(url, true);
            }
        } else if (url.startsWith("urls://")) {
            openWebView(url, false);
        } else if (url.startsWith("app://")) {
            // The params argument is forwarded in the topTitle position of routeUrl, and the
            // boolean routeUrl returns is not used here.
            routeUrl(url,params,callback);
        } else if (url.startsWith("js://") || url.endsWith(".js")) {
            // Script pages open only when a Weex navigator exists; without one the address is
            // dropped without any message.
            if (null != getWeexNavigator()) {
                getWeexNavigator().open(url, topTitle, isHideLeft);
            }
        } else if (url.startsWith("tabbar://")) { // 主导航
            openTabbar(url);
        } else if (url.startsWith("task://")) { // Weex跳转
            if (null != getWeexNavigator()) {
                getWeexNavigator().open(resolveUrl(url), topTitle, true, true );
            }
        }  else if (url.startsWith("view://")) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url));
            startIntent(intent);
        } else if (url.startsWith("api://")) {
            // Responses to this request are handled asynchronously by apiResultCallback.
            startApiRequest(url);
        } else if (url.startsWith("popup://")) {
            openWebViewDialog(url);
        } else if (url.startsWith("tel:") || url.startsWith("mailto:")
                || url.startsWith("geo:")) {
            // Phone, mail and map addresses are left to whichever system app handles ACTION_VIEW
            // for that scheme.
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url));
            startIntent(intent);
        } else {

            // Any unrecognised scheme shows the invalid-code message, but only when the current
            // page is a SimpleCoreActivity; otherwise nothing visible happens.
            Activity activity = RuntimeData.getInstance().getCurrentActivity();
            if (RuntimeData.getInstance().getCurrentActivity() != null) {
                if (activity instanceof SimpleCoreActivity) {
                    ((SimpleCoreActivity) activity).showToast(com.app.core.R.string.qr_invalid);
                }
            }
        }
    }

    /**
     * 启动意图
     * @param intent
     */
    private void startIntent(Intent intent) {
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK; // 从应用 context 启动需要新任务
        // SINGLE_TOP keeps a repeated open of the activity already on top of the stack from
        // creating a second instance of it.
        flags |= Intent.FLAG_ACTIVITY_SINGLE_TOP;
        intent.addFlags(flags);
        RuntimeData.getInstance().getContext().startActivity(intent);
    }

    /**
     * 处理URL
     * @param url
     * @return
     */
    private String resolveUrl(String url){
        String result = "";
        if (url.startsWith("browser://")) {
            if (WeexUtil.hasDomainName(url)) {
                result = url.replace("browser://", "http://");
            } else {
                url = url.replace("browser://", "");
                result = getAppController().getFullUrl(url);
            }
        } else if (url.startsWith("browsers://")) {
            if (WeexUtil.hasDomainName(url)) {
                result = url.replace("browsers://", "https://");
            } else {
                url = url.replace("browsers://", "");
                result = getAppController().getFullUrl(url);
            }
        } else if (url.startsWith("url://")) {
            if (WeexUtil.hasDomainName(url)) {
                result = url.replace("url://", "http://");
            } else {
                url = url.replace("url://", "");
                result = getAppController().getFullUrl(url);
            }
        } else if (url.startsWith("urls://")) {
            if (WeexUtil.hasDomainName(url)) {
                result = url.replace("urls://", "https://");
            } else {
                url = url.replace("urls://", "");
                result = getAppController().getFullUrl(url);
            }
        } else if (url.startsWith("task://")) {
            result = url.replace("task://", "js://");
        }

        return result;
    }

    public WebController getWebController() {
        return webController;
    }

    public boolean hasWebController() {
        return !(webController == null);
    }

    @JavascriptInterface
    public String getClientUrl(String url) {
        MLog.i("ansen", "111回掉客户端:" + url);
        getAppController().getFunctionRouter().openUrl(url);
        return "JsCallback";
    }

    @Override
    public boolean routeUrl(String url, String topTitle, ActionCallback callback) {
        // The base router gets the first chance at every address, and an empty address counts as
        // handled. After that, each test is a prefix match in source order, so specific paths must
        // stay above broader ones: guards/ranking above guards, daily_bonus/vip above daily_bonus,
        // feeds/send above feeds, and each fast_messages subpath above fast_messages.
        if (super.routeUrl(url, topTitle, callback)) {
            return true;
        }

        if (TextUtils.isEmpty(url)) {
            return true;
        }

        if (url.startsWith("app://main/home")) {
            ClientUrl curUrl = new ClientUrl(url);
            // A missing "key" query passes null to openHome.
            String tab = curUrl.getQuery("key");
            openHome(tab);
            return true;
        }

        if (url.startsWith("app://open_notice")) {
            BaseUtil.openSetting(RuntimeData.getInstance().getContext());
            return true;
        }
        if (url.startsWith("app://soft_versions/upgrades")) {
            getAppController().checkAppUpdate(true);
            return true;
        }
        if (url.startsWith("app://users/feeds")) {
            openMyFeeds();
            return true;
        }
        if (url.startsWith("app://albums")) {
            return true;
        }
        if (url.startsWith("app://online_service")) {// 客服
            openCustomerService(2);
            return true;
        }

        if (url.startsWith("app://users/beauty_properties")) {
            openBeautyProperties();
            return true;
        }


        if (url.startsWith("app://users/profile")) {
            ClientUrl curUrl = new ClientUrl(url);
            String userId = curUrl.getQuery("user_id");
            String open = curUrl.getQuery("open");
            // The "open" value is stored in temp data before the profile opens; a user_id that is
            // not a decimal integer makes Integer.parseInt throw NumberFormatException out of
            // routeUrl, which applies to every parseInt call below as well.
            if (!TextUtils.isEmpty(open)) {
                getAppController().putTempData("open", open);
            }
            if (!TextUtils.isEmpty(userId)) {
                openUserProfile(Integer.parseInt(userId));
            }
            return true;
        }
        if (url.startsWith("app://users/complete_profile")) {
            openCompleteProfile();
            return true;
        }
        if (url.startsWith("app://users/mobile_auth")) {
            openMobileAuth();
            return true;
        }

        if (url.startsWith("app://users/setting")) {
            openSettings();
            return true;
        }

        if (url.startsWith("app://users/auth_info")) {
            openAuthInfo();
            return true;
        }

        if (url.startsWith("app://users/edit_profile")) {
            ClientUrl curUrl = new ClientUrl(url);
            String open = curUrl.getQuery("open");
            // Without an "open" value the plain edit screen opens; with one, it is passed through
            // to the overload.
            if (TextUtils.isEmpty(open)) {
                openEditProfile();
            } else {
                openEditProfile(open);
            }
            return true;
        }

        if (url.startsWith("app://users/charm")) {
            openCharm();
            return true;
        }

        if (url.startsWith("app://users/fortune")) {
            openFortune();
            return true;
        }

        if (url.startsWith("app://users/visitors")) {
            openVisitors();
            return true;
        }

        if (url.startsWith("app://groups/list")) {
            openGroupList();
            return true;
        }

        // 关注
        if (url.startsWith("app://followings")) {
            ClientUrl curUrl = new ClientUrl(url);
            String type = curUrl.getQuery("type");
            openFollowings(type);
            return true;
        }

        // 朋友
        if (url.startsWith("app://friends")) {
            // isAuthVersion chooses the alternate screen set for friends, chats and fans.
            if(isAuthVersion()){
                openFriendsForAuthVersion();
            }else{
                openFriends();
            }
            return true;
        }

        if (url.startsWith("app://chats/send")) {
            ClientUrl curUrl = new ClientUrl(url);
            // The receiver_id query is the chat partner's user id; when it is missing the address
            // counts as handled with nothing opened, and the form is tagged with the source "url".
            String download_url = curUrl.getQuery("receiver_id");
            if (TextUtils.isEmpty(download_url)) return true;
            String open = curUrl.getQuery("open");
            UserForm form = new UserForm(Integer.parseInt(download_url), open,"url");
            if(isAuthVersion()){
                openChatForAuthVersion(form);
            }else {
                openChat(form);
            }
            return true;
        }

        if (url.startsWith("app://advises")) {
            openAdvises();
            return true;
        }
        // 守护
        if (url.startsWith("app://guards/ranking")) {
            ClientUrl curUrl = new ClientUrl(url);
            String user_id = curUrl.getQuery("user_id");
            boolean self = TextUtils.isEmpty(user_id);
            return true;
        }
        if (url.startsWith("app://guards")) {
            openGuards();
            return true;
        }
        // 邀请
        if (url.startsWith("app://invite")) {
            ClientUrl curUrl = new ClientUrl(url);
            String type = curUrl.getQuery("type");
            // A missing type still reports the address as handled, though no invite screen opens.
            if (!TextUtils.isEmpty(type))
                openInvite(type);
            return true;
        }

        // 尊贵铭牌设置
        if (url.startsWith("app://users/noble_setting")) {
            openNobleSetting();
            return true;
        }

        // 快捷拨打电话弹窗
        if (url.startsWith("app://dialogs/fast")) {
            ClientUrl curUrl = new ClientUrl(url);
            // The "type" query, not user_id, is what showFastDialog receives here.
            String userId = curUrl.getQuery("type");
            if (!TextUtils.isEmpty(userId)){
                showFastDialog(userId);
            }
            return true;
        }

        // 拨打指定用户电话
        if (url.startsWith("app://dialogs/call")) {
            ClientUrl curUrl = new ClientUrl(url);
            String userId = curUrl.getQuery("user_id");
            String type = curUrl.getQuery("type");
            String confirm = curUrl.getQuery("confirm");
            // This is the only branch that reports an address as unhandled for missing parameters:
            // both user_id and type are required, while confirm may be null.
            if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(type)) {
                return false;
            }
            User user = new User();
            user.setId(Integer.parseInt(userId));
            AppController.getCallController().call(user, type, confirm);
            return true;
        }

        // This branch has no return, so after finishing a usable activity control reaches the
        // final return false.
        if (url.startsWith("app://go_back")) {
            Activity activity = RuntimeData.getInstance().getCurrentActivity();
            if (Util.isActivityUseable(activity)) {
                activity.finish();
            }
        } else if (url.startsWith("app://toast")) {
            showToastFromUrl(url);
            return true;
        } else if (url.startsWith("app://daily_bonus/vip")) {// VIP点击界面
            // Both daily bonus entries call their hooks with a null action, so subclass
            // implementations must accept null.
            onRewardAction(null);
            return true;
        } else if (url.startsWith("app://daily_bonus")) {// 弹出签到显示页面
            showInterAction(null);
            return true;
        } else if (url.startsWith("app://about_us")) {
            openAboutUs();
            return true;
        } else if (url.startsWith("app://users/cancellation")) {
            cancelAccount();
            return true;
        } else if (url.startsWith("app://ring_messages")) {
            openRingMessages();
            return true;
        } else if (url.startsWith("app://blacks")) {
            openBlacklist();
            return true;
        } else if (url.startsWith("url://m/bills")) {// 购买记录
            return true;
        } else if (url.startsWith("app://users/idcard_auth")) {// 实名认证
            openIdCardAuth();
            return true;
        } else if (url.startsWith("app://users/alipay_auth ")) {// 支付宝认证
            return true;
        } else if (url.startsWith("app://fans")) {
            if (isAuthVersion()) {
                openFansForAuthVersion();
            } else {
                openFans();
            }
            return true;
        } else if (url.startsWith("app://users/golden")) {
            openGolden();
            return true;
        } else if (url.startsWith("app://users/real_person_auth")) {
            openRealPersonAuth();
            return true;
        } else if (url.startsWith("app://chats/list")) {
            ClientUrl curUrl = new ClientUrl(url);
            String key = curUrl.getQuery("key");
            openHome(key);
            return true;
        } else if (url.startsWith("app://feeds/send")) {
            openSendFeed();
            return true;
        } else if (url.startsWith("app://feeds")) {
            // A missing user_id counts as handled with nothing opened. The title depends on sex:
            // "0" gives "她的动态", any other integer gives "他的动态", and no sex query leaves the title
            // unset.
            ClientUrl curUrl = new ClientUrl(url);
            String userId = curUrl.getQuery("user_id");
            String sex = curUrl.getQuery("sex");
            if (TextUtils.isEmpty(userId)) return true;
            User user = new User();
            user.setId(Integer.parseInt(userId));
            UserTa userTa = new UserTa();
            userTa.setUser(user);
            if (!TextUtils.isEmpty(sex)) {
                if (Integer.parseInt(sex) == 0) {
                    userTa.setTitle("她的动态");
                } else {
                    userTa.setTitle("他的动态");
                }
            }
            openUserFeeds(userTa);
            return true;
        } else if (url.startsWith("app://groups/enter")) {
            ClientUrl curUrl = new ClientUrl(url);
            // id and name are passed on even when absent, in which case enterGroup receives null.
            String id = curUrl.getQuery("id");
            String title = curUrl.getQuery("name");
            enterGroup(id, title);
            return true;
        } else if (url.startsWith("app://users/audio_price")) {
            openAudioPrice();
            return true;
        } else if (url.startsWith("app://users/privacy_settings")) {
            openPrivacySettings();
            return true;
        } else if (url.startsWith("app://chats/match")) {
            openChatMatch();
            return true;
        } else if (url.startsWith("app://users/complete_reward")) {
            openCompleteReward();
            return true;
        } else if (url.startsWith("app://users/chat_settings")) {
            openChatSettings();
            return true;
        } else if (url.startsWith("app://fast_messages/audio")) {
            ClientUrl curUrl = new ClientUrl(url);
            String id = curUrl.getQuery("id");
            openFastAudioMessage(id);
            return true;
        } else if (url.startsWith("app://fast_messages/image")) {
            ClientUrl curUrl = new ClientUrl(url);
            String id = curUrl.getQuery("id");
            openFastImageMessage(id);
            return true;
        } else if (url.startsWith("app://fast_messages/text")) {
            ClientUrl curUrl = new ClientUrl(url);
            String id = curUrl.getQuery("id");
            openFastTextMessage(id);
            return true;
        } else if (url.startsWith("app://fast_messages/transfer")) {
            ClientUrl curUrl = new ClientUrl(url);
            String id = curUrl.getQuery("id");
            openFastTransferMessage(id);
            return true;
        } else if (url.startsWith("app://fast_messages")) {
            openFastMessages();
            return true;
        }
        // Reached only for addresses no branch matched, and also after the go_back branch.
        return false;
    }

    /**
     * Toast弹窗
     * @param url
     */
    private void showToastFromUrl(String url) {
        // Close and toast are independent: a close without content only finishes the page, and
        // content without close_popup only toasts.
        ClientUrl curUrl = new ClientUrl(url);
        String message = curUrl.getQuery("content");
        String closePopup = curUrl.getQuery("close_popup");
        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        // close_popup 为 2 时先关闭当前非主页面
        if (activity instanceof CoreActivity && TextUtils.equals("2", closePopup) && !activity.getClass().getSimpleName().equalsIgnoreCase(RuntimeData.getInstance().getAppConfig().mainActivity.getSimpleName())) {
            activity.finish();
        }
        // The toast goes through the delayed path, so it is shown on whichever page is current
        // once the finish above has taken effect.
        if (!TextUtils.isEmpty(message)) showToastDelayed(message);
    }

    @Override
    public void showToastDelayed(final String message) {
        // After 350 ms the current activity is read again; if it is not a CoreActivity at that
        // moment the message is dropped.
        MainHandlerHelper.getInstance().getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Activity currentActivity = RuntimeData.getInstance().getCurrentActivity();
                if (currentActivity instanceof CoreActivity) {
                    ((CoreActivity) currentActivity).showToast(message);
                }
            }
        }, 350L);
    }


    public boolean isAuthVersion(){
        // True only when temp data holds an AuthVersion with its flag set; an absent entry gives
        // false.
        AuthVersion authVersion = (AuthVersion) getAppController().getTempData("auth_version", false);
        if(authVersion != null && authVersion.isIs_auth_version()) return true;
        return false;
    }

    /**
     * UI hooks that subclasses must implement; routeUrl, openWeex and apiResultCallback call
     * several of them, e.g. showRecharge, showTipPopup, showInterAction and onRewardAction.
     */
    public abstract void showInterAction(InterAction action);

    public abstract void refreshHome();

    public abstract void onWelcomeAction(InterAction action);

    public abstract void onVoiceAction(InterAction action);

    public abstract void onThemeAction(InterAction action);

    public abstract void showGift(Gift gift);

    public abstract void onHelpAction(InterAction action);

    public abstract void onBlockAction(InterAction action);

    public abstract void onReportAction(InterAction action);

    public abstract void onPhotoAction(InterAction action);

    public abstract void onLoveAction(InterAction action);

    public abstract void onInviteAction(InterAction action);

    public abstract void onPurchaseAction(InterAction action);

    public abstract void onPurchaseUrl(String url);

    public abstract void onFeedAction(InterAction action);

    public abstract void onVisitAction(InterAction action);

    public abstract void onFollowAction(InterAction action);

    public abstract void callUser(User user, String confirm, String type);

    public abstract void showPageWithTitle(String url, String topTitle);

    public abstract String getCurrentTab();

    public abstract void onDailyBonusAction(InterAction action);

    public abstract void onOwnerAction();

    public abstract void onGiftAction(InterAction action);

    public abstract void onRewardAction(InterAction action);

    public abstract void onNoticeAction(InterAction action);

    public abstract void onProfileAction(InterAction action);

    public abstract void onJoinAction(InterAction action);

    public abstract boolean isOpenState();

    /**
     * Left empty; callback results reported here have no effect unless a subclass overrides it.
     */
    @Override
    public void onCallbackResult(int errorCode, String errorMessage) {
    }

    public abstract void showTipPopupDialog(TipPopup popup);

    public abstract void showChatMessage(ChatMsgDM messageDM);

    public abstract void showChatMessages(List<ChatMsgDM> messages);

    public abstract void showTipPopup(TipPopup popup);

    public abstract void showRecharge(Recharge recharge);

    public abstract void showAgoraDialog(AgoraDialog agoraDialog);

    public abstract void dismissAgoraDialog(AgoraDialog dialog);

    public abstract void dismissTipPopup(TipPopup popup);

    public abstract void showOperation(Operation item);

    public abstract void showRedPacket(RedPacket item);

    public abstract void showRing(Ring ring, boolean numberChanged);

    public abstract void refreshState();

    /**
     * Default storage of dynamics holds nothing: lookups return null and updates are ignored until
     * a subclass overrides these three methods.
     */
    public  Dynamic findDynamic(String key){
        return null;
    }

    public Map<String,Dynamic> getDynamics(){
        return null;
    }

    public void updateDynamic(String tabKey,Dynamic dynamic){

    }

    @Override
    public boolean startApiRequest(String url) {
        // The request is only dispatched here, and the method returns false regardless of the
        // outcome, which arrives later in apiResultCallback.
        AppController.getUserController().requestApi(url, apiResultCallback);
        return false;
    }

    @Override
    public boolean openWebViewDialog(String url) {
        Activity activity = RuntimeData.getInstance().getCurrentActivity();


        // Returns true even when nothing is shown, i.e. when the current activity is unusable or
        // is not a SimpleCoreActivity, so callers cannot tell from the result whether the popup
        // appeared.
        if (!Util.isActivityUseable(activity)) return true;
        if (!(activity instanceof SimpleCoreActivity)) return  true;

        SimpleCoreActivity fragmentActivity = (SimpleCoreActivity) activity;

        // At most one popup created by this router is on screen at a time, because any previous
        // one that is visible or added is dismissed first, allowing state loss.
        if (null != webViewDialog && (webViewDialog.isVisible() || webViewDialog.isAdded())) {
            webViewDialog.dismissAllowingStateLoss();
        }
        MLog.e("openWebViewDialog", "url " + url);
        try {
            webViewDialog = WebViewDialogFragment.newInstance(url);
            webViewDialog.setListener(activityNavigator);
            webViewDialog.show(fragmentActivity.getSupportFragmentManager(), "WebViewDialogFragment");
            // The hosting page shows its progress indicator as soon as the dialog is shown.
            fragmentActivity.showProgress(true);
        } catch (Exception e) {
            // If creating or showing the dialog throws, the address is kept under "popup_dialog"
            // in temp data instead of being lost.
            getAppController().putTempData("popup_dialog", url);
        }
        return true;
    }


    @Override
    public void checkUpdate(boolean isLogin, RequestDataCallback<UpdateP> callback) {
        // The update request is a POST with no body parameters to the upgrade endpoint built by
        // RuntimeData; the isLogin argument is not sent.
        String url = RuntimeData.getInstance().getURL("/api/soft_versions/upgrade");
        HTTPCaller.Instance().post(UpdateP.class, url, null, callback);
    }

    @Override
    public void requestPayments(String payway, RequestDataCallback<PaymentsP> callback) {
        AppController.getPaymentController().getPayments(payway, callback);
    }

    @Override
    public void requestOrder(String tradeType, String productId, String payway, String action, RequestDataCallback<GeneralResultP> callback) {
        AppController.getPaymentController().createOrder(tradeType, productId, payway, action, callback);
    }

    @Override
    public boolean payWechat(PayForm form) {
        MLog.i("ansen", "3333 开启微信支付");
        // Returns whatever the WeChat pay manager reports for starting the payment, not the final
        // payment result.
        return WxPayManager.getInstance().pay(form);
    }

    @Override
    public boolean payAlipay(PayForm form) {
        MLog.i("ansen", "开启支付宝支付");
        return AliPayManager.getInstance().pay(form);
    }

    @Override
    public boolean payByType(PayForm form) {
        // 小程序支付
        if (form.payType.equals("netpay_alipay_xcx")) {
            return MiniProgramPayManager.getInstance().pay(form);
        } else if (form.payType.equals("netpay_weixin_xcx")) {
            return MiniProgramPayManager.getInstance().pay(form);
        }

        return super.payByType(form);
    }

    @Override
    public void openDatabase(String userId) {
        MLog.i("ansen", "BaseFunctionRouterImpl openDb 11111 context:" + getAppController().getContext() + " userId:" + userId);
        // An empty user id skips opening; otherwise the per-user database is opened with the
        // application context and no callback.
        if (TextUtils.isEmpty(userId)) return;
        DaoManager.instance().open(getAppController().getContext(), userId, null);
    }

    /**
     * 绑定cid
     */
    @Override
    public void bindCid() {
        // The push client id is sent with a null callback, so the server's answer is not examined.
        String cid = RuntimeData.getInstance().getCid();
        AppController.getUserController().bindCid(cid, null);
    }

    public void cancelAccount() {
        AppController.getUserController().cancelAccount(new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                GeneralResultP result = (GeneralResultP) object;
                onResult(result);
            }

            // Logout happens only on a success result; a null or failed result leaves the user
            // signed in without any message.
            public void onResult(final GeneralResultP item) {
                if (item == null) {
                    return;
                }
                if (item.isSuccess()) {
                    logout();
                }
            }
        });
    }

    @Override
    public void onPause() {
        // Removing the callback while paused means camera events during this time never reach the
        // "camera_is_used" flag.
        if (null != cameraManager) {
            cameraManager.unregisterAvailabilityCallback(cameraAvailabilityCallback);
        }
    }

    @Override
    public void downloadApk(final String remoteFileUrl, final String title, final String description, final boolean showNotificationUI) {
        ApkInfo apkInfo = new ApkInfo();
        apkInfo.setUrl(remoteFileUrl);
        // Temp data keyed by the download address acts as an in-progress marker: a non-empty value
        // means the same address is still downloading, so a second request only shows a toast and
        // returns.
        String processName = (String) getAppController().getTempData(remoteFileUrl, false);//是否在下载中
        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        if (!TextUtils.isEmpty(processName)) {
            if (activity != null && activity instanceof CoreActivity) {
                ((CoreActivity) activity).showToast("正在下载中");
            }
            return;
        }
        if (activity != null && activity instanceof CoreActivity) {
            ((CoreActivity) activity).showToast("开始下载");
        }
        // The marker is set before the downloader starts so that a repeat request arriving during
        // the download is caught by the check above.
        getAppController().putTempData(remoteFileUrl, "exist");
        ApkDownloader apkDownloader = new ApkDownloader(apkInfo,
                new ApkDownloader.Listener() {

                    @Override
                    public void onDownloadComplete(ApkInfo apkInfo) {
                        // A Fish stored under "apk_fish_click" is reported with source "apk" once
                        // the file arrives, and the installer is then opened on the downloaded
                        // file path.
                        Fish fish = (Fish) AppController2.getInstance().getTempData("apk_fish_click", true);
                        if (null != fish) {
                            AppController.getUserController().reportFishClick(fish.getId(), fish.getClick_from(), "apk", new RequestDataCallback<GeneralResultP>() {
                                @Override
                                public void dataCallback(GeneralResultP object) {
                                    super.dataCallback(object);
                                }
                            });
                        }

                        Util.openAPK(RuntimeData.getInstance().getContext(), apkInfo.getFilePath());
                        // Reads the marker with the true flag, the same call the failure path uses
                        // to allow another attempt, so a finished address can be downloaded again.
                        getAppController().getTempData(remoteFileUrl, true);
                    }

                    @Override
                    public void onDownloadStart(ApkInfo apkInfo) {
                        // Every download is given the same fixed title when it starts.
                        apkInfo.setTitle("应用");
                    }

                    @Override
                    public void onDownloadFailed() {
                        // 失败后可再次下载
                        getAppController().getTempData(remoteFileUrl, true);
                        // The failure message goes through the delayed toast so it appears on
                        // whichever CoreActivity is current 350 ms later.
                        showToastDelayed("下载失败");
                    }
                });
        apkDownloader.start();
    }
}

/*
 * Routes app-wide UI actions to concrete screens and dialogs by filling in the hooks of the
 * abstract action handler. Screens start through the inherited startActivity helpers, either
 * plain, with one argument, with intent flags, or for a result with a request code. Recharge, tip,
 * share, chat-banner and call dialogs are shown over whatever activity RuntimeData reports as
 * current, and most of them are skipped when that activity isn't usable. Three fields hold the
 * last web recharge dialog, tip popup and chat banner so later calls can skip or dismiss them.
 * Chat, user detail and group chat entry points choose between normal and "Auth" screens.
 */
package com.bravatro.assemble.navigation;

import android.app.Notification;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.app.callback.ActionCallback;
import com.app.picture.PictureData;
import com.app.calldialog.CallDialogManager;
import com.app.controller.AppController;
import com.app.controller.ChatRequestService;
import com.app.dialog.ChatSpeedDatingDialog;
import com.app.sdk.SdkInitializer;
import com.app.model.AppConfig;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.form.VideoForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ReplyMessage;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.RealPersonAuth;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.TipPopup;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserForm;
import com.app.model.protocol.bean.UserTa;
import com.app.thread.MainHandlerHelper;
import com.app.util.MLog;
import com.app.util.Util;
import com.cyretor.share.LinkShareDialog;
import com.cyretor.share.PosterShareDialog;
import com.tencent.bugly.crashreport.CrashReport;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.AboutMeActivity;
import com.bravatro.assemble.activity.AddCommWordActivity;
import com.bravatro.assemble.activity.AlbumActivity;
import com.bravatro.assemble.activity.AliRealNameAuthenticationActivity;
import com.bravatro.assemble.activity.AudioChatActivity;
import com.bravatro.assemble.activity.AudioTagActivity;
import com.bravatro.assemble.activity.AuthInfoActivity;
import com.bravatro.assemble.activity.BindingPhoneNumberActivity;
import com.bravatro.assemble.activity.BlackListActivity;
import com.bravatro.assemble.activity.CardIdAuthActivity;
import com.bravatro.assemble.activity.CharmLevelActivity;
import com.bravatro.assemble.activity.ChatActivity;
import com.bravatro.assemble.activity.ChatSettingActivity;
import com.bravatro.assemble.activity.CommondWordsActivity;
import com.bravatro.assemble.activity.CoverVideoActivity;
import com.bravatro.assemble.activity.CreateDynamicActivity;
import com.bravatro.assemble.activity.EditAccosstingActivity;
import com.bravatro.assemble.activity.EditAccosstingReplyActivity;
import com.bravatro.assemble.activity.EditInfoActivity;
import com.bravatro.assemble.activity.FeeSettingActivity;
import com.bravatro.assemble.activity.FeedBackActivity;
import com.bravatro.assemble.activity.FollowMeActivity;
import com.bravatro.assemble.activity.FortuneLevelActivity;
import com.bravatro.assemble.activity.FriendsActivity;
import com.bravatro.assemble.activity.FullScreenPlayActivity;
import com.bravatro.assemble.activity.GiftWallActivity;
import com.bravatro.assemble.activity.GroupChatActivity;
import com.bravatro.assemble.activity.GroupChatListActivity;
import com.bravatro.assemble.activity.GroupMembersActivity;
import com.bravatro.assemble.activity.GuardianActivity;
import com.bravatro.assemble.activity.GuideChatActivity;
import com.bravatro.assemble.activity.ImageChatActivity;
import com.bravatro.assemble.activity.LivingCameraAcitivity;
import com.bravatro.assemble.activity.LoginActivity;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.assemble.activity.MineDynamicActivity;
import com.bravatro.assemble.activity.MonologueActivity;
import com.bravatro.assemble.activity.MySettingActivity;
import com.bravatro.assemble.activity.NewsStewardActivity;
import com.bravatro.assemble.activity.NickNameActivity;
import com.bravatro.assemble.activity.NobleSettingActivity;
import com.bravatro.assemble.activity.NotificationSettingActivity;
import com.bravatro.assemble.activity.OccupationActivity;
import com.bravatro.assemble.activity.PerfectActivity;
import com.bravatro.assemble.activity.PerfectInformationActivity;
import com.bravatro.assemble.activity.PhoneLoginActivity;
import com.bravatro.assemble.activity.PicturePreviewActivity;
import com.bravatro.assemble.activity.PrivacySettingActivity;
import com.bravatro.assemble.activity.RealPeopleAuthenticationActivity;
import com.bravatro.assemble.activity.RealResultActivity;
import com.bravatro.assemble.activity.ReportActivity;
import com.bravatro.assemble.activity.RespondChatActivity;
import com.bravatro.assemble.activity.SeenActivity;
import com.bravatro.assemble.activity.SettingFollow;
import com.bravatro.assemble.activity.SpeedDatingActivity;
import com.bravatro.assemble.activity.SpeedDatingHistoryActivity;
import com.bravatro.assemble.activity.SystemChatActivity;
import com.bravatro.assemble.activity.TaUserDynamicActivity;
import com.bravatro.assemble.activity.TagActivity;
import com.bravatro.assemble.activity.TextChatActivity;
import com.bravatro.assemble.activity.TransferChatActivity;
import com.bravatro.assemble.activity.UpLoadActivity;
import com.bravatro.assemble.activity.UpLoadTextActivity;
import com.bravatro.assemble.activity.UploadPhotoActivity;
import com.bravatro.assemble.activity.UserDetailActivity;
import com.bravatro.assemble.activity.VideoSpeedActivity;
import com.bravatro.assemble.activity.WantChatAccostActivity;
import com.bravatro.assemble.activity.WantChatActivity;
import com.bravatro.assemble.activityA.AuthChatActivity;
import com.bravatro.assemble.activityA.AuthCreateDynamicActivity;
import com.bravatro.assemble.activityA.AuthEditInfoActivity;
import com.bravatro.assemble.activityA.AuthFriendActivity;
import com.bravatro.assemble.activityA.AuthGroupChatActivity;
import com.bravatro.assemble.activityA.AuthIdentityActivity;
import com.bravatro.assemble.activityA.AuthLikeActivity;
import com.bravatro.assemble.activityA.AuthMineDynamicActivity;
import com.bravatro.assemble.activityA.AuthPhoneActivity;
import com.bravatro.assemble.activityA.AuthSettingActivity;
import com.bravatro.assemble.activityA.AuthSystemChatActivity;
import com.bravatro.assemble.activityA.AuthTagActivity;
import com.bravatro.assemble.activityA.AuthUpAvatarActivity;
import com.bravatro.assemble.activityA.AuthUserDetailActivity;
import com.bravatro.assemble.activityA.PerfectAuthActivity;
import com.bravatro.cyretor.dialog.RechargeDialog;
import com.bravatro.cyretor.dialog.RechargeVipDialog;
import com.bravatro.cyretor.dialog.TipPopupDialog;
import com.bravatro.cyretor.dialog.WebRechargeDialog;
import com.bravatro.cyretor.popup.AbstractActionHandler;
import com.bravatro.cyretor.view.TopTipView;

public class AppNavigator extends AbstractActionHandler {
    /**
     * Last web recharge dialog created; while it is still showing, further web recharge requests
     * are dropped instead of stacking a second dialog.
     */
    private WebRechargeDialog webRechargeDialog;
    /**
     * Overwritten by every showTipPopup call, so dismissTipPopup can only reach the most recently
     * created popup.
     */
    private TipPopupDialog tipPopupDialog;
    /**
     * Chat banner from the last showChatMessage call; kept only to check whether a banner is still
     * on screen before a new one is built.
     */
    private TopTipView topTipView;

    @Override
    public boolean isMainActivityShown() {
        // Uses instanceof, so any subclass of MainActivity also counts; a null current activity
        // gives false.
        return RuntimeData.getInstance().getCurrentActivity() instanceof MainActivity;
    }

    @Override
    public void onResume() {
        // The base class resume runs first; crash reporting is then set up before the SDK init,
        // and both run again on every resume.
        super.onResume();
        loadGiftContainer();
        SdkInitializer.getInstance().init(RuntimeData.getInstance().getContext());
    }

    //初始化bugly
    private void loadGiftContainer() {
        // Crash reporting stays off when buglyId is null or empty, because TextUtils.isEmpty
        // covers both cases.
        final AppConfig appConfig = RuntimeData.getInstance().getAppConfig();
        if (!TextUtils.isEmpty(appConfig.buglyId)) {
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(RuntimeData.getInstance().getContext()); // 获取策略实例
            // Appending "" turns version_name into a String whatever its declared type, e.g. 12
            // becomes "12".
            strategy.setAppVersion(appConfig.version_name + ""); // App的版本
            strategy.setAppPackageName(RuntimeData.getInstance().getContext().getPackageName()); // App的包名
            strategy.setAppChannel(appConfig.channel); // 设置渠道
            // The debug flag from AppConfig is passed straight to CrashReport, together with the
            // strategy that tags reports with version, package name and channel.
            CrashReport.initCrashReport(RuntimeData.getInstance().getContext(), appConfig.buglyId, appConfig.getDebug(), strategy);
        }
    }

    @Override
    public void showChatMessage(final ChatMsgDM message) {
        // Five early returns gate the banner in order: RuntimeData.isBack is true, the message has
        // prompts turned off, the current screen isn't MainActivity, MainActivity reports
        // isCurrentWidgetReady, or an earlier banner is still showing.
        if (RuntimeData.getInstance().isBack()) {
            return;
        }

        if (!message.isPrompts()) {
            MLog.i("morgan", "showChatTip 顶部不显示(服务器控制)");
            return;
        }

        final AppCompatActivity currentActivity = RuntimeData.getInstance().getCurrentActivity();
        if (!(currentActivity instanceof MainActivity)) {
            return;
        }

        if (((MainActivity) currentActivity).isCurrentWidgetReady()) {
            return;
        }

        if (topTipView != null) {
            if (topTipView.isShowing()) {
                MLog.i("morgan", "showChatTip 正在显示中");
                return;
            }
        }

        // A new banner is built for the current activity each time; the old reference is simply
        // replaced once it has stopped showing.
        topTipView = new TopTipView(currentActivity);
        topTipView.init(R.layout.layout_chat_top_tip, currentActivity);
        topTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before navigating takes the banner off screen; openChat then applies
                // its own self-chat check and system-account routing to the sender id.
                topTipView.dismiss();
                openChat(message.getSender().getId());
            }
        });
        topTipView.show(message);
    }

    @Override
    public void showRecharge(Recharge recharge) {
        // A null recharge is ignored. Checks run in a fixed order and the first true flag wins, so
        // a recharge flagged both normal-web and Android-diamond only gets the web dialog. When no
        // flag matches, nothing is shown.
        if (recharge == null) {
            return;
        }

        if (recharge.isRechargeNormalWeb()) {
            showWebRechargeDialog(recharge);
        } else if (recharge.isRechargeAndroidDiamond()) {
            showRechargeDialog(recharge, "diamond");
            // A statistics event is recorded with fee_fr only after the diamond or VIP dialog has
            // been requested, even when showRechargeDialog returns early because the activity is
            // unusable.
            RuntimeData.getInstance().addStatisticalEvent("diamond_recharge", recharge.getFee_fr());
        } else if (recharge.isRechargeWeb()) {
            // The plain web case opens the recharge URL in the inherited web view instead of
            // showing a dialog.
            openWebUrl(recharge.getRecharge_url());
        } else if (recharge.isRechargeAndroidVip()) {
            showRechargeDialog(recharge, "vip");
            RuntimeData.getInstance().addStatisticalEvent("vip_recharge", recharge.getFee_fr());
        }
    }

    private void showWebRechargeDialog(Recharge recharge) {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        // Nothing happens when there is no usable activity, or when the previous web recharge
        // dialog is still up; otherwise the field is replaced by the new dialog.
        if (!Util.isActivityUseable(activity)) {
            return;
        }

        if ((webRechargeDialog != null) && webRechargeDialog.isShowing()) {
            return;
        }

        webRechargeDialog = new WebRechargeDialog(activity);
        webRechargeDialog.bindRecharge(recharge);
        // The inherited navigator receives the dialog's callbacks.
        webRechargeDialog.setCallback(navigator);
        webRechargeDialog.show();
    }

    private void showRechargeDialog(Recharge recharge, String rechargeType) {
        if (recharge == null) {
            return;
        }

        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(activity)) {
            return;
        }

        // Only the exact strings "diamond" and "vip" show a dialog; any other type shows nothing.
        if (TextUtils.equals(rechargeType, "diamond")) {
            final RechargeDialog rechargeDialog = new RechargeDialog(activity);
            rechargeDialog.bindRecharge(recharge);
            rechargeDialog.show();
            // The listener is attached after show(). Back closes the dialog and also dismisses the
            // current call dialog through CallDialogManager. Returning true consumes the back key
            // so the dialog's default back handling doesn't run as well; other keys return false
            // and keep their default behaviour.
            rechargeDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        rechargeDialog.dismiss();
                        CallDialogManager.getInstance().dismissCall();
                        return true;
                    }
                    return false;
                }
            });
        } else if (TextUtils.equals(rechargeType, "vip")) {
            // The VIP dialog keeps default back handling, and no reference to it is stored.
            RechargeVipDialog vipDialog = new RechargeVipDialog(activity);
            vipDialog.bindRecharge(recharge);
            vipDialog.show();
        }
    }

    @Override
    public void showTipPopup(TipPopup tipPopup) {
        // The activity check runs before the null check; a failure in either shows nothing.
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(activity)) {
            return;
        }

        if (tipPopup == null) {
            return;
        }

        // A fresh dialog is built on every call and replaces the field; the inherited navigator
        // listens to it.
        tipPopupDialog = new TipPopupDialog(activity, tipPopup);
        tipPopupDialog.setListener(navigator);
        tipPopupDialog.show();
    }

    @Override
    public void showTipPopupDialog(TipPopup tipPopup) {
    }

    @Override
    public void onOwnerAction() {
        // Re-shows the call dialog held by CallDialogManager only if there is one, it isn't
        // closed, cancelled or rejected, and the manager isn't busy.
        AgoraDialog dialog = CallDialogManager.getInstance().getCurrentDialog();
        if (dialog == null) {
            return;
        }

        if (dialog.isClose() || dialog.isCancel() || dialog.isReject() || CallDialogManager.getInstance().isBusy()) {
            return;
        }

        CallDialogManager.getInstance().showDialog(dialog);
    }

    @Override
    public void dismissTipPopup(TipPopup tipPopup) {
        // Closes whichever popup showTipPopup stored last, and only if it is still showing.
        if (tipPopupDialog != null && tipPopupDialog.isShowing()) {
            tipPopupDialog.dismiss();
        }
    }

    @Override
    public void onNotificationEvent(Notification notification) {
    }

    @Override
    public void onResetEvent() {
    }

    @Override
    public boolean routeUrl(String text, String fromText, ActionCallback callback) {
        // URLs the base class routes are handled there. Anything it rejects opens MainActivity,
        // and true is returned on both paths, so callers always see the URL as handled.
        if (super.routeUrl(text, fromText, callback)) {
            return true;
        }

        startActivity(MainActivity.class);

        return true;
    }

    //打开主页面
    @Override
    public void openMainActivity(String fromText) {
        // fromText goes to MainActivity as the single start argument.
        startActivity(MainActivity.class, fromText);
    }

    @Override
    public void openLoginActivity() {
        // NEW_TASK together with CLEAR_TASK empties the existing task, so LoginActivity becomes
        // the only activity and back can't return to screens from before login.
        startActivityWithFlags(LoginActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    @Override
    public void openPhoneLogin(String fromText) {
        startActivity(PhoneLoginActivity.class, fromText);
    }

    //打开完善资料页
    @Override
    public void openPerfectInformation() {
        startActivity(PerfectInformationActivity.class);
    }

    //打开完善头像资料页
    @Override
    public void openPerfectAuth() {
        startActivity(PerfectAuthActivity.class);
    }

    //打开完善头像资料页
    @Override
    public void openAuthUpAvatar(User user) {
        startActivity(AuthUpAvatarActivity.class, user);
    }

    //编辑个人信息
    @Override
    public void openEditInfo() {
        // Request code 26 is shared with openAuthEditInfo, so a result handler sees the same code
        // from either edit screen.
        startActivityForResult(EditInfoActivity.class, 26);
    }

    @Override
    public void openAuthEditInfo(String text) {
        startActivityForResult(AuthEditInfoActivity.class, text, 26);
    }

    @Override
    public void openTagSelect() {
        // Request code 18 is shared with openAuthTag.
        startActivityForResult(TagActivity.class, 18);
    }

    @Override
    public void openAuthTag() {
        startActivityForResult(AuthTagActivity.class, 18);
    }

    @Override
    public void openOccupation() {
        // Occupation results come back with request code 19.
        startActivityForResult(OccupationActivity.class, 19);
    }

    //昵称
    @Override
    public void openNickName(String fromText) {
        // Nickname uses code 17 and passes fromText through as well.
        startActivityForResult(NickNameActivity.class, fromText, 17);
    }

    @Override
    public void openMonologue(String fromText) {
        // Monologue uses code 16 and passes fromText through as well.
        startActivityForResult(MonologueActivity.class, fromText, 16);
    }

    @Override
    public void openAudioTag() {
        // Request code 20 is shared with openCoverVideo, so the code alone doesn't tell the two
        // results apart.
        startActivityForResult(AudioTagActivity.class, 20);
    }

    @Override
    public void openCoverVideo() {
        startActivityForResult(CoverVideoActivity.class, 20);
    }

    @Override
    public void openCreateDynamic() {
        startActivity(CreateDynamicActivity.class);
    }

    @Override
    public void openAuthCreateDynamic() {
        startActivity(AuthCreateDynamicActivity.class);
    }

    @Override
    public void openMineDynamic() {
        startActivity(MineDynamicActivity.class);
    }

    @Override
    public void openAuthMineDynamic() {
        startActivity(AuthMineDynamicActivity.class);
    }

    @Override
    public void openFullScreenVideo(VideoForm videoForm) {
        // Full-screen video is not opened while CallDialogManager reports an active call.
        if (CallDialogManager.getInstance().isCalling()) {
            return;
        }
        startActivity(FullScreenPlayActivity.class, videoForm);
    }

    @Override
    public void openPicturePreview(PictureData pictureData) {
        // Picture preview is started for a result with code 25 and carries the PictureData.
        startActivityForResult(PicturePreviewActivity.class, pictureData, 25);
    }

    @Override
    public void openChat(int userId) {
        // Only the user id is set; the other two UserForm fields get empty strings.
        openChat(new UserForm(userId, "", ""));
    }

    @Override
    public void openAuthChat(int userId) {
        openAuthChat(new UserForm(userId, "", ""));
    }

    @Override
    public void openChat(int userId, String from, String chatId) {
        // Same as the id-only form, with the from and chatId values added before routing through
        // openChat(UserForm).
        UserForm userForm = new UserForm(userId, "", "");
        userForm.setFrom(from);
        userForm.setChatId(chatId);
        openChat(userForm);
    }

    @Override
    public void openChat(UserForm userForm) {
        // Chatting with yourself does nothing; the id is compared against the logged-in user from
        // BaseRuntimeData, so getUser() must return a user here.
        if (userForm.userid == BaseRuntimeData.getInstance().getUser().getId()) {
            return;
        }

        // ids 1 and 2 are system accounts
        if (userForm.userid == 1 || userForm.userid == 2) {
            // The system chat screen only gets the id as a String, e.g. 2 becomes "2", while other
            // users get the whole UserForm.
            startActivity(SystemChatActivity.class, String.valueOf(userForm.userid));
        } else {
            startActivity(ChatActivity.class, userForm);
        }
    }

    @Override
    public void openAuthChat(UserForm userForm) {
        // Same self-chat check and ids 1 and 2 routing as openChat, but aimed at the Auth chat
        // screens.
        if (userForm.userid == BaseRuntimeData.getInstance().getUser().getId()) {
            return;
        }

        if (userForm.userid == 1 || userForm.userid == 2) {
            startActivity(AuthSystemChatActivity.class, String.valueOf(userForm.userid));
        } else {
            startActivity(AuthChatActivity.class, userForm);
        }
    }

    @Override
    public void openUserDetail(int userId) {
        // Wraps the id in a UserForm with empty extra fields, then routes it by version.
        openUserDetail(new UserForm(userId, "", ""));
    }

    public void openUserDetail(UserForm userForm) {
        // The inherited isAuthVersion flag picks the Auth detail screen over the normal one.
        if (isAuthVersion()) {
            startActivity(AuthUserDetailActivity.class, userForm);
        } else {
            startActivity(UserDetailActivity.class, userForm);
        }
    }

    @Override
    public void openMySetting() {
        startActivity(MySettingActivity.class);
    }

    @Override
    public void openAuthSetting() {
        startActivity(AuthSettingActivity.class);
    }

    @Override
    public void openAboutMe() {
        startActivity(AboutMeActivity.class);
    }

    @Override
    public void openFeeSetting() {
        startActivity(FeeSettingActivity.class);
    }

    @Override
    public void openPrivacySetting() {
        startActivity(PrivacySettingActivity.class);
    }

    @Override
    public void openBlackList() {
        startActivity(BlackListActivity.class);
    }

    @Override
    public void openCommonWords() {
        // Common words are opened for a result with request code 28.
        startActivityForResult(CommondWordsActivity.class, 28);
    }

    @Override
    public void checkSpeedDating() {
        if (CallDialogManager.getInstance().isCalling()) {
            return;
        }
    }

    @Override
    public void openSpeedDatingByType(String type) {
        // Only "video" and "audio" open a screen; any other type, including null, does nothing.
        if (TextUtils.equals(type, "video")) {
            startActivity(VideoSpeedActivity.class);
        } else if (TextUtils.equals(type, "audio")) {
            startActivity(SpeedDatingActivity.class);
        }
    }

    @Override
    public void openSpeedDating() {
        startActivity(SpeedDatingActivity.class);
    }

    @Override
    public void openGroupChat(GroupChat groupChat) {
        // the auth version's tree has its own group chat screen
        if (isAuthVersion()) {
            openAuthGroupChat(groupChat);
            return;
        }
        // The group goes through the inherited params map under the key "groupChat", not as a
        // start argument, and is stored before the activity starts; openAuthGroupChat uses the
        // same key.
        getParams().put("groupChat", groupChat);
        startActivity(GroupChatActivity.class);
    }

    @Override
    public void openAuthGroupChat(GroupChat groupChat) {
        getParams().put("groupChat", groupChat);
        startActivity(AuthGroupChatActivity.class);
    }

    @Override
    public void openGroupChatList() {
        startActivity(GroupChatListActivity.class);
    }

    @Override
    public void openGroupMembers(UserForm form) {
        // The member list is started for a result with request code 29.
        startActivityForResult(GroupMembersActivity.class, form, 29);
    }

    @Override
    public void openFeedBack() {
        startActivity(FeedBackActivity.class);
    }

    @Override
    public void openEditAccosting() {
        startActivity(EditAccosstingActivity.class);
    }

    @Override
    public void openEditAccostingReply() {
        startActivity(EditAccosstingReplyActivity.class);
    }

    @Override
    public void openUpLoad() {
        startActivity(UpLoadActivity.class);
    }

    @Override
    public void openUpLoadWithText(String text) {
        startActivity(UpLoadActivity.class, text);
    }

    @Override
    public void openUpLoadText() {
        startActivity(UpLoadTextActivity.class);
    }

    @Override
    public void openUploadPhoto() {
        startActivity(UploadPhotoActivity.class);
    }

    @Override
    public void openUpLoadText(ReplyMessage replyMessage) {
        startActivity(UpLoadTextActivity.class, replyMessage);
    }

    @Override
    public void reportUser(int userId) {
        // Builds a form with only the user id and the "report_user" origin, then opens the report
        // screen with it.
        UserForm userForm = new UserForm();
        userForm.setUserid(userId);
        userForm.setFrom("report_user");
        openReport(userForm);
    }

    public void openReport(UserForm userForm) {
        startActivity(ReportActivity.class, userForm);
    }

    @Override
    public void showShareDialog(final String shareType) {
        // The work is handed to MainHandlerHelper's executor, so the current activity is read when
        // the task runs, not when the call is made.
        MainHandlerHelper.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
                if (!Util.isActivityUseable(activity)) {
                    return;
                }
                // Two separate checks: "poster" shows the poster dialog, "link" shows the link
                // dialog, and any other type shows nothing.
                if (TextUtils.equals(shareType, "poster")) {
                    new PosterShareDialog(activity, shareType).show();
                }
                if (TextUtils.equals(shareType, "link")) {
                    new LinkShareDialog(activity, shareType).show();
                }
            }
        });
    }

    @Override
    public void openNobleSetting() {
        startActivity(NobleSettingActivity.class);
    }

    @Override
    public void openNotificationSetting() {
        startActivity(NotificationSettingActivity.class);
    }

    @Override
    public void openFollowMe() {
        startActivity(FollowMeActivity.class);
    }

    @Override
    public void openFollowMeWithParam(String param) {
        startActivity(FollowMeActivity.class, param);
    }

    @Override
    public void openAuthLike() {
        startActivity(AuthLikeActivity.class);
    }

    @Override
    public void openAlbum() {
        startActivity(AlbumActivity.class);
    }

    @Override
    public void openAliRealName() {
        startActivity(AliRealNameAuthenticationActivity.class);
    }

    @Override
    public void openNewsSteward() {
        startActivity(NewsStewardActivity.class);
    }

    @Override
    public void openCardIdAuth() {
        startActivity(CardIdAuthActivity.class);
    }

    @Override
    public void openAuthIdentity() {
        startActivity(AuthIdentityActivity.class);
    }

    @Override
    public void openBindingPhone() {
        startActivity(BindingPhoneNumberActivity.class);
    }

    /**
     * 手机号
     */
    @Override
    public void openAuthPhone() {
        startActivity(AuthPhoneActivity.class);
    }

    @Override
    public void openRealPeopleAuth() {
        startActivity(RealPeopleAuthenticationActivity.class);
    }

    @Override
    public void openLivingCamera() {
        // The living camera is opened for a result with request code 21.
        startActivityForResult(LivingCameraAcitivity.class, 21);
    }

    @Override
    public void openAddCommWord() {
        // Adding a common word is opened for a result with request code 30.
        startActivityForResult(AddCommWordActivity.class, 30);
    }

    @Override
    public void openSettingFollow(String error) {
        startActivity(SettingFollow.class, error);
    }

    @Override
    public void openFriends() {
        startActivity(FriendsActivity.class);
    }

    @Override
    public void openAuthFriend() {
        startActivity(AuthFriendActivity.class);
    }

    @Override
    public void openSpeedDatingHistory(String error) {
        startActivity(SpeedDatingHistoryActivity.class, error);
    }

    @Override
    public void openWantChat() {
        startActivity(WantChatActivity.class);
    }

    @Override
    public void createGroupChat(String groupId, final String name) {
        ChatRequestService chatRequestService = AppController.getChatRequestService();
        // groupId is parsed before any request is sent, so a non-numeric id throws
        // NumberFormatException here; "1024" becomes 1024.
        final int id = Integer.parseInt(groupId);
        chatRequestService.requestGroupChat(groupId, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                // The callback result is cast to GroupChat, so the service must return that type.
                handleGroupChat((GroupChat) object);
            }

            public void handleGroupChat(GroupChat groupChat) {
                if (groupChat.isSuccess()) {
                    // On success a new GroupChat is built with the caller's numeric id and name
                    // plus poster, notice, role, top price text and charm/fortune users from the
                    // response. openGroupChat may then redirect it to the Auth group screen.
                    GroupChat newGroupChat = new GroupChat();
                    newGroupChat.setId(id);
                    newGroupChat.setPoster_url(groupChat.getPoster_url());
                    newGroupChat.setName(name);
                    newGroupChat.setSystem_notice(groupChat.getSystem_notice());
                    newGroupChat.setRole(groupChat.getRole());
                    newGroupChat.setTop_price_text(groupChat.getTop_price_text());

                    newGroupChat.setCharm_user(groupChat.getCharm_user());
                    newGroupChat.setFortune_user(groupChat.getFortune_user());

                    openGroupChat(newGroupChat);
                    return;
                } else {
                    // On failure the server's error_reason is shown as a delayed toast and no
                    // screen opens.
                    showToastDelayed(groupChat.getError_reason());
                }
            }
        });
    }

    @Override
    public void openWantChatAccost(String text) {
        startActivity(WantChatAccostActivity.class, text);
    }

    @Override
    public void showChatSpeedDating() {
        // The dialog is built on whatever activity RuntimeData reports as current at the time of
        // the call.
        new ChatSpeedDatingDialog(RuntimeData.getInstance().getCurrentActivity()).show();
    }

    @Override
    public void openRealResult(RealPersonAuth realPersonAuth) {
        // The real-person auth result goes to the result screen as its start argument.
        startActivity(RealResultActivity.class, realPersonAuth);
    }

    @Override
    public void openPerfect() {
        startActivity(PerfectActivity.class);
    }

    @Override
    public void openSeen() {
        startActivity(SeenActivity.class);
    }

    @Override
    public void openFortuneLevel() {
        startActivity(FortuneLevelActivity.class);
    }

    @Override
    public void openCharmLevel() {
        startActivity(CharmLevelActivity.class);
    }

    @Override
    public void openGuardian() {
        startActivity(GuardianActivity.class);
    }

    @Override
    public void openGiftWall(User user) {
        // The gift wall, user dynamics and chat settings screens each receive the given user
        // object as their single argument.
        startActivity(GiftWallActivity.class, user);
    }

    @Override
    public void openTaUserDynamic(UserTa userTa) {
        startActivity(TaUserDynamicActivity.class, userTa);
    }

    @Override
    public void openChatSetting(User user) {
        startActivity(ChatSettingActivity.class, user);
    }

    @Override
    public void openAuthInfo() {
        startActivity(AuthInfoActivity.class);
    }

    @Override
    public void openGuideChat() {
        startActivity(GuideChatActivity.class);
    }

    @Override
    public void openRespondChat() {
        startActivity(RespondChatActivity.class);
    }

    @Override
    public void openAudioChat(String error) {
        // The audio, image, text and transfer chat screens each receive the given string as their
        // single start argument.
        startActivity(AudioChatActivity.class, error);
    }

    @Override
    public void openImageChat(String error) {
        startActivity(ImageChatActivity.class, error);
    }

    @Override
    public void openTextChat(String error) {
        startActivity(TextChatActivity.class, error);
    }

    @Override
    public void openTransferChat(String error) {
        startActivity(TransferChatActivity.class, error);
    }

    @Override
    public void onSystemMessage(String content) {
    }

    @Override
    public void onCallEvent(int onLine, String avatar) {
    }

    @Override
    public void refreshState() {
    }

    @Override
    public void showPageWithTitle(String url, String topTitle) {
        openWebView(url, true);
    }
}

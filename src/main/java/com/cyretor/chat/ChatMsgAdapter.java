/*
 * Binds each chat message supplied by the presenter into a RecyclerView row and routes taps and
 * long presses on that row back to the presenter. bindMessageItem shares header parts (time,
 * avatar, resend and read markers, gold description) across all rows, then picks a content branch
 * from the row's layout id and finally attaches click and long-press handlers. Audio playback goes
 * through one AudioPlayer shared by every row, with playingHolder and playingPosition recording
 * the row that last started. That record lets the previous row's icon be reset when a new clip
 * starts, and lets a rebound row restart its animation. Long-press menus are built from the
 * message's send state and type, and the chosen entry is handed to presenter.onMessageAction.
 */
package com.cyretor.chat;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenTextView;
import com.braletia.chatinput.bean.EmoticonBean;
import com.braletia.chatinput.util.EmoticonUtil;
import com.app.adapter.ItemViewHolder;
import com.app.audio.AudioPlayer;
import com.app.callback.ActionCallback;
import com.app.controller.AppController;
import com.app.controller.MessageController;
import com.app.dialog.ExchangeWechatDialog;
import com.app.dialog.LocationDialog;
import com.app.listener.ViewClickListener;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.Audio;
import com.app.model.protocol.bean.ChatSimpleDialog;
import com.app.model.protocol.bean.ExchangeInfo;
import com.app.model.protocol.bean.ExchangeLocationInfo;
import com.app.model.protocol.bean.Game;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.Image;
import com.app.model.protocol.bean.TipContent;
import com.app.model.protocol.bean.UserCard;
import com.app.model.protocol.bean.UserDynamic;
import com.app.svga.SVGAImageView;
import com.app.thread.MainHandlerHelper;
import com.app.util.BaseUtil;
import com.app.util.DownloadUtil;
import com.app.util.ImageUtil;
import com.app.util.MLog;
import com.app.util.PopupTipList;
import com.app.views.HtmlTextView;
import com.app.views.WLinearLayoutManager;
import com.fe.promptview.widget.TipMenuItem;
import com.opensource.svgaplayer.SVGACallback;
import com.bravatro.cyretor.util.AudioLayoutUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChatMsgAdapter extends ChatMsgAdapter2 {
    /**
     * Cached list entry for the other party, looked up by the presenter's chat user id. It can be
     * null, in which case received messages fall back to an empty avatar url and sex 1.
     */
    private ChatListDM chatPartner;
    /**
     * One player for every audio row, so starting a new clip goes through the same instance that
     * stopAudioPlayer stops.
     */
    private AudioPlayer audioPlayer;
    /**
     * Row whose clip was last started in playAudioMessage. It is used to reset that row's icon
     * before another clip starts.
     */
    private ItemViewHolder playingHolder;
    /**
     * Adapter position of playingHolder, or -1 before any clip has started. resumeAudioAnimation
     * compares it with a rebound holder's position.
     */
    private int playingPosition = -1;
    /**
     * Controller used only to send the read receipt for received audio messages.
     */
    private MessageController chatController;
    private int pageIndex = 1;
    private int offset = 0;

    /**
     * Location text shown and submitted by the location-exchange dialog. It stays null until
     * setLocationExtra is called.
     */
    private String locationExtra;
    private Context context;


    //表情
    private Map<String, EmoticonBean> emoticonMap;

    /**
     * presenter must be assigned before the chatPartner lookup below, because that lookup reads
     * presenter.getChatUserId().
     */
    public ChatMsgAdapter(Context context, ChatPresenter presenter) {
        this.presenter = presenter;
        this.context = context;
        emoticonMap = EmoticonUtil.getEmoticonMap(context);

        // A lookup that finds no entry leaves chatPartner null, which the null checks in
        // bindMessageItem and refreshChatPartner handle.
        chatPartner = ChatListDM.findByUserId(presenter.getChatUserId());
        // 初始化音频播放器
        this.audioPlayer = new AudioPlayer();
        this.chatController = AppController.getMessageController();
    }

    public void setLocationExtra(String locationExtra) {
        this.locationExtra = locationExtra;
    }

    /**
     * Reloads the cached partner only when none is cached or the presenter now points at a
     * different user id. Otherwise the existing entry is kept as is.
     */
    public void refreshChatPartner() {
        if (null == chatPartner || chatPartner.getUserId() != presenter.getChatUserId()) {
            chatPartner = ChatListDM.findByUserId(presenter.getChatUserId());
        }
    }

    /**
     * Fills one row in a fixed order: time header, avatar, resend and read markers, and gold
     * description first, then the branch for the layout, then the handlers. A branch that returns
     * early (layout 0, or a user card with no card data) skips the handler wiring at the end.
     */
    @Override
    protected void bindMessageItem(ItemViewHolder holder, int position) {
        final int p = position;
        final ChatMsgDM message = presenter.getMessage(p);
        MLog.i("chatmsg", message.toString());
        // When a header is due but the message is a user card, the time view is neither shown nor
        // filled in this branch.
        if (presenter.needsTimeHeader(p)) {//设置时间
            if (!message.isUsercard()) {
                holder.setVisibility(R.id.tv_time, View.VISIBLE);
                holder.setText(R.id.tv_time, BaseUtil.getP2PChatTime(message.getCreated_at(), context));
            }

        } else {
            holder.setVisibility(R.id.tv_time, View.GONE);
        }
        // 用户头像
        String avatarUrl = "";
        int sex = 1;
        if (message.isSelfSend()) {
            avatarUrl = presenter.getCurrentUser().getAvatar_url();
            sex = presenter.getCurrentUser().getSex();
        } else {
            if (null != chatPartner) {
                avatarUrl = chatPartner.getAvatar_url();
                sex = chatPartner.getSex();
            }
        }
        holder.loadImage(R.id.iv_avatar, avatarUrl, BaseUtil.getDefaultAvatar(sex));

        // A status of -1 marks a failed send. The comment further down says the same, and this
        // shows the resend icon so ItemClickListener can call presenter.resendMessage.
        if (message.getStatus() == -1) {
            holder.setVisibility(R.id.iv_resend, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.iv_resend, View.GONE);
        }
        // For chat user id 2, both read markers stay hidden whatever the VIP state.
        if (presenter.getChatUserId() == 2) {
            holder.setVisibility(R.id.tv_already_read, View.GONE);
            holder.setVisibility(R.id.tv_already_noread, View.GONE);
        } else {
            // Read markers appear only for VIP current users. For example, read_status 3 with
            // status 1 shows the read marker, read_status 3 with status 0 shows the unread one,
            // and status -1 shows neither.
            if (presenter.getCurrentUser().isVip()) {
                if (message.getStatus() == -1) {
                    //未发送成功就不显示了
                    holder.setVisibility(R.id.tv_already_read, View.GONE);
                    holder.setVisibility(R.id.tv_already_noread, View.GONE);
                } else if (message.getRead_status() == 3 && message.getStatus() == 1) {
                    holder.setVisibility(R.id.tv_already_read, View.VISIBLE);
                    holder.setVisibility(R.id.tv_already_noread, View.GONE);
                } else {
                    holder.setVisibility(R.id.tv_already_read, View.GONE);
                    holder.setVisibility(R.id.tv_already_noread, View.VISIBLE);
                }
            } else {
                holder.setVisibility(R.id.tv_already_read, View.GONE);
                holder.setVisibility(R.id.tv_already_noread, View.GONE);
            }

        }
        // An empty description hides both the gold text and its container. tv_text is null-checked
        // because not every row layout contains it.
        HtmlTextView tv_text = (HtmlTextView) holder.findView(R.id.tv_gold_text);
        if(TextUtils.isEmpty(message.getDescription())){
            holder.setVisibility(R.id.tv_gold_text,View.GONE);
            holder.setVisibility(R.id.rl_gold_text,View.GONE);
        }else {
            holder.setVisibility(R.id.tv_gold_text,View.VISIBLE);
            holder.setVisibility(R.id.rl_gold_text,View.VISIBLE);
            if(tv_text != null){
                tv_text.setHtmlText(message.getDescription());

            }
        }

        // 消息内容
        int layout = getItemLayoutId(p);
        // A layout id of 0 means nothing is bound for the content. Returning here also skips every
        // click and long-press handler set at the end of this method.
        if (layout == 0) {
            return;
        } else if (layout == R.layout.item_msg_tip) {//Tip处理
            final HtmlTextView tip = (HtmlTextView) holder.findView(R.id.tv_tip);
            tip.setCallback(htmlLinkCallback);
            tip.setEmoticonMap(emoticonMap);
            // Recalled messages show the recall record's content in place of the original text.
            if(message.isRecall()){
                tip.setHtmlText(message.getRecall().getContent());
            }else {
                tip.setHtmlText(message.getTextContent());
                // Queues a redraw of the tip after the current bind pass, once the HTML text with
                // emoticons has been set.
                tip.post(new Runnable() {
                    @Override
                    public void run() {
                        tip.invalidate();
                    }
                });
            }

        } else if (layout == R.layout.item_msg_tip_content) {//TipWithIcon处理
            final HtmlTextView tip = (HtmlTextView) holder.findView(R.id.tv_tip);
            final HtmlTextView tip_title = (HtmlTextView) holder.findView(R.id.tv_tip_title);
            tip.setCallback(htmlLinkCallback);
            tip_title.setCallback(htmlLinkCallback);
            tip.setEmoticonMap(emoticonMap);
            tip_title.setEmoticonMap(emoticonMap);
            // Each part of the tip is hidden when its field is empty. If getTipContent returns
            // null, none of these views is touched and they keep whatever state the recycled row
            // had.
            TipContent content = message.getTipContent();
            if(content != null){
                if (TextUtils.isEmpty(content.getContent())) {
                    tip.setVisibility(View.GONE);
                } else {
                    tip.setVisibility(View.VISIBLE);
                    tip.setHtmlText(content.getContent());
                }
                if (TextUtils.isEmpty(content.getIcon_url())) {
                    holder.setVisibility(R.id.iv_left, View.GONE);
                } else {
                    holder.setVisibility(R.id.iv_left, View.VISIBLE);
                    holder.getImageLoader().displayImage(content.getIcon_url(), holder.getImageView(R.id.iv_left));

                }
                if (TextUtils.isEmpty(content.getTitle())) {
                    tip_title.setVisibility(View.GONE);
                } else {
                    tip_title.setVisibility(View.VISIBLE);
                    tip_title.setHtmlText(content.getTitle());
                }
                holder.setVisibility(R.id.view_online, content.isIcon_line() ? View.VISIBLE : View.GONE);
                // The button row shows only when a button exists and has content. Its style is
                // checked later when ll_btn is clicked.
                if (content.getBtn() != null) {
                    if (TextUtils.isEmpty(content.getBtn().getContent())) {
                        holder.setVisibility(R.id.ll_btn, View.GONE);
                    } else {
                        holder.setVisibility(R.id.ll_btn, View.VISIBLE);
                        holder.setText(R.id.tv_btn_content, Html.fromHtml(content.getBtn().getContent()));
                        holder.getImageLoader().displayImage(content.getBtn().getIcon(), holder.getImageView(R.id.iv_btn));

                    }
                } else {
                    holder.setVisibility(R.id.ll_btn, View.GONE);
                }
            }
            tip.post(new Runnable() {
                @Override
                public void run() {
                    tip.invalidate();
                }
            });
        } else if (layout == R.layout.item_msg_img_right || layout == R.layout.item_msg_img_left) {// 消息内容-图片
            // The frame is resized from the image's reported width and height before loading, so
            // the row already has its final size while the picture downloads.
            final Image image = message.getImage();
            int[] widthHeight = BaseUtil.getSize(image);
            View fl_image = holder.findView(R.id.fl_image);
            ViewGroup.LayoutParams params = fl_image.getLayoutParams();
            int[] sizes = ImageUtil.getPicFixWidtAndHeight(widthHeight[0], widthHeight[1]);
            params.width = sizes[0];
            params.height = sizes[1];
            fl_image.setLayoutParams(params);
            // A local url is tried first, and the preview url is loaded only if the local load
            // reports failure. The progress view is hidden only on a successful load, so it stays
            // visible if both loads fail.
            if (!TextUtils.isEmpty(image.getLocal_url())) {
                holder.getImageLoader().displayImage(image.getLocal_url(), holder.getImageView(R.id.imageview), new RequestDataCallback() {
                    @Override
                    public void dataCallback(Object object) {
                        onImageLoaded(object);
                    }
                    // The loader passes a Boolean success flag as the callback object; a null is
                    // treated as failure.
                    public void onImageLoaded(Object object) {
                        Boolean mIsSuccess = (Boolean) object;
                        if (mIsSuccess != null && mIsSuccess.booleanValue()) {
                            holder.setVisibility(R.id.pb_image_load_state, View.INVISIBLE);
                        } else {
                            // The retry with the preview url is handed to MainHandlerHelper's
                            // executor rather than started directly from inside the failed
                            // callback.
                            MainHandlerHelper.getInstance().getExecutor().execute(new Runnable() {
                                @Override
                                public void run() {
                                    holder.getImageLoader().displayImage(image.getPreview_url(), holder.getImageView(R.id.imageview), new RequestDataCallback() {
                                        @Override
                                        public void dataCallback(Object object) {
                                            onImageLoaded(object);
                                        }
                                        public void onImageLoaded(Object object) {
                                            Boolean mIsSuccess = (Boolean) object;
                                            if (mIsSuccess != null && mIsSuccess.booleanValue()) {
                                                holder.setVisibility(R.id.pb_image_load_state, View.INVISIBLE);
                                            }
                                        }
                                    });

                                }
                            });
                        }
                    }
                });
            } else {
                holder.getImageLoader().displayImage(image.getPreview_url(), holder.getImageView(R.id.imageview), new RequestDataCallback() {
                    @Override
                    public void dataCallback(Object object) {
                        onImageLoaded(object);
                    }
                    public void onImageLoaded(Object object) {
                        Boolean mIsSuccess = (Boolean) object;
                        if (mIsSuccess != null && mIsSuccess.booleanValue()) {
                            holder.setVisibility(R.id.pb_image_load_state, View.INVISIBLE);
                        }
                    }
                });
            }


        } else if (layout == R.layout.item_msg_text_right || layout == R.layout.item_msg_text_left) {
            // 消息内容-文本
            HtmlTextView content = (HtmlTextView) holder.findView(R.id.tv_content);
            // The gift ring shows only on text-gift messages and is drawn selected when status is
            // 10.
            if(message.isTextGift()){
                holder.setSelected(R.id.iv_ring_gift,message.getStatus() == 10);
                holder.setVisibility(R.id.iv_ring_gift, View.VISIBLE);

            }else{
                holder.setVisibility(R.id.iv_ring_gift, View.GONE);
            }
            // Text is trimmed before rendering. An empty or missing text leaves the recycled
            // content view unchanged.
            if (content != null && !TextUtils.isEmpty(message.getTextContent())) {
                content.setEmoticonMap(emoticonMap);
                MLog.i("chatmsg", "content:"+message.getTextContent().trim());
                content.setHtmlText(message.getTextContent().trim());
            }
        } else if (layout == R.layout.item_msg_audio_right || layout == R.layout.item_msg_audio_left) {// 消息内容-音频
            Audio audio = message.getAudio();
            // The bubble width follows the clip duration, and the label appends a double-quote
            // mark, so a 5-second clip reads 5".
            AudioLayoutUtil.setAudioLayoutWidth((FrameLayout) holder.findView(R.id.layout_audio_msg), audio.getDuration());
            //语音未读
            holder.setVisibility(R.id.iv_readed, message.getStatus() == 10 ? View.INVISIBLE : View.VISIBLE);
            holder.setText(R.id.tv_audio_time, audio.getDuration() + "\"");
        } else if (layout == R.layout.item_msg_gift_right || layout == R.layout.item_msg_gift_left) {// 消息内容-礼物
            Gift gift = message.getGift();
            holder.loadImage(R.id.iv_gift_image, gift.getImage_url(), R.mipmap.icon_gift_default);
            holder.setText(R.id.tv_title, gift.getTitle());
            holder.setText(R.id.tv_content, Html.fromHtml(gift.getContent()));
            // The label depends on which side the gift is on: gift_right_title for the right
            // layout and callback_gift for the left.
            holder.setText(R.id.tv_goon_send, getString(layout == R.layout.item_msg_gift_right ? R.string.gift_right_title : R.string.callback_gift));
        } else if (layout == R.layout.item_msg_game_right || layout == R.layout.item_msg_game_left) {// 消息内容-游戏
            bindGameMessage(message, holder);
        } else if (layout == R.layout.item_msg_dynamic) {//动态消息体
            UserDynamic userDynamic = message.getDynamic();
            holder.setText(R.id.tv_content, userDynamic.getContent());
            holder.loadImage(R.id.iv_image, userDynamic.getImage_url(), R.mipmap.icon_default_avatar);
            holder.setText(R.id.tv_create_time, userDynamic.getCreated_at_text());
            // The thumbnail is hidden when the dynamic has no image url, and the video badge shows
            // only for video dynamics.
            holder.setVisibility(R.id.iv_image, TextUtils.isEmpty(userDynamic.getImage_url()) ? View.GONE : View.VISIBLE);
            holder.setVisibility(R.id.iv_video, userDynamic.isVideo() ? View.VISIBLE : View.GONE);
        } else if (layout == R.layout.item_msg_dialog_banner_left) {//去接电话
            holder.setText(R.id.tv_content, message.getTextContent());
            holder.setSelected(R.id.tv_content, message.isDialogAudio());
            holder.setSelected(R.id.tv_call_now, message.isDialogAudio());
            // The banner background is chosen by call type. Both text views are drawn selected for
            // audio calls.
            holder.setBackgroundRes(R.id.rl_banner_dialog, message.isDialogVideo() ? R.mipmap.bg_chat_video_left_banner : R.mipmap.bg_chat_audio_left_banner);
        } else if (layout == R.layout.item_msg_dialog_left || layout == R.layout.item_msg_dialog_right) {//电话
            ChatSimpleDialog dialog = message.getSimpleDialog();
            holder.setSelected(R.id.tv_content, message.isDialogAudio());
            holder.setText(R.id.tv_content, dialog.getContent());
            holder.setVisibility(R.id.tv_dialog_from, View.GONE);
            // The audio flag is stored on both clickable views because dialogClickListener casts
            // the clicked view's tag to a boolean to pick audio or video.
            holder.setTag2(R.id.tv_content, message.isDialogAudio());
            holder.setTag2(R.id.fl_content, message.isDialogAudio());
            holder.setOnClickListener(R.id.tv_content, dialogClickListener);
            holder.setOnClickListener(R.id.fl_content, dialogClickListener);
        } else if (layout == R.layout.item_msg_change_wechat_left) {//发送容许交换微信标准提示框
            ExchangeInfo info = message.getExchangeInfo();
            holder.setText(R.id.tv_wechat_num, info.getWeixin_no());
            holder.setText(R.id.tv_title, info.getContent());
            holder.setText(R.id.tv_content, info.getTip());
        } else if (layout == R.layout.item_msg_wechat_left) {//同意标准提示框
            ExchangeInfo info = message.getExchangeInfo();
            holder.setText(R.id.tv_title, info.getTitle());
            // Status 0 shows the exchange prompt unselected and status 1 shows the exchanged state
            // selected. ItemClickListener opens the dialog only while the view is unselected, and
            // any other status leaves the recycled state as it was.
            if (info.getStatus() == 0) {
                holder.setTextRes(R.id.tv_exchange_wechat, R.string.click_exchange_wechat);
                holder.findView(R.id.tv_exchange_wechat).setSelected(false);
            } else if (info.getStatus() == 1) {
                holder.setTextRes(R.id.tv_exchange_wechat, R.string.hava_exchanged);
                holder.findView(R.id.tv_exchange_wechat).setSelected(true);

            }
        } else if (layout == R.layout.item_msg_wechat_right) {//微信交换正常提示框
            ExchangeInfo info = message.getExchangeInfo();
            holder.setText(R.id.tv_goon_send, info.getContent());
            holder.setText(R.id.tv_title, info.getTitle());

        } else if (layout == R.layout.item_msg_exchange_location_left || layout == R.layout.item_msg_exchange_location_right) {//查看位置
            ExchangeLocationInfo info = message.getExchangeLocationInfo();
            holder.getImageLoader().displayImage(info.getImage_url(), holder.getImageView(R.id.img_location));
            holder.setText(R.id.tv_location, info.getContent());
        } else if (layout == R.layout.item_msg_location_left) {//交换位置
            ExchangeInfo info = message.getExchangeInfo();
            // Uses the same status rule as the WeChat exchange row: 0 keeps the button active and
            // unselected, and 1 marks it exchanged and selected so a tap does nothing.
            if (info.getStatus() == 0) {
                holder.setTextRes(R.id.tv_exchange_location, R.string.click_exchange_location);
                holder.setSelected(R.id.tv_exchange_location, false);
            } else if (info.getStatus() == 1) {
                holder.setTextRes(R.id.tv_exchange_location, R.string.hava_exchanged);
                holder.setSelected(R.id.tv_exchange_location, true);
            }
        } else if (layout == R.layout.item_msg_location_right) {//交换位置正常提示框
            ExchangeInfo info = message.getExchangeInfo();
            holder.setText(R.id.tv_goon_send, info.getContent());
            holder.setText(R.id.tv_title, info.getTitle());
        } else if (layout == R.layout.item_msg_user_card) {//名片
            UserCard card = message.getUserCard();
            // A missing card returns before handler wiring, so that row gets no click handlers
            // from this bind.
            if(card == null){
                return;
            }

            // Age is shown with a suffix, for example 25 becomes "25岁". Height and occupation are
            // hidden when empty.
            holder.setText(R.id.tv_age, card.getAge()+"岁");
            holder.setTextOrHide(R.id.tv_height, TextUtils.isEmpty(card.getHeight_text()) ? null : "身高："+card.getHeight_text());
            holder.setVisibility(R.id.tv_professional, TextUtils.isEmpty(card.getOccupation()) ? View.GONE : View.VISIBLE);
            holder.setTextOrHide(R.id.tv_professional, TextUtils.isEmpty(card.getOccupation()) ? null : "职业："+card.getOccupation());
            // A fresh horizontal layout manager and album adapter are created on every bind of a
            // card that has albums.
            if (card.getAlbums() != null && card.getAlbums().size() > 0) {
                holder.setVisibility(R.id.ll_album, View.VISIBLE);
                RecyclerView recyclerView = (RecyclerView)holder.findView(R.id.recyclerview);
                recyclerView.setLayoutManager(new WLinearLayoutManager(viewContext, RecyclerView.HORIZONTAL, false));
                ChatCardAlbumAdapter adapter = new ChatCardAlbumAdapter(card,presenter);
                recyclerView.setAdapter(adapter);
            } else {
                holder.setVisibility(R.id.ll_album, View.GONE);
            }
            holder.setVisibility(R.id.ll_online,View.GONE);
            // With no location text the online line replaces the location line. Online 0 shows a
            // "just online" text worded by sex, with sex 0 using the female form; any other value
            // shows "在线".
            if(TextUtils.isEmpty(card.getLocation_description())){
                holder.setVisibility(R.id.ll_location, View.GONE);
                holder.setVisibility(R.id.ll_online,View.VISIBLE);
                if(card.getOnline() == 0){
                    holder.setText(R.id.tv_online,card.getSex() == 0 ? "她刚刚在线" : "他刚刚在线");
                }else{
                    holder.setText(R.id.tv_online,"在线");
                }
            }else {
                holder.setVisibility(R.id.ll_location, View.VISIBLE);
                holder.setTextOrHide(R.id.tv_location, card.getLocation_description());
            }
            // The match-degree row shows only when a degree is present. Tapping it reaches
            // presenter.loadConsetAll through ItemClickListener.
            if(TextUtils.isEmpty(card.getDegree())){
                holder.setVisibility(R.id.ll_speed,View.GONE);
            }else {
                holder.setVisibility(R.id.ll_speed,View.VISIBLE);
                holder.setTextOrHide(R.id.tv_speed,"星座匹配度："+card.getDegree());
            }
        }

        // 长按菜单与点击事件
        setLongClickMenu(holder.findView(R.id.tv_content), message);
        setLongClickMenu(holder.findView(R.id.layout_audio_msg), message);
        holder.setOnClickListener(R.id.layout_audio_msg, new ItemClickListener(p, holder));
        holder.setOnClickListener(R.id.fl_image, new ItemClickListener(p, holder));
        setLongClickMenu(holder.findView(R.id.fl_image), message);
        holder.setOnClickListener(R.id.iv_avatar, new ItemClickListener(p, holder));
        holder.setOnClickListener(R.id.rl_dynamic, new ItemClickListener(p, holder));
        holder.setOnClickListener(R.id.iv_resend, new ItemClickListener(p, holder));
        holder.setOnClickListener(R.id.rl_banner_dialog, new ItemClickListener(p, holder));
        holder.setOnClickListener(R.id.tv_exchange_wechat, new ItemClickListener(p, holder));
        holder.setOnClickListener(R.id.tv_exchange_location, new ItemClickListener(p, holder));
        holder.setOnClickListener(R.id.rl_copy, new ItemClickListener(p, holder));
        holder.setOnClickListener(R.id.rl_mongue, new ItemClickListener(p, holder));
        holder.setOnClickListener(R.id.iv_avatar_user, new ItemClickListener(p, holder));
        holder.setOnClickListener(R.id.tv_goon_send, new ItemClickListener(p, holder));
        holder.setOnClickListener(R.id.ll_btn, new ItemClickListener(p, holder));
        holder.setOnClickListener(R.id.ll_speed, new ItemClickListener(p, holder));
        holder.setOnClickListener(R.id.rl_user_card, new ItemClickListener(p, holder));
    }

    /**
     * Passes the message id together with the WeChat id the user typed to presenter.agreeWeixin
     * when the dialog is submitted.
     */
    public void showWechatExchangeDialog(final String id, Context context) {
        ExchangeWechatDialog dialog = new ExchangeWechatDialog(context);
        dialog.setCallback(new ExchangeWechatDialog.OnWechatSubmitListener() {
            @Override
            public void onSubmit(String wechatId) {
                presenter.agreeWeixin(id, wechatId);
            }
        });
        dialog.show();
    }

    /**
     * Routes a click to the action for the clicked view's id, using the adapter position and
     * holder captured when the row was bound.
     */
    public class ItemClickListener extends ViewClickListener {
        private int position;
        private ItemViewHolder holder;

        public ItemClickListener(int position, ItemViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onViewClick(View v) {
            if (v.getId() == R.id.layout_audio_msg) {// 接收到的音频消息(播放)
                // The message is fetched again by position at click time, so it reflects the
                // presenter's current list.
                final ChatMsgDM message = presenter.getMessage(position);
                playAudioMessage(message.getAudio().getAudio_url(), audioPlayer, holder, message.isSelfSend());
                // The first play marks the message as listened to (status 10), refreshes that
                // position through the presenter and hides the unplayed dot at once.
                if (message.getStatus() != 10) {
                    message.setStatus(10);
                    presenter.updateMessageAt(position);
                    holder.setVisibility(R.id.iv_readed, View.GONE);
                }
                // Only received clips send a read receipt, and they send one on every tap. On
                // error 0 the receipt records the message time as lastReportedTime and saves the
                // message; any other error shows its reason.
                if(!message.isSelfSend()){
                    //接口回执
                    chatController.reportAudioRead(message.getId(), new RequestDataCallback() {
                        @Override
                        public void dataCallback(Object object) {
                            onReadReceipt(object);
                        }

                        public void onReadReceipt(Object object) {
                            GeneralResultP targetRP = (GeneralResultP) object;
                            if (presenter.checkCallbackData(targetRP, true)) {
                                if (targetRP.getError() == 0) {
                                    presenter.lastReportedTime = message.getCreated_at();
                                    message.update(false);
                                } else {
                                    presenter.getController().showToast(targetRP.getError_reason());
                                }
                            }
                        }
                    });

                }
            } else if (v.getId() == R.id.iv_resend) {
                presenter.resendMessage(position);
            } else if (v.getId() == R.id.iv_avatar) {
                presenter.onAvatarClick(position);
            } else if(v.getId() == R.id.fl_image){
                presenter.onMessageItemClick(holder.itemView, position);
            } else if(v.getId() == R.id.tv_content){
                presenter.onMessageItemClick(holder.itemView, position);
            } else if (v.getId() == R.id.rl_dynamic) {
                UserDynamic userDynamic = presenter.getMessage(position).getDynamic();
                presenter.reportEvent(userDynamic.getClick_url());
            } else if (v.getId() == R.id.rl_banner_dialog) {
                presenter.onMessageItemClick(v, position);
            } else if (v.getId() == R.id.tv_exchange_wechat) {
                // The selected state set during binding (status 1) blocks the dialog once the
                // exchange is done.
                if (!((AnsenTextView) holder.findView(R.id.tv_exchange_wechat)).isSelected()) {
                    showWechatExchangeDialog(presenter.getMessage(position).getId(), viewContext);
                }
            } else if (v.getId() == R.id.tv_exchange_location) {
                // Opens the location dialog with the text given to setLocationExtra, which may
                // still be null.
                if (!((AnsenTextView) holder.findView(R.id.tv_exchange_location)).isSelected()) {
                    showLocationExchangeDialog(presenter.getMessage(position).getId(), viewContext, locationExtra);
                }
            } else if (v.getId() == R.id.rl_copy) {
                // Copies the exchanged WeChat number from the message at this position and
                // confirms with a toast.
                ClipboardManager cmb = (ClipboardManager) viewContext.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(presenter.getMessage(position).getExchangeInfo().getWeixin_no());
                presenter.getController().showToast(getString(R.string.copy_success));
            } else if (v.getId() == R.id.tv_goon_send) {
                presenter.notifyViewRefresh();
            } else if (v.getId() == R.id.ll_btn) {//语音或者图片处理
                // Style "audio" reloads abilities and "image" opens the image picker. Any other
                // style does nothing.
                TipContent content = presenter.getMessage(position).getTipContent();
                if (TextUtils.equals(content.getBtn().getStyle(), "audio")) {
                    presenter.reloadAbilities();
                } else if (TextUtils.equals(content.getBtn().getStyle(), "image")) {
                    presenter.selectImage();
                }
            } else if (v.getId() == R.id.ll_speed) {
                presenter.loadConsetAll(position);
            } else if (v.getId() == R.id.rl_user_card) {
                presenter.getController().openUserDetail(presenter.getTargetUser().getId());
            }
        }
    }

    /**
     * 播放音频消息
     */
    private void playAudioMessage(String audioUrl, AudioPlayer audioPlayer, final ItemViewHolder holder, boolean isSelf) {
        final boolean isSelfSend = isSelf;
        DownloadUtil.load(audioUrl, new ActionCallback() {
            @Override
            public void weexCallback(String url, com.alibaba.fastjson.JSONObject object) {
                if (!TextUtils.isEmpty(url)) {
                    final SVGAImageView anim = (SVGAImageView) holder.findView(R.id.svga_audio_play);
                    // Runs on the animation view's queue. It first resets the previously playing
                    // row's icon, then records this row as playing, then starts the local file
                    // with the side-specific SVGA asset.
                    anim.post(new Runnable() {
                        @Override
                        public void run() {
                            // The side for the old row's icon comes from its view type. For
                            // example, a previous right-side audio row gets icon_audio_right back.
                            updateAudioPlayIcon(playingHolder != null && playingHolder.getItemViewType() == R.layout.item_msg_audio_right);
                            playingHolder = holder;
                            playingPosition = holder.getHolderPosition();
                            String anim_res = isSelfSend ? "chat_audio_right.svga" : "chat_audio_left.svga";
                            audioPlayer.setIconRes(isSelfSend ? R.mipmap.icon_audio_right : R.mipmap.icon_audio_left);
                            audioPlayer.play(context, "file://" + url, anim, null, anim_res);
                        }
                    });
                }
            }

        });
    }

    /**
     * 语音播放动画
     */
    public void updateAudioPlayIcon(boolean isSelfSend) {
        if (null != playingHolder) {
            SVGAImageView anim = (SVGAImageView) playingHolder.findView(R.id.svga_audio_play);
            if (anim != null) {
                anim.stopAnimation(true);
                anim.setImageResource(isSelfSend ? R.mipmap.icon_audio_right : R.mipmap.icon_audio_left);
            }
        }
    }

    /**
     * 长按消息条目响应
     */
    public void setLongClickMenu(View view, final ChatMsgDM message) {
        if (view == null) return;
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (message.getReceiver() == null) {
                    return false;
                }
                showPopupMenu(v, message);
                return true;
            }
        });
    }

    /**
     * 交换位置
     */
    public void showLocationExchangeDialog(final String id, Context context, String extra) {
        LocationDialog dialog = new LocationDialog(context);
        final AnsenTextView tv_content = (AnsenTextView) dialog.findViewById(R.id.tv_content);
        final AnsenTextView tv_default = (AnsenTextView) dialog.findViewById(R.id.tv_default);
        final String location = extra;
        dialog.setCallback(new LocationDialog.OnLocationActionListener() {
            @Override
            public void onConfirm() {
                presenter.agreeLocation(location, id);
            }

            @Override
            public void onLocationClick() {
                if (!TextUtils.isEmpty(location)) {
                    tv_default.setVisibility(View.GONE);
                    tv_content.setVisibility(View.VISIBLE);
                    tv_content.setText(location);
                }
            }
        });
        dialog.show();
    }

    /**
     * 随机数绑定游戏消息
     */
    private void bindGameMessage(final ChatMsgDM message, final ItemViewHolder holder) {
        final Game game = message.getGame();
        MLog.e("game", game + "");
        final SVGAImageView automatedGame = (SVGAImageView) holder.findView(R.id.svg_game);
        int[] gameDices = new int[]{R.mipmap.icon_game_msg_dice_1, R.mipmap.icon_game_msg_dice_2, R.mipmap.icon_game_msg_dice_3
                , R.mipmap.icon_game_msg_dice_4, R.mipmap.icon_game_msg_dice_5, R.mipmap.icon_game_msg_dice_6};
        int[] gameFingers = new int[]{R.mipmap.icon_game_msg_finger_1, R.mipmap.icon_game_msg_finger_2, R.mipmap.icon_game_msg_finger_3};

        // A failed send shows the first dice or finger frame as a static result and never
        // animates.
        if (message.getStatus() == -1) {//数据发送失败情况
            automatedGame.setVisibility(View.GONE);
            holder.setVisibility(R.id.iv_game_result, View.VISIBLE);
            holder.setImageRes(R.id.iv_game_result, message.isGameDice() ? gameDices[0] : gameFingers[0]);
            return;
        }
        if (game == null) {
            return;
        }
        //找到对应的资源Id
        if (game.isOenResult()) {
            gameDices = new int[]{R.mipmap.icon_game_msg_dice_1};
            gameFingers = new int[]{R.mipmap.icon_game_msg_finger_1};
        } else if (game.isTwoResult()) {
            gameDices = new int[]{R.mipmap.icon_game_msg_dice_2};
            gameFingers = new int[]{R.mipmap.icon_game_msg_finger_2};
        } else if (game.isThreeResult()) {
            gameDices = new int[]{R.mipmap.icon_game_msg_dice_3};
            gameFingers = new int[]{R.mipmap.icon_game_msg_finger_3};
        } else if (game.isFourResult()) {
            gameDices = new int[]{R.mipmap.icon_game_msg_dice_4};
        } else if (game.isFiveResult()) {
            gameDices = new int[]{R.mipmap.icon_game_msg_dice_5};
        } else if (game.isSixResult()) {
            gameDices = new int[]{R.mipmap.icon_game_msg_dice_6};
        }
        holder.loadImageRes(R.id.iv_game_result, message.isGameDice() ? gameDices[0] : gameFingers[0]);
        // Status 1 means the result has already been revealed, so the animation is stopped and the
        // image is shown without replaying.
        if (game.getStatus() == 1) {
            //status = 1 时直接显示结果
            automatedGame.setVisibility(View.GONE);
            automatedGame.stopAnimation(true);
            holder.setVisibility(R.id.iv_game_result, View.VISIBLE);
        } else {//单纯的svg展示状态
            holder.setVisibility(R.id.iv_game_result, View.GONE);
            automatedGame.setVisibility(View.VISIBLE);
            // The animation plays two loops, and onFinished then switches the row to the static
            // result.
            automatedGame.setLoops(2);
            automatedGame.setCallback(new SVGACallback() {
                @Override
                public void onPause() {
                }

                @Override
                public void onFinished() {
                    // Writing status 1 back into the JSON content and saving the message makes
                    // later binds of this row take the direct-result path instead of animating
                    // again.
                    game.setStatus(1);
                    message.setContent(com.alibaba.fastjson.JSONObject.toJSONString(game));
                    //结束动画，设置svg结果状态，结束动画
                    message.update(false);
                    automatedGame.stopAnimation(true);
                    automatedGame.setVisibility(View.GONE);
                    holder.setVisibility(R.id.iv_game_result, View.VISIBLE);
                    final View result = holder.findView(R.id.iv_game_result);
                    if (result != null) {
                        result.post(new Runnable() {
                            @Override
                            public void run() {
                                result.invalidate();
                            }
                        });
                    }
                }

                @Override
                public void onRepeat() {

                }

                @Override
                public void onStep(int i, double v) {

                }
            });
            automatedGame.playAsset(message.isGameDice() ? "svga_game_msg_dice.svga" : "svga_game_msg_finger.svga");
        }
    }


    /**
     * 长按出现提示框
     */
    public void showPopupMenu(View view, final ChatMsgDM message) {
        // The popup is anchored at the horizontal centre and top edge of the pressed view in
        // screen coordinates.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        final PopupTipList popupTipList = new PopupTipList(context);
        final List<TipMenuItem> menuItems = buildMenuItems(message);
        // With no menu entries nothing is shown, for example on a failed message that is not text.
        if (null == menuItems || menuItems.isEmpty()) {
            return;
        }
        popupTipList.showPopupListWindow(view, location[0] + view.getWidth() / 2, location[1],
                new PopupTipList.PopupListListener() {
                    @Override
                    public boolean showPopupList(View adapterView, View contextView, int contextPosition) {
                        return true;
                    }

                    @Override
                    public List<TipMenuItem> getTipMenuList() {
                        return menuItems;
                    }

                    @Override
                    public void onPopupListClick(View contextView, int contextPosition, int position, String menuName) {
                        // The chosen entry's name is passed with the message to the presenter,
                        // which carries out the action.
                        presenter.onMessageAction(menuName, message);
                    }
                });
    }

    /**
     * 构建长按菜单
     */
    public List<TipMenuItem> buildMenuItems(ChatMsgDM message) {
        List<TipMenuItem> listMenu = new ArrayList<TipMenuItem>();
        boolean isSendSucceed = message.getStatus() != -1;
        boolean ismyself = message.getSender_id() == presenter.getCurrentUser().getId();
        //发送成功、自己的消息且在可撤回时间内才可撤回
        if(isSendSucceed && (ismyself && message.canRecall())){
            listMenu.add(new TipMenuItem("recall", context.getResources().getString(R.string.recall)));
        }
        if (message.isText()) {
            //文本消息支持复制功能
            listMenu.add(new TipMenuItem("copy", context.getResources().getString(R.string.copy)));
        }
        return listMenu;
    }

    @Override
    public int getMessageCount() {
        // The row count comes straight from the presenter's message list, so the two always stay
        // in step.
        return presenter.getMessages().size();
    }

    public void stopAudioPlayer() {
        // Stops the shared player. Playback state is held by the player, and the icon of the last
        // playing row is not reset here.
        if (null != audioPlayer) {
            audioPlayer.stop();
        }
    }


    private HtmlTextView.LinkClickListener htmlLinkCallback = new HtmlTextView.LinkClickListener() {
        @Override
        public void onLinkClick(String url) {
            if (!TextUtils.isEmpty(url) && url.startsWith("app://gifts")) {
                presenter.notifyScrollBottom();
            } else {
                AppController.getInstance().openUrl(url);
            }
        }
    };
    private ViewClickListener dialogClickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            // The tag holds the isDialogAudio flag stored during binding. true starts an audio
            // call and false starts a video call.
            boolean isAudio = (boolean) v.getTag();
            if (isAudio) {
                presenter.startVoiceDial("audio");
            } else {
                presenter.startVoiceDial("video");
            }
        }
    };

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder) {
        // Every rebind goes through resumeAudioAnimation, so the row that is playing gets its
        // animation back after being recycled.
        resumeAudioAnimation((ItemViewHolder) holder);
    }

    /**
     * 恢复正在播放的音频动画
     */
    public void resumeAudioAnimation(ItemViewHolder holder) {
        // The superclass binding runs first so the row is fully bound before the animation is
        // restarted.
        super.onBindViewHolder(holder);

        // 只有正在播放的ViewHolder才需要恢复动画
        if (holder.getHolderPosition() == playingPosition && audioPlayer != null && audioPlayer.isPlaying()) {
            SVGAImageView svgaView = (SVGAImageView) holder.findView(R.id.svga_audio_play);
            if (svgaView != null && svgaView.getTag() != null) {
                // 重新开始播放动画
                String animFileName = (String) svgaView.getTag();
                svgaView.playAsset(animFileName);
            }
        }
    }
}

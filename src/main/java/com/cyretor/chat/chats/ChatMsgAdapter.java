/*
 * Binds the chat messages held by ChatPresenter into RecyclerView rows whose layout comes from
 * BaseChatAdapter.getItemViewType. bindItem fills the parts every row shares (time header, avatar,
 * resend icon, description), then the content for that row type. It then attaches long-press menus
 * and a MessageClickListener to each clickable id, which forward actions back to the presenter.
 * Voice messages are downloaded and played through a single AudioPlayer. playingHolder and
 * playingPosition track the row with the running animation, so that a rebind through
 * onBindViewHolder can restart it.
 */
package com.cyretor.chat.chats;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.braletia.chatinput.util.EmoticonMapHelper;
import com.braletia.chatinput.model.EmoticonBean;
import com.app.adapter.ItemViewHolder;
import com.app.callback.ActionCallback;
import com.app.controller.AppController;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Audio;
import com.app.model.protocol.bean.ChatSimpleDialog;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.Image;
import com.app.model.protocol.bean.UserDynamic;
import com.app.thread.MainHandlerHelper;
import com.app.audio.AudioPlayer;
import com.app.svga.SVGAImageView;
import com.app.listener.ViewClickListener;
import com.app.util.BaseUtil;
import com.app.util.DownloadUtil;
import com.app.util.ImageUtil;
import com.app.util.MLog;
import com.app.util.PopupTipList;
import com.app.views.HtmlTextView;
import com.cyretor.add_commond_word.R;
import com.fe.promptview.widget.PopupMenuItem;
import com.bravatro.cyretor.audio.AudioMessageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 消息列表适配器
 */
public class ChatMsgAdapter extends BaseChatAdapter {

    /**
     * Source of resources, the clipboard service, popup windows and chat time formatting.
     */
    private Context context;

    /**
     * Built once in the constructor and handed to every HtmlTextView this adapter binds, so
     * emoticon codes render the same in tips and text bubbles.
     */
    private Map<String, EmoticonBean> emoticonMap;

    /**
     * One player for the whole adapter; voice taps play through it, stopAudio stops it, and
     * restoreAudioAnimation asks it whether playback is still running.
     */
    private AudioPlayer audioPlayer;

    private String audioUrl;

    /**
     * Chat list entry of the peer, looked up by the presenter's chat user id; its avatar and sex
     * are used for rows the peer sent, and it may be null when no entry exists.
     */
    private ChatListDM currentChat;

    /**
     * Holder of the row whose voice animation was started last; its animation is stopped and its
     * icon reset when another voice message starts.
     */
    private ItemViewHolder playingHolder;

    // 记录当前正在播放动画的number编号
    private int playingPosition = -1;

    private int state = 1;
    private int flag = 0;



    /**
     * Every bind is routed through restoreAudioAnimation, which performs the base binding first
     * and then restarts the voice animation if this row is the one playing.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder) {
        restoreAudioAnimation((ItemViewHolder) holder);
    }


    /**
     * The peer's chat entry is read once here, so the presenter must already know the chat user
     * id; refreshCurrentChat reloads it later.
     */
    public ChatMsgAdapter(Context context, ChatPresenter presenter) {
        this.presenter = presenter;
        this.context = context;
        emoticonMap = EmoticonMapHelper.createEmoticonMap(context);
        currentChat =ChatListDM.findByUserId(presenter.getChatUserId());
        audioPlayer = new AudioPlayer();
    }


    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public void refreshCurrentChat(){
        // Reloads only when there is no cached entry or it belongs to another user; a repeat call
        // for the same peer keeps the cached object.
        if (currentChat ==null|| currentChat.getUserId()!=presenter.getChatUserId()){
            currentChat =ChatListDM.findByUserId(presenter.getChatUserId());
        }
    }

    /**
     * Binds the shared parts first (time, avatar, resend icon, read marker, description) and only
     * then the content for the row's type. Every clickable id gets its listener at the end, so a
     * recycled row takes on the new message's actions.
     */
    @Override
    protected void bindItem(final ItemViewHolder holder, int position) {
        final ChatMsgDM message = presenter.getMessage(position);
        // Whether to show the time header is decided by the presenter per position, so it can
        // compare the message with the ones around it.
        boolean isShowTime = presenter.isShowTime(position);
        if (isShowTime) {
            holder.setVisibility(R.id.tv_time, View.VISIBLE);
            holder.setText(R.id.tv_time,  BaseUtil.getP2PChatTime(message.getCreated_at(), context));
        } else {
            holder.setVisibility(R.id.tv_time, View.GONE);
        }

        // With no peer entry the avatar URL stays empty and gender stays 1, so loadImage shows the
        // default avatar for gender 1.
        String headUrl="";
        int gender =1;
        if (message.isSelfSend()){
            headUrl=presenter.getSelfUser().getAvatar_url();
            gender = presenter.getSelfUser().getSex();
        }else {

            if (currentChat !=null){
                headUrl= currentChat.getAvatar_url();
                gender= currentChat.getSex();
            }

        }
        holder.loadImage(R.id.iv_avatar, headUrl, BaseUtil.getDefaultAvatar(gender));

        // Status -1 shows the resend icon; tapping it reaches presenter.resendMessage through
        // MessageClickListener.
        if (message.getStatus() == -1) {
            holder.setVisibility(R.id.iv_resend, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.iv_resend, View.GONE);
        }
        // The read marker is hidden unless the row is a self-sent message at the presenter's read
        // position; for that one row, its visibility is left as the layout or an earlier bind set
        // it.
        if (!message.isSelfSend() ||
                position != presenter.getReadPosition()) {
            holder.setVisibility(R.id.tv_already_read, View.GONE);
        }

        if (TextUtils.isEmpty(message.getDescription())) {
            holder.setVisibility(R.id.tv_gold_text, View.GONE);
        } else {
            holder.setVisibility(R.id.tv_gold_text, View.VISIBLE);
            holder.setText(R.id.tv_gold_text, message.getDescription());
        }

        // The type is computed from the same presenter data as in the layout pass; type 0 returns
        // here, before any content or listeners are bound.
        int type = getItemViewType(position);
        if (type == 0) {
            return;
        }
        if (type == R.layout.item_auth_msg_tip) {
            final HtmlTextView tipView = (HtmlTextView) holder.findView(R.id.tv_tip);
            // Links inside the tip go to linkClickListener. A recalled message shows its recall
            // content as plain text, and any other tip is parsed as HTML with emoticons.
            tipView.setCallback(linkClickListener);
            tipView.setEmoticonMap(emoticonMap);
            if (message.isRecall()) {
                tipView.setText(message.getRecall().getContent());
            } else {
                tipView.setHtmlText(message.getTextContent());
                // The invalidate is posted, so it runs after the HTML text has been applied and
                // forces the tip to redraw.
                tipView.post(new Runnable() {
                    @Override
                    public void run() {
                        tipView.invalidate();
                    }
                });
            }


        } else if (type == R.layout.item_auth_msg_img_right ||
                type == R.layout.item_auth_msg_img_left) {
            Image image = message.getImage();
            // The image frame is resized from the image's own dimensions before loading starts, so
            // the bubble has its final size while the picture is still on its way; the helper
            // returns width at index 0 and height at index 1.
            int[] size = BaseUtil.getSize(image);
            View fl = holder.findView(R.id.fl_image);
            ViewGroup.LayoutParams params = fl.getLayoutParams();
            int[] whs = ImageUtil.getPicFixWidtAndHeight(size[0], size[1]);
            params.width = whs[0];
            params.height = whs[1];
            fl.setLayoutParams(params);

            // The local file is tried first. If loading fails or reports null, the preview URL is
            // loaded through the MainHandlerHelper executor instead. The progress indicator is
            // made INVISIBLE, keeping its space, only after a load succeeds.
            if (!TextUtils.isEmpty(image.getLocal_url())) {
                holder.getImageLoader().load(image.getLocal_url(), holder.getImageView(R.id.imageview),
                        new RequestDataCallback<Boolean>() {
                            @Override
                            public void dataCallback(Boolean aBoolean) {
                                if (aBoolean != null && aBoolean) {
                                    holder.setVisibility(R.id.pb_image_load_state, View.INVISIBLE);
                                } else {
                                    // 本地图片加载失败时改为加载预览图
                                    MainHandlerHelper.getInstance().getExecutor().execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            holder.getImageLoader().load(image.getPreview_url(), holder.getImageView(R.id.imageview),
                                                    new RequestDataCallback<Boolean>() {
                                                        @Override
                                                        public void dataCallback(Boolean aBoolean) {
                                                            if (aBoolean != null && aBoolean) {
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
                // With no local path, the preview URL is loaded directly.
                holder.getImageLoader().load(image.getPreview_url(), holder.getImageView(R.id.imageview),
                        new RequestDataCallback<Boolean>() {
                            @Override
                            public void dataCallback(Boolean aBoolean) {
                                if (aBoolean != null && aBoolean) {
                                    holder.setVisibility(R.id.pb_image_load_state, View.INVISIBLE);
                                }
                            }
                        });
            }


        } else if (type == R.layout.item_auth_msg_text_left ||
                type == R.layout.item_auth_msg_text_right) {
            final HtmlTextView htmlTextView = (HtmlTextView) holder.findView(R.id.tv_content);
            if (message.isTextGift()) {
                // A text gift shows the ring icon, in its selected state when the message status
                // is 10.
                holder.setSelected(R.id.iv_ring_gift, message.getStatus() == 10);
                holder.setVisibility(R.id.iv_ring_gift, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.iv_ring_gift, View.GONE);
            }
            // Text is only set when the view exists and the content is non-empty, and the emoticon
            // map must be attached before the HTML is parsed.
            if (htmlTextView != null && !TextUtils.isEmpty(message.getTextContent())){
                htmlTextView.setEmoticonMap(emoticonMap);
                // 去掉首尾空白
                MLog.i("jdoe","content:"+message.getTextContent().trim());
                htmlTextView.setHtmlText(message.getTextContent().trim());
            }

        } else if (type == R.layout.item_auth_msg_dynamic) {
            UserDynamic dynamic = message.getDynamic();
            holder.setText(R.id.tv_content, dynamic.getContent());
            holder.loadImage(R.id.iv_image, dynamic.getImage_url(), R.mipmap.icon_default_avatar);
            holder.setText(R.id.tv_create_time, dynamic.getCreated_at_text());

            // The image view is hidden when the dynamic has no image URL, and the video marker
            // follows isVideo.
            holder.setVisibility(R.id.iv_image, TextUtils.isEmpty(dynamic.getImage_url()) ? View.GONE : View.VISIBLE);
            holder.setVisibility(R.id.iv_video, dynamic.isVideo() ? View.VISIBLE : View.GONE);

        } else if (type == R.layout.item_msg_dialog_banner_left) {
            holder.setText(R.id.tv_content, message.getTextContent());
            // Selected state on both text views marks an audio call, while the banner background
            // picks the video or audio artwork.
            holder.setSelected(R.id.tv_content, message.isDialogAudio());
            holder.setSelected(R.id.tv_call_now, message.isDialogAudio());
            holder.setBackgroundRes(R.id.rl_banner_dialog, message.isDialogVideo() ? R.mipmap.bg_chat_video_left_banner : R.mipmap.bg_chat_audio_left_banner);
        } else if (type == R.layout.item_auth_msg_dialog_left ||
                type == R.layout.item_auth_msg_dialog_right) {
            ChatSimpleDialog dialog = message.getSimpleDialog();
            holder.setSelected(R.id.tv_content, message.isDialogAudio());
            holder.setText(R.id.tv_content, dialog.getContent());
            holder.setVisibility(R.id.tv_dialog_from, View.GONE);
            // Tapping anywhere on a dialog row sends "audio" or "video" to
            // presenter.onDialogAction, depending on the message kind.
            holder.itemView.setOnClickListener(new ViewClickListener() {
                @Override
                public void onClick(View view) {
                    if (message.isDialogAudio()) {
                        presenter.onDialogAction("audio");
                    } else {
                        presenter.onDialogAction("video");
                    }
                }
            });
        } else if (type == R.layout.item_auth_msg_audio_left ||
                type == R.layout.item_auth_msg_audio_right) {
            Audio audio = message.getAudio();
            // The bubble width follows the duration through AudioMessageView. The label appends a
            // double-quote mark, so a duration of 5 shows as 5", and iv_readed is INVISIBLE once
            // the status is 10.
            AudioMessageView.setDuration((FrameLayout) holder.findView(R.id.layout_audio_msg), audio.getDuration());
            holder.setVisibility(R.id.iv_readed, message.getStatus() == 10 ? View.INVISIBLE : View.VISIBLE);
            holder.setText(R.id.tv_audio_time, audio.getDuration() + "\"");
        } else if (type == R.layout.item_auth_msg_gift_right || type == R.layout.item_auth_msg_gift_left) {
            View giftContainer = holder.findView(R.id.rl_gift_show);
            // The gift container background follows the sender side, like the layout choice in
            // getItemViewType.
            giftContainer.setBackgroundResource(message.isSelfSend() ? R.mipmap.icon_auth_gift_right : R.mipmap.icon_auth_gift_left);
            Gift gift = message.getGift();
            holder.loadImage(R.id.iv_gift_image, gift.getImage_url(), R.mipmap.icon_gift_default);
            holder.setText(R.id.tv_title, gift.getTitle());
            holder.setText(R.id.tv_content, gift.getContent());
        }
        // These listeners are set for every row type. setLongClickMenu ignores ids the current
        // layout lacks, and each MessageClickListener captures the position and holder of this
        // bind.
        setLongClickMenu(holder.findView(R.id.tv_content), message);
        setLongClickMenu(holder.findView(R.id.layout_audio_msg), message);
        holder.setOnClickListener(R.id.layout_audio_msg, new MessageClickListener(position, holder));
        holder.setOnClickListener(R.id.fl_image, new MessageClickListener(position, holder));
        setLongClickMenu(holder.findView(R.id.fl_image), message);
        holder.setOnClickListener(R.id.iv_avatar, new MessageClickListener(position, holder));
        holder.setOnClickListener(R.id.rl_dynamic, new MessageClickListener(position, holder));
        holder.setOnClickListener(R.id.iv_resend, new MessageClickListener(position, holder));
        holder.setOnClickListener(R.id.rl_banner_dialog, new MessageClickListener(position, holder));
        holder.setOnClickListener(R.id.tv_exchange_wechat,new MessageClickListener(position, holder));
        holder.setOnClickListener(R.id.tv_exchange_location,new MessageClickListener(position, holder));
        holder.setOnClickListener(R.id.rl_copy,new MessageClickListener(position, holder));
        holder.setOnClickListener(R.id.rl_mongue,new MessageClickListener(position, holder));
        holder.setOnClickListener(R.id.iv_avatar_user,new MessageClickListener(position, holder));
    }
    /**
     * Downloads the voice file, then switches the animation only when a non-empty local path comes
     * back. The work is posted to the row's SVGA view, so it runs on that view's UI thread. The
     * previous row is reset before playingHolder and playingPosition are replaced, so the old icon
     * is restored before the new row starts.
     */
    private void playAudioMessage(String url, final AudioPlayer audioPlayer,
                                  final ItemViewHolder holder, final boolean selfSend) {
        DownloadUtil.load(url, new ActionCallback() {
            @Override
            public void weexCallback(String path, JSONObject message) {
                if (!TextUtils.isEmpty(path)) {
                    final SVGAImageView audioPlay = (SVGAImageView) holder.findView(R.id.svga_audio_play);
                    audioPlay.post(new Runnable() {
                        @Override
                        public void run() {
                            // 1.点击时，马上更新view
                            updatePlayingIcon(playingHolder != null && playingHolder.getItemViewType() == R.layout.item_auth_msg_audio_right);
                            // 2.更新正在播放的view holder
                            playingHolder = holder;
                            // 3.记录正在播放动画的item编号
                            playingPosition = holder.getItemPosition();
                            // 4.播放动画
                            String svgaName = selfSend ? "chat_audio_right.svga" : "chat_audio_left.svga";
                            audioPlayer.setIconRes(selfSend ? R.mipmap.icon_audio_right : R.mipmap.icon_audio_left);
                            audioPlayer.playSvga(context, "file://"+path, audioPlay, null, svgaName);
                        }
                    });
                }
            }
        });
    }



    /**
     * Stops the animation on the last playing row and puts back its static icon; selfSend chooses
     * the right or left icon. Nothing happens before any voice has played, or when that row has no
     * SVGA view.
     */
    public void updatePlayingIcon(boolean selfSend) {
        // 更新正在播放的view
        if (playingHolder != null) {
            SVGAImageView audioPlay = (SVGAImageView) playingHolder.findView(R.id.svga_audio_play);
            if (audioPlay != null) {
                audioPlay.stopAnimation(true);
                audioPlay.setImageResource(selfSend ? R.mipmap.icon_audio_right : R.mipmap.icon_audio_left);
            }
        }
    }


    /**
     * A null view means the current layout lacks that id, so no listener is set. Messages without
     * a receiver do not consume the long press and show no menu.
     */
    public void setLongClickMenu(View view, final ChatMsgDM message) {
        if (view == null) {
            return;
        }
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
     * The popup is anchored at the horizontal center of the pressed view and at its top edge on
     * screen; for example, a view at x=100 that is 200 wide anchors at x=200. When the menu list
     * is empty, nothing is shown.
     */
    public void showPopupMenu(View v, final ChatMsgDM message) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);

        PopupTipList popupTipList =new PopupTipList(context);

        final List<PopupMenuItem> menuItems = buildMenuItems(message);
        if (menuItems == null || menuItems.isEmpty()){
            return;
        }

        popupTipList.showPopupListWindow(v, location[0] + (v.getWidth() / 2),
                location[1], new PopupTipList.PopupListListener() {
            @Override
            public boolean showPopupList(View adapterView, View contextView, int contextPosition) {
                return true;
            }

            @Override
            public void onPopupListClick(View contextView, int contextPosition, int position ,String name) {
                // The chosen item's name, "recall" or "copy", is passed to the presenter together
                // with the message.
                presenter.onMenuItemClick(name, message);
            }

            @Override
            public List<PopupMenuItem> getTipMenuList() {
                return menuItems;
            }
        });
    }
    /**
     * Recall is offered only for the user's own messages whose status is not -1 and whose
     * canRecall is true. Copy is offered only when isText holds. The list can be empty, and
     * showPopupMenu then skips the popup.
     */
    public List<PopupMenuItem> buildMenuItems(ChatMsgDM message){
        List<PopupMenuItem> menuItems =new ArrayList<>();

        //添加撤回
        if (message.getStatus() != -1 &&
                message.getSender_id() == presenter.getSelfUser().getId()
                && message.canRecall()) {
            menuItems.add(new PopupMenuItem("recall", context.getResources().getString(R.string.recall)));
        }

        if (message.isText() ) {
            //添加复制
            menuItems.add(new PopupMenuItem("copy", context.getResources().getString(R.string.copy)));
        }
        return menuItems;
    }

    private HtmlTextView.LinkClickListener linkClickListener = new HtmlTextView.LinkClickListener() {
        @Override
        public void onLinkClick(String url) {
            if (!TextUtils.isEmpty(url) && url.startsWith("app://gifts")) {
                presenter.openGifts();
            } else {
                AppController.getInstance().openUrl(url);
            }
        }
    };

    /**
     * Counts the same presenter list that getMessage indexes, so positions stay consistent between
     * count, type and bind.
     */
    @Override
    public int getItemCount() {
        return presenter.getMessages().size();
    }

    public void stopAudio() {
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }

    /**
     * 更新语音播放动画
     */
    public void restoreAudioAnimation(ItemViewHolder holder) {
        // The base binding runs first. Then, if this holder now sits at playingPosition and the
        // shared player is still playing, the animation is restarted from the name stored in the
        // SVGA view's tag. A recycled row scrolled back into view thus shows the running animation
        // again.
        super.onBindViewHolder(holder);
        // 判断重绘的item位置是否在播放item
        if (holder.getItemPosition() == playingPosition) {
            // 判断是否有被销毁
            if (audioPlayer != null && audioPlayer.isPlaying()) {
                SVGAImageView audioPlay = (SVGAImageView) holder.findView(R.id.svga_audio_play);
                if (audioPlay != null && audioPlay.getTag() != null) {
                    audioPlay.startAnimation((String) audioPlay.getTag());
                }
            }
        }
    }

    /**
     * One instance is created per clickable view on each bind; it dispatches on the clicked view's
     * id and reads the message at its captured position when clicked.
     */
    public class MessageClickListener extends ViewClickListener {

        private int position;
        private ItemViewHolder holder;

        public MessageClickListener(int position, ItemViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {

            if (view.getId() == R.id.layout_audio_msg) {
                // 改变语音阅读状态
                // 已读状态，只需要播放语音动画，不需要改变已读状态
                final ChatMsgDM msg = presenter.getMessage(position);
                // Playback starts first. For a message whose status is not 10, the local object is
                // set to 10 before presenter.markRead, so a later rebind of this row already shows
                // it as read.
                ChatMsgAdapter.this.playAudioMessage(msg.getAudio().getAudio_url(), audioPlayer, holder,msg.isSelfSend());
                if (msg.getStatus() != 10) {
                    msg.setStatus(10);
                    presenter.markRead(position);
                    holder.setVisibility(R.id.iv_readed, View.GONE);
                }
            } else if (view.getId() == R.id.iv_resend) {
                presenter.resendMessage(position);
            } else if (view.getId() == R.id.iv_avatar) {
                presenter.onAvatarClick(position);
            } else if (view.getId() == R.id.fl_image) {
                // Taps on the image frame go to presenter.onMessageLongClick with the whole row
                // view, while the call banner passes the tapped view itself.
                presenter.onMessageLongClick(holder.itemView, position);
            }else if (view.getId() == R.id.tv_content) {
                presenter.onMessageLongClick(holder.itemView, position);
            }
            else if (view.getId() == R.id.rl_dynamic) {
                // Opening a dynamic reads its click URL from the message at click time and hands
                // it to presenter.openLink.
                UserDynamic dynamic = presenter.getMessage(position).getDynamic();
                presenter.openLink(dynamic.getClick_url());
            } else if (view.getId() == R.id.rl_banner_dialog) {
                presenter.onMessageLongClick(view,position);
            }
            else if (view.getId() == R.id.rl_copy){
                // Copies the exchange info's getWeixin_no value of this message to the system
                // clipboard, then shows a confirmation toast through the presenter's view.
                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(presenter.getMessage(position).getExchangeInfo().getWeixin_no());
                presenter.getView().showToast(getString(R.string.copy_success));
            }
        }
    }
}

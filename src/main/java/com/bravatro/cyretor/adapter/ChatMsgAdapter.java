/*
 * Binds chat messages from a ChatMessageSource into RecyclerView rows, using getItemLayout to pick
 * each row's layout and filling in the time, avatar, resend and read markers, gold hint, tip, text
 * and audio content. All data is read through dataSource, and clicks, menu choices, resends and
 * profile opens are sent back to it. Audio goes through one shared AudioPlayer: playAudio
 * downloads the file, resets the previously playing row's icon and records the new row in
 * playingHolder, playingPosition and playingIsSender. restoreAudioAnimation uses that record to
 * restart the animation when the row is attached again. The countdown bar and red-packet guide
 * fields point at the views of the most recently bound left text row, and hideRedPacketGuide and
 * showRedPacketGuide act on them.
 */
package com.bravatro.cyretor.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.app.adapter.ItemViewHolder;
import com.app.audio.AudioPlayer;
import com.app.callback.ActionCallback;
import com.app.controller.AppController;
import com.app.listener.ViewClickListener;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.bean.Audio;
import com.app.model.protocol.bean.TipContent;
import com.app.svga.SVGAImageView;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.app.util.DownloadUtil;
import com.app.util.MLog;
import com.app.util.PopupTipList;
import com.app.views.CountDownProgressBarR;
import com.app.views.HtmlTextView;
import com.braletia.chatinput.bean.EmoticonBean;
import com.braletia.chatinput.util.EmoticonUtils;
import com.fe.promptview.widget.TipMenuItem;
import com.bravatro.cyretor.R;
import com.bravatro.cyretor.utils.MediaUtils;
import com.bravatro.presenter.ChatMessageSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChatMsgAdapter extends ChatMessageAdapter {

    private Context context;
    /**
     * Adapter position of the row whose audio was last started; -1 means none has played yet, so
     * restoreAudioAnimation matches no row.
     */
    private int playingPosition = -1;
    /**
     * Holder of the row whose audio was last started; updatePlayingIcon resets its icon before
     * another clip begins.
     */
    private ItemViewHolder playingHolder;
    /**
     * Side of the playing row, kept so its idle icon can be restored with the matching left or
     * right image.
     */
    private boolean playingIsSender;
    /**
     * Views of the last bound left text row only; each such bind overwrites them, and the
     * countdown's finish callback clears countDownBar only if it still refers to its own bar.
     */
    private CountDownProgressBarR countDownBar;
    private ChatListDM partner;
    private Map<String, EmoticonBean> emoticonMap;
    private SVGAImageView redPacketGuide;
    private int defaultSex=1;
    private int pendingCount=0;

    @Override
    public void onHolderAttached(ItemViewHolder viewHolder) {
        restoreAudioAnimation(viewHolder);
    }

    private AudioPlayer audioPlayer;

    public ChatMsgAdapter(Context context, ChatMessageSource chatMessageSource) {
        // dataSource is the inherited field that every later lookup, count and callback goes
        // through, so it must be set before anything is bound.
        dataSource = chatMessageSource;
        this.context = context;
        emoticonMap = EmoticonUtils.getEmoticonMap(context);
        // 会话用户信息
        partner = ChatListDM.findByUserId(chatMessageSource.getUserId());

        // A single player serves every row, so starting one clip replaces the one before it.
        audioPlayer = new AudioPlayer();
    }

    /**
     * Looks the partner up again only when none is cached or the cached one no longer matches the
     * source's user id, so repeated calls for the same conversation cost no query.
     */
    public void refreshChatUser() {
        if (partner == null || partner.getUserId() != dataSource.getUserId()) {
            partner = ChatListDM.findByUserId(dataSource.getUserId());
        }
    }


    @Override
    protected void bindView(final ItemViewHolder holder, final int position) {
        // Rows are recycled, so every branch below sets each view's visibility both ways rather
        // than relying on a layout default.
        ChatMsgDM chatMessage = dataSource.getMessage(position);
        //时间
        if (dataSource.isShowTime(position)) {
            holder.setVisibility(R.id.tv_time, View.VISIBLE);
            holder.setText(R.id.tv_time, (CharSequence) BaseUtil.getP2PChatTime(chatMessage.getCreated_at(), context));
        } else {
            holder.setVisibility(R.id.tv_time, View.GONE);
        }
        //头像
        String avatar = "";
        // Stays 1 with an empty avatar when a received message has no cached partner, so the
        // default avatar for sex 1 is shown.
        int sex=1;
        if (chatMessage.isSelfSend()) {
            avatar = dataSource.getCurrentUser().getAvatar_url();
            sex=dataSource.getCurrentUser().getSex();
        } else {
            if(partner!=null) {
                avatar = partner.getAvatar_url();
                sex=partner.getSex();
            }
        }

        holder.loadImage(R.id.iv_avatar, avatar, BaseUtil.getDefaultAvatar(sex));

        // Status -1 shows the resend icon; the same value also keeps the recall entry out of
        // buildMenuItems.
        if (chatMessage.getStatus() == -1) {
            holder.setVisibility(R.id.iv_resend, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.iv_resend, View.GONE);
        }
        //已读未读
        if (chatMessage.isSelfSend() && position == dataSource.getLastReadPosition()) {
            holder.setVisibility(R.id.tv_already_read, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.tv_already_read, View.GONE);
        }

        HtmlTextView tvGoldText = (HtmlTextView) holder.findView(R.id.tv_gold_text);
        //顶部金币提示
        if (TextUtils.isEmpty(chatMessage.getDescription())) {
            holder.setVisibility(R.id.tv_gold_text, View.GONE);
            holder.setVisibility(R.id.rl_gold_text, View.GONE);

        } else {
            holder.setVisibility(R.id.tv_gold_text, View.VISIBLE);
            holder.setVisibility(R.id.rl_gold_text, View.VISIBLE);

            if (tvGoldText != null) {
                tvGoldText.setHtmlText(chatMessage.getDescription());
            }
        }

        // The layout id doubles as the row type, so each branch below fills only the views that
        // layout contains.
        int type = this.getItemLayout(position);
        //提示描述
        if (type == R.layout.item_msg_dialog_tip) {
            HtmlTextView htmlTextView = (HtmlTextView) holder.findView(R.id.tv_tip);
            htmlTextView.setCallback(htmlCallback);
            htmlTextView.setEmoticonMap(emoticonMap);
            // A recalled message shows the recall notice in place of its original text.
            if (chatMessage.isRecall()) {
                htmlTextView.setHtmlText(chatMessage.getRecall().getContent());
            } else {
                htmlTextView.setHtmlText(chatMessage.getTextContent());
                // The invalidate is posted so the text is redrawn after the current layout pass,
                // once the HTML content has been applied.
                htmlTextView.post(new Runnable() {
                    @Override
                    public void run() {
                        htmlTextView.invalidate();
                    }
                });
            }

        } else if (type == R.layout.item_msg_tip_dialog_content) {
            //富文本，支持超链接
            HtmlTextView htmlTextView = (HtmlTextView) holder.findView(R.id.tv_tip);
            HtmlTextView htmlTextView1 = (HtmlTextView) holder.findView(R.id.tv_tip_title);


            htmlTextView.setCallback(htmlCallback);
            htmlTextView1.setCallback(htmlCallback);
            htmlTextView.setEmoticonMap(emoticonMap);
            htmlTextView1.setEmoticonMap(emoticonMap);


            // Each part of the tip (content, icon, title, divider, button) is shown only when its
            // field is present; the button also needs non-empty content, and its icon is loaded
            // only in that case.
            TipContent tipContent = chatMessage.getTipContent();
            if (tipContent != null) {
                if (TextUtils.isEmpty(tipContent.getContent())) {
                    htmlTextView.setVisibility(View.GONE);
                } else {
                    htmlTextView.setVisibility(View.VISIBLE);
                    htmlTextView.setHtmlText(tipContent.getContent());
                }
                if (TextUtils.isEmpty(tipContent.getIcon_url())) {
                    holder.setVisibility(R.id.iv_left, View.GONE);
                } else {
                    holder.setVisibility(R.id.iv_left, View.VISIBLE);
                    holder.getImageLoader().displayImage(tipContent.getIcon_url(), holder.getImageView(R.id.iv_left));
                }


                if (TextUtils.isEmpty(tipContent.getTitle())) {
                    htmlTextView1.setVisibility(View.GONE);
                } else {
                    htmlTextView1.setVisibility(View.VISIBLE);
                    htmlTextView1.setHtmlText(tipContent.getTitle());
                }


                if (tipContent.isIcon_line()) {
                    holder.setVisibility(R.id.view_online, View.VISIBLE);

                } else {
                    holder.setVisibility(R.id.view_online, View.GONE);

                }

                if (tipContent.getBtn() != null) {
                    if (!TextUtils.isEmpty(tipContent.getBtn().getContent())) {
                        holder.setVisibility(R.id.ll_btn, View.VISIBLE);
                        holder.setText(R.id.tv_btn_content, Html.fromHtml(tipContent.getBtn().getContent()));
                        holder.getImageLoader().displayImage(tipContent.getBtn().getIcon(), holder.getImageView(R.id.iv_btn));
                    } else {
                        holder.setVisibility(R.id.ll_btn, View.GONE);
                    }

                } else {
                    holder.setVisibility(R.id.ll_btn, View.GONE);
                }

            }
            htmlTextView.post(new Runnable() {
                @Override
                public void run() {
                    htmlTextView.invalidate();
                }
            });
        } else if (type == R.layout.item_msg_text_right_dialog || type == R.layout.item_msg_text_left_dialog) {
            // Text is trimmed before display, and an empty message leaves the content view as it
            // is.
            HtmlTextView htmlTextView = (HtmlTextView) holder.findView(R.id.tv_content);
            if (htmlTextView != null && !TextUtils.isEmpty(chatMessage.getTextContent())) {
                htmlTextView.setEmoticonMap(emoticonMap);
                MLog.i("tester","content:"+chatMessage.getTextContent().trim());
                htmlTextView.setHtmlText(chatMessage.getTextContent().trim());
            }
            if (type == R.layout.item_msg_text_left_dialog) {
                redPacketGuide = (SVGAImageView) holder.findView(R.id.svga_redpacket_guide);
                countDownBar = (CountDownProgressBarR) holder.findView(R.id.cpb_countdown);
                // The countdown and guide are set up only for rows from other users, where the
                // sender carries expired_at.
                countDownBar.setFirstColor(baseContext.getResources().getColor(R.color.progress_start_dialog));
                countDownBar.setSecondColor(R.color.progress_bg_dialog);
                countDownBar.setCircleWidth(1);


                // Remaining time in milliseconds. For example, expired_at 30000 ms ahead of now
                // gives time 30000 and a 30 s countdown. A negative result starts no countdown.
                // Kept as a long: a sender without expired_at (0) gives a large negative value that
                // an int cast would turn positive (a countdown of days).
                long time = chatMessage.getSender().getExpired_at() - System.currentTimeMillis();
                if (time >= 0) {
                    // Final copies let the finish callback hide the views of this row even after a
                    // later bind has moved the fields on to another row.
                    final CountDownProgressBarR bar = countDownBar;
                    final SVGAImageView guide = redPacketGuide;
                    countDownBar.start((int) time, new CountDownProgressBarR.CountDownListener() {
                        @Override
                        public void onFinish() {
                            bar.setVisibility(View.GONE);
                            guide.setVisibility(View.GONE);
                            // Clears the field only if no later bind has replaced it, so a newer
                            // row's bar is kept.
                            if (countDownBar == bar) countDownBar =null;

                        }
                    });
                }

                holder.setText(R.id.tv_nickname, (CharSequence) chatMessage.getSender().getNickname());

                if (chatMessage.getSender().isVip()) {
                    holder.setTextColor(R.id.tv_nickname, baseContext.getResources().getColor(R.color.title_color_red));
                    holder.setVisible(R.id.tv_vip, true);
                } else {
                    holder.setTextColor(R.id.tv_nickname, baseContext.getResources().getColor(R.color.title_color));
                    holder.setVisible(R.id.tv_vip, false);
                }

                if (!TextUtils.isEmpty(chatMessage.getSender().getDistance_text())) {
                    holder.setVisible(R.id.tv_distance, true);
                    holder.setText(R.id.tv_distance, (CharSequence) chatMessage.getSender().getDistance_text());
                } else {
                    holder.setVisible(R.id.tv_distance, false);

                }
                showRedPacketGuide();
            }
        } else if (type == R.layout.item_msg_audio_right_dialog || type == R.layout.item_msg_audio_left_dialog) {
            // Audio rows expect getAudio to be non-null; its duration sets both the bubble width
            // and the label, e.g. 5 shows 5".
            final Audio audio = chatMessage.getAudio();

            FrameLayout frameLayout = (FrameLayout) holder.findView(R.id.layout_audio_msg);
            MediaUtils.adjustAudioLayout(frameLayout, audio.getDuration());
            //语音消息
            holder.setVisibility(R.id.iv_readed, chatMessage.getStatus() == 10 ?View.INVISIBLE:View.VISIBLE);
            holder.setText(R.id.tv_audio_time, (CharSequence) (audio.getDuration() + "\""));

            if (type == R.layout.item_msg_audio_left_dialog) {

                holder.setText(R.id.tv_nickname, (CharSequence) chatMessage.getSender().getNickname());
                if (chatMessage.getSender().isVip()) {
                    holder.setTextColor(R.id.tv_nickname, baseContext.getResources().getColor(R.color.title_color_red));
                    holder.setVisible(R.id.tv_vip, true);
                } else {
                    holder.setTextColor(R.id.tv_nickname, baseContext.getResources().getColor(R.color.title_color));
                    holder.setVisible(R.id.tv_vip, false);
                }

                if (!TextUtils.isEmpty(chatMessage.getSender().getDistance_text())) {
                    holder.setVisible(R.id.tv_distance, true);
                    holder.setText(R.id.tv_distance, (CharSequence) chatMessage.getSender().getDistance_text());
                } else {
                    holder.setVisible(R.id.tv_distance, false);

                }

            }
        }

        // findView returns null for layouts without these views, and bindLongClick then does
        // nothing.
        bindLongClick(holder.findView(R.id.tv_content), chatMessage);
        bindLongClick(holder.findView(R.id.layout_audio_msg), chatMessage);
        // Each listener records the position at bind time and looks the message up again when
        // clicked.
        holder.setOnClickListener(R.id.layout_audio_msg, new MessageClickListener(position, holder));
        holder.setOnClickListener(R.id.iv_avatar, new MessageClickListener(position, holder));
        holder.setOnClickListener(R.id.iv_resend, new MessageClickListener(position, holder));

    }


    /**
     * Clears countDownBar so a later countdown finish cannot act on it; redPacketGuide must
     * already be set by a left text bind before this is called.
     */
    public void hideRedPacketGuide(){
        if(countDownBar!=null) {
            countDownBar.setVisibility(View.GONE);
            countDownBar = null;
        }
        redPacketGuide.stopPlay();
        redPacketGuide.setVisibility(View.GONE);
    }

    /**
     * Sizes the guide to 22 by 24 dp, starts the animation and then applies the updated layout
     * params; it uses the guide of the most recently bound left text row.
     */
    public void showRedPacketGuide() {
        ViewGroup.LayoutParams layoutParams = redPacketGuide.getLayoutParams();
        layoutParams.width = DisplayHelper.dp2px(22);
        layoutParams.height = DisplayHelper.dp2px(24);
        redPacketGuide.play("svga_redpacket_guide.svga");
        redPacketGuide.setLayoutParams(layoutParams);
    }


    private HtmlTextView.LinkClickListener htmlCallback = new HtmlTextView.LinkClickListener() {
        @Override
        public void onLinkClick(String str) {

            // Every link tapped in a tip or text HtmlTextView is passed to AppController to open.
            AppController.getInstance().openUrl(str);
        }
    };

    private void playAudio(String url, AudioPlayer audioPlayer, ItemViewHolder holder, boolean isSender) {
        // An empty file path from the download means nothing plays and the playing record stays as
        // it was.
        DownloadUtil.load(url, new ActionCallback() {
            @Override
            public void weexCallback(String filePath, com.alibaba.fastjson.JSONObject error) {
                if (!TextUtils.isEmpty(filePath)) {
                    SVGAImageView animationView = (SVGAImageView) holder.findView(R.id.svga_audio_play);

                    // Posted to the animation view so the player and icon updates run on that
                    // view's thread.
                    animationView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Uses the previous row's side before the fields are overwritten, so
                            // the old row gets back its own idle icon; the new row is recorded
                            // only after that.
                            updatePlayingIcon(playingIsSender);
                            playingHolder = holder;
                            playingIsSender = isSender;
                            playingPosition = holder.getItemPosition();
                            String svgaName = isSender ? "chat_audio_right.svga" : "chat_audio_left.svga";
                            audioPlayer.setIdleIcon(isSender ? R.mipmap.icon_audio_right : R.mipmap.icon_audio_left);
                            audioPlayer.play(context, "file://" + filePath, animationView, null, svgaName);
                        }
                    });

                }
            }
        });
    }

    /**
     * Stops the current row's animation and puts the still idle image back; it does nothing if no
     * clip has started yet or the view is missing.
     */
    public void updatePlayingIcon(boolean isSender) {
        if (playingHolder != null) {
            SVGAImageView animationView = (SVGAImageView) playingHolder.findView(R.id.svga_audio_play);
            if (animationView != null) {
                animationView.stopAnimation(true);
                animationView.setImageResource(isSender ? R.mipmap.icon_audio_right : R.mipmap.icon_audio_left);
            }
        }
    }


    /**
     * A null view means the layout has no such bubble, so no listener is attached.
     */
    public void bindLongClick(View bubbleView, ChatMsgDM chatMessage) {
        if (bubbleView == null) return;
        bubbleView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // Returns false without a menu when the message has no receiver, so the long press
                // is not consumed.
                if (chatMessage.getReceiver() == null) return false;
                showPopupMenu(v, chatMessage);
                return true;
            }
        });
    }


    public void showPopupMenu(View view, ChatMsgDM chatMessage) {
        // The popup is anchored at the view's horizontal centre and its top edge on screen.
        int[] locations = new int[2];
        view.getLocationOnScreen(locations);
        PopupTipList popupTipList = new PopupTipList(context);
        final List<TipMenuItem> actionItems = buildMenuItems(chatMessage);
        // Without any menu items no popup is shown.
        if (actionItems == null || actionItems.isEmpty()) return;
        popupTipList.showPopupListWindow(view, locations[0] + view.getWidth() / 2, locations[1], new PopupTipList.PopupListListener() {
            @Override
            public boolean showPopupList(View adapterView, View contextView, int contextPosition) {
                return true;
            }

            @Override
            public void onPopupListClick(View contextView, int contextPosition, int position, String content) {
                // The clicked item's content string goes to the data source together with the
                // message.
                dataSource.onMenuClick(content, chatMessage);
            }

            @Override
            public List<TipMenuItem> getTipMenuList() {
                return actionItems;
            }
        });
    }

    /**
     * Recall is offered only for messages the current user sent that are not in status -1 and that
     * canRecall allows; copy is offered for any text message. When both apply, recall comes first,
     * and the list can be empty.
     */
    public List<TipMenuItem> buildMenuItems(ChatMsgDM chatMessage) {
        List<TipMenuItem> actionItems = new ArrayList<>();
        if (chatMessage.getStatus() != -1) {
            if (chatMessage.getSender_id() == dataSource.getCurrentUser().getId() && chatMessage.canRecall())
                actionItems.add(new TipMenuItem("recall", context.getResources().getString(R.string.recall)));
        }

        if (chatMessage.isText()) {
            actionItems.add(new TipMenuItem("copy", context.getResources().getString(R.string.copy)));
        }
        return actionItems;
    }

    @Override
    public int getDataCount() {
        // Counts straight from the source's message list, so refreshMessages or updateItem must
        // follow any change to it.
        return dataSource.getMessages().size();
    }

    public void refreshMessages() {
        notifyDataSetChanged();
    }

    public void updateItem(int position) {
        notifyItemChanged(position);
    }

    public void stopAudio() {
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }

    /**
     * Keeps the bind-time position and holder; an audio click starts playback and, the first time,
     * marks the message with status 10 through dataSource and hides the marker.
     */
    public class MessageClickListener extends ViewClickListener {
        private int position;
        private ItemViewHolder holder;

        public MessageClickListener(int pos, ItemViewHolder holder) {
            this.position = pos;
            this.holder = holder;
        }

        @Override
        public void onViewClick(View v) {
            ChatMsgDM msg = dataSource.getMessage(position);
            if (v.getId() == R.id.layout_audio_msg) {
                final Audio audio = msg.getAudio();
                playAudio(audio.getAudio_url(), audioPlayer, holder,msg.isSelfSend());
                if(msg.getStatus() != 10){
                    msg.setStatus(10);
                    dataSource.updateMessage(position);
                    holder.setVisibility(R.id.iv_readed,View.GONE);
                }
            } else if (v.getId() == R.id.iv_resend) {
                dataSource.resendMessage(position);
            } else if (v.getId() == R.id.iv_avatar) {
                if(msg.isSelfSend()){
                    // For messages the user sent, the avatar opens the receiver's profile, and
                    // only when a receiver exists.
                    if (msg.getReceiver() != null) dataSource.getRouter().openUserDetail(msg.getReceiver().getId());
                }else{
                    dataSource.getRouter().openUserDetail(msg.getSender().getId());

                }
            }else if(v.getId() == R.id.tv_content){
                dataSource.onContentClick(holder.itemView,position);
            }


        }
    }

    public void restoreAudioAnimation(ItemViewHolder holder){
        // Runs the base attach hook first, then restarts the audio animation if this row is the
        // one whose clip is still playing.
        super.onHolderAttached(holder);

        if(holder.getItemPosition() == playingPosition){
            if(audioPlayer!=null&&audioPlayer.isPlaying()){
                SVGAImageView animationView = (SVGAImageView) holder.findView(R.id.svga_audio_play);
                if(animationView!=null){
                    if(animationView.getTag()!=null){
                        // Replays the animation name held in the view's tag; with no tag nothing
                        // is replayed.
                        animationView.play((String)animationView.getTag());
                     }
                }
            }
        }

    }
}

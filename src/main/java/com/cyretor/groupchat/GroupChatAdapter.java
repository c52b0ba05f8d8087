/*
 * Renders group chat messages from GroupChatPresenter and sends row interactions back to it.
 * bindItem fills the shared sender fields, then picks the content binding by the layout id from
 * getLayoutRes, so its branches must stay in step with the layout choice in BaseChatAdapter.
 * Clicks and long presses go through ItemClickListener, SenderLongClickListener and a popup menu
 * that reports the chosen action to the presenter. Voice playback shares one AudioPlayer and
 * records the playing row in playingHolder, playingPosition and playingSelfSend, so the previous
 * row's animation can be stopped and a row that reattaches can resume it.
 */
package com.cyretor.groupchat;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.braletia.chatinput.model.EmoticonBean;
import com.braletia.chatinput.util.EmoticonUtil;
import com.app.adapter.ItemViewHolder;
import com.app.audio.AudioPlayer;
import com.app.callback.ActionCallback;
import com.app.listener.ViewClickListener;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Audio;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Game;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.Image;
import com.app.model.protocol.bean.RedBao;
import com.app.model.protocol.bean.User;
import com.app.svga.SVGAImageView;
import com.app.thread.MainHandlerHelper;
import com.app.util.BaseUtil;
import com.app.util.DownloadUtil;
import com.app.util.ImageUtil;
import com.app.util.MLog;
import com.app.util.PopupTipList;
import com.app.views.HtmlTextView;
import com.cyretor.add_commond_word.R;
import com.fe.promptview.widget.TipMenuItem;
import com.opensource.svgaplayer.SVGACallback;
import com.bravatro.cyretor.audio.AudioViewUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 群聊页面的消息列表Adapter。
 * 数据从 GroupChatPresenter.getChatList() 获取。
 */
public class GroupChatAdapter extends BaseChatAdapter {

    /**
     * Emoticon lookup built once from the context and given to every HtmlTextView bound here, tip
     * and text rows alike.
     */
    private Map<String, EmoticonBean> emoticonMap;
    /**
     * One player serves all voice rows, so starting a clip replaces whatever was playing.
     */
    private AudioPlayer audioPlayer;
    /**
     * A single popup is reused for every long-press menu, and hidePopup closes it.
     */
    private final PopupTipList popupTipList;
    private Context context;

    public GroupChatAdapter(Context context, GroupChatPresenter chatSource) {
        this.chatSource = chatSource;
        this.context = context;
        this.emoticonMap = EmoticonUtil.getEmoticonMap(context);
        this.audioPlayer = new AudioPlayer();
        this.popupTipList = new PopupTipList(context);
    }

    @Override
    protected void bindItem(ItemViewHolder holder, int position) {
        Chat chat = chatSource.getChat(position);
        // A null message leaves the row unbound; BaseChatAdapter gave that position the tip
        // layout.
        if (chat == null) {
            return;
        }

        // 绑定公共字段（时间标签、头像、昵称、贵族图标、重发指示器）
        if (chatSource.needsTimeHeader(position)) {
            holder.setVisibility(R.id.tv_time, View.VISIBLE);
            holder.setText(R.id.tv_time, BaseUtil.getP2PChatTime(chat.getCreated_at(), context));
        } else {
            holder.setVisibility(R.id.tv_time, View.GONE);
        }

        // Every message is assumed to have a sender, because avatar, nickname and noble icon are
        // read without a null check. The default avatar is chosen from the sender's sex.
        User sender = chat.getSender();
        holder.loadImage(R.id.iv_avatar, sender.getAvatar_url(), BaseUtil.getDefaultAvatar(sender.getSex()));
        holder.setText(R.id.tv_nickname, sender.getNickname());
        holder.loadImage(R.id.iv_noble, sender.getChat_noble_icon_url());
        holder.setVisibility(R.id.iv_noble, sender.isNoble()?View.VISIBLE:View.GONE);

        // Status -1 shows the resend indicator and any other status hides it, which also clears
        // the indicator on recycled rows.
        if (chat.getStatus() == -1) {
            holder.setVisibility(R.id.iv_resend, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.iv_resend, View.GONE);
        }

        // 内容绑定
        int layoutId = getLayoutRes(position);

        if (layoutId == R.layout.item_auth_group_msg_tip) {
            HtmlTextView tvTip = (HtmlTextView) holder.findView(R.id.tv_tip);
            tvTip.setEmoticonMap(emoticonMap);
            // Recalled messages show the recall text as plain text; other tips render their
            // content as HTML with emoticons.
            if (chat.isRecall()) {
                tvTip.setText(chat.getRecall().getContent());
            } else {
                tvTip.setHtmlText(chat.getContentObject().getContent());
            }
        } else if (layoutId == R.layout.item_auth_group_msg_img_right || layoutId == R.layout.item_auth_group_msg_img_left) {
            Image image = chat.getImage();
            // The image's own size is scaled by getPicFixWidtAndHeight and applied to the frame
            // before loading, so the row has its final size while the picture loads.
            int[] size = (BaseUtil.getSize(image));
            View flImage = holder.findView(R.id.fl_image);

            ViewGroup.LayoutParams lp = flImage.getLayoutParams();
            int[] wh = ImageUtil.getPicFixWidtAndHeight(size[0], size[1]);
            lp.width = wh[0];
            lp.height = wh[1];
            flImage.setLayoutParams(lp);

            // The local file is tried first. A failed local load falls back to the preview URL,
            // run through the main handler's executor. The progress bar is hidden only on success,
            // so it stays visible if both loads fail.
            if (!TextUtils.isEmpty(image.getLocal_url())) {
                holder.getImageLoader().load(image.getLocal_url(), holder.getImageView(R.id.imageview), new RequestDataCallback() {
                    @Override
                    public void dataCallback(Object object) {
                        // The loader reports a Boolean, and null is treated as failure.
                        onLoaded((Boolean) object);
                    }

                    public void onLoaded(Boolean success) {
                        if (success != null && success) {
                            holder.setVisibility(R.id.pb_image_load_state, View.INVISIBLE);
                        } else {
                            // 本地图片加载失败时改为加载预览图
                            MainHandlerHelper.getInstance().getExecutor().execute(new Runnable() {
                                @Override
                                public void run() {
                                    holder.getImageLoader().load(image.getPreview_url(), holder.getImageView(R.id.imageview), new RequestDataCallback() {
                                        @Override
                                        public void dataCallback(Object object) {
                                            onLoaded((Boolean) object);
                                        }

                                        public void onLoaded(Boolean success) {
                                            MLog.i("rovan", "图片加载结果:" + success);
                                            if (success != null && success) {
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
                // Without a local file, the preview URL is loaded directly.
                holder.getImageLoader().load(image.getPreview_url(), holder.getImageView(R.id.imageview), new RequestDataCallback() {
                    @Override
                    public void dataCallback(Object object) {
                        onLoaded((Boolean) object);
                    }

                    public void onLoaded(Boolean success) {
                        MLog.i("rovan", "图片加载结果:" + success);
                        if (success != null && success) {
                            holder.setVisibility(R.id.pb_image_load_state, View.INVISIBLE);
                        }
                    }
                });
            }
        } else if (layoutId == R.layout.item_auth_group_msg_text_right || layoutId == R.layout.item_auth_group_msg_text_left) {
            HtmlTextView chatText = (HtmlTextView) holder.findView(R.id.tv_content);
            // Empty content is skipped; otherwise the trimmed text is rendered as HTML with
            // emoticons.
            if (chatText != null && !TextUtils.isEmpty(chat.getContentObject().getContent())) {
                chatText.setEmoticonMap(emoticonMap);
                String content=chat.getContentObject().getContent().trim();
                chatText.setHtmlText(content);
            }
        } else if (layoutId == R.layout.item_auth_group_msg_audio_right || layoutId == R.layout.item_auth_group_msg_audio_left) {
            Audio audio = chat.getAudio();
            FrameLayout layoutAudio = (FrameLayout) holder.findView(R.id.layout_audio_msg);
            // Bubble width follows the clip duration, and the label shows that duration followed
            // by a double quote, so 12 is shown as 12".
            AudioViewUtil.resizeByDuration(layoutAudio, audio.getDuration());
            holder.setText(R.id.tv_audio_time, audio.getDuration() + "\"");
        } else if (layoutId == R.layout.item_auth_group_msg_gift_right || layoutId == R.layout.item_auth_group_msg_gift_left) {
            holder.findView(R.id.rl_gift_show).setBackgroundResource(chat.isSelfSend() ? R.mipmap.icon_auth_gift_right : R.mipmap.icon_auth_gift_left);
            Gift gift = chat.getGift();
            holder.loadImage(R.id.iv_gift_image, gift.getImage_url(), R.mipmap.icon_gift_default);
            holder.setText(R.id.tv_title, gift.getTitle());
            holder.setText(R.id.tv_content, gift.getContent());
        } else if (layoutId == R.layout.item_auth_group_msg_game_right || layoutId == R.layout.item_auth_group_msg_game_left) {
            bindGameMessage(chat, holder);

        } else if (layoutId == R.layout.item_auth_group_msg_red_right || layoutId == R.layout.item_auth_group_msg_red_left) {
            RedBao redBao = chat.getRedBao();
            holder.setText(R.id.tv_content, redBao.getContent());
            // Any red packet status other than 0 shows the row as selected.
            holder.setSelected(R.id.rl_item, redBao.getStatus() != 0);
            // Red packet rows get a click listener, but ItemClickListener takes no action for
            // rl_item.
            holder.setOnClickListener(R.id.rl_item, new ItemClickListener(holder));
        }

        // 事件绑定
        holder.setOnClickListener(R.id.iv_avatar, new ItemClickListener(holder));

        // 文本长按
        bindLongClick(holder.findView(R.id.tv_content), chat);
        // 图片长按
        bindLongClick(holder.findView(R.id.fl_image), chat);
        // 语音长按
        bindLongClick(holder.findView(R.id.layout_audio_msg), chat);

        // Each listener keeps the holder rather than a position, so the position is looked up at
        // click time.
        holder.setOnClickListener(R.id.layout_audio_msg, new ItemClickListener(holder));
        holder.setOnClickListener(R.id.fl_image, new ItemClickListener(holder));
        holder.setOnClickListener(R.id.iv_resend, new ItemClickListener(holder));
        holder.setOnLongClickListener(R.id.iv_avatar, new SenderLongClickListener(holder));

        holder.itemView.setTag(holder);
    }

    /**
     * 绑定猜拳/骰子游戏消息（含动画播放逻辑）
     */
    private void bindGameMessage(Chat chat, ItemViewHolder holder) {
        // Picks a result picture for a dice or finger-guessing message and either shows it at once
        // or plays an animation first.
        Game game = chat.getGame();
        MLog.i("rovan", "game:" + game);

        SVGAImageView svgaGame = (SVGAImageView) holder.findView(R.id.svg_game);
        int drawable_dice = R.mipmap.icon_game_msg_dice_1;
        int drawable_finger = R.mipmap.icon_game_msg_finger_1;

        // Status -1 shows picture 1 with no animation, and this is decided before the game is
        // checked, so it works with a null game.
        if (chat.getStatus() == -1) {
            MLog.i("rovan", "失败");
            svgaGame.setVisibility(View.GONE);
            holder.setVisibility(R.id.iv_game_result, View.VISIBLE);
            holder.setImageRes(R.id.iv_game_result, chat.isGameDice() ? drawable_dice : drawable_finger);
        } else {
            // Without a game nothing more is bound, and the row keeps the visibility it already
            // had.
            if (game == null) {
                return;
            }
            // Dice use one picture per result, 1 to 6. Finger guessing uses pictures 1, 2 and 3,
            // and results four to six all take picture 3. If no check matches, picture 1 stays for
            // both.
            if (game.isOenResult()) {
                drawable_dice = R.mipmap.icon_game_msg_dice_1;
                drawable_finger = R.mipmap.icon_game_msg_finger_1;
            } else if (game.isTwoResult()) {
                drawable_dice = R.mipmap.icon_game_msg_dice_2;
                drawable_finger = R.mipmap.icon_game_msg_finger_2;
            } else if (game.isThreeResult()) {
                drawable_dice = R.mipmap.icon_game_msg_dice_3;
                drawable_finger = R.mipmap.icon_game_msg_finger_3;
            } else if (game.isFourResult()) {
                drawable_dice = R.mipmap.icon_game_msg_dice_4;
                drawable_finger = R.mipmap.icon_game_msg_finger_3;
            } else if (game.isFiveResult()) {
                drawable_dice = R.mipmap.icon_game_msg_dice_5;
                drawable_finger = R.mipmap.icon_game_msg_finger_3;
            } else if (game.isSixResult()) {
                drawable_dice = R.mipmap.icon_game_msg_dice_6;
                drawable_finger = R.mipmap.icon_game_msg_finger_3;
            }

            holder.loadImageRes(R.id.iv_game_result, chat.isGameDice() ? drawable_dice : drawable_finger);

            // Game status 1 means the animation has already played, so only the result picture
            // shows; any other status plays the animation first.
            if (game.getStatus() == 1) {
                svgaGame.setVisibility(View.GONE);
                holder.setVisibility(R.id.iv_game_result, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.iv_game_result, View.GONE);
                svgaGame.setVisibility(View.VISIBLE);
                // When the animation ends, the game is set to status 1 and written back into the
                // message content as JSON. A later bind of the same message therefore skips the
                // animation and shows the result at once.
                svgaGame.setCallback(new SVGACallback() {
                    @Override
                    public void onFinished() {
                        // 标记游戏已播放并显示结果
                        game.setStatus(1);
                        chat.setContent(JSONObject.toJSONString(game));
                        svgaGame.setVisibility(View.GONE);
                        holder.setVisibility(R.id.iv_game_result, View.VISIBLE);
                    }

                    @Override
                    public void onRepeat() {

                    }

                    @Override
                    public void onPause() {
                    }

                    @Override
                    public void onStep(int frame, double percentage) {
                    }
                });
                svgaGame.startAnimation(chat.isGameDice() ? "svga_game_msg_dice.svga" : "svga_game_msg_finger.svga");
            }
        }
    }

    /**
     * -1 means no row has started playback. These fields are set only when a clip actually starts.
     */
    private int playingPosition = -1;

    /**
     * Holder whose animation stopAudioAnimation stops before the next clip starts.
     */
    private ItemViewHolder playingHolder;

    /**
     * Side of the playing clip, which picks the placeholder icon put back on that row.
     */
    private boolean playingSelfSend;

    private int listMode = 1;

    private int count = 0;

    /**
     * 播放语音消息
     */
    private void playAudio(String url, AudioPlayer audioPlayer, ItemViewHolder holder, boolean isSelfSend) {

        // The clip is downloaded first, and an empty path skips playback. The remaining steps are
        // posted to the animation view so they run on the main thread.
        DownloadUtil.load(url, new ActionCallback() {
            @Override
            public void weexCallback(String filePath, JSONObject result) {
                if (!TextUtils.isEmpty(filePath)) {
                    SVGAImageView audioAnimView = (SVGAImageView) holder.findView(R.id.svga_audio_play);
                    audioAnimView.post(new Runnable() {
                        @Override
                        public void run() {

                            // The previous row must be reset with the old playingSelfSend before
                            // the fields below are overwritten. Reversing the order would give the
                            // old row the new side's icon.
                            stopAudioAnimation(playingSelfSend);

                            playingHolder = holder;
                            playingSelfSend = isSelfSend;
                            // The position is recorded so rebindAudioHolder can recognise this row
                            // when it reattaches.
                            playingPosition = holder.getItemPosition();
                            String svgaFileName = isSelfSend ? "chat_audio_right.svga" :
                                    "chat_audio_left.svga";
                            // Detaches the previous row first, so play() does not give it the new
                            // side's placeholder.
                            audioPlayer.reset();
                            audioPlayer.setPlaceholder(isSelfSend ?
                                    R.mipmap.icon_audio_right :
                                    R.mipmap.icon_audio_left);
                            audioPlayer.play(
                                    context,
                                    "file://" + filePath,
                                    audioAnimView,
                                    null,
                                    svgaFileName
                            );
                        }
                    });
                }
            }
        });
    }

    /**
     * 停止动画并重置图标为占位符
     *
     * @param isSelfSend 是否是自己发送的消息（用于选择占位符资源）
     */
    public void stopAudioAnimation(boolean isSelfSend) {
        // Does nothing until a clip has started. Callers pass the side of the playing row, because
        // it picks the icon restored on that row.
        if (playingHolder != null) {
            SVGAImageView playingAudioAnimView = (SVGAImageView) playingHolder.findView(R.id.svga_audio_play);
            if (playingAudioAnimView != null) {
                playingAudioAnimView.stopAnimation(true);
                playingAudioAnimView.setImageResource(isSelfSend ?
                        R.mipmap.icon_audio_right :
                        R.mipmap.icon_audio_left
                );
            }
        }
    }

    /**
     * 绑定长按事件
     */
    public void bindLongClick(View view, final Chat chat) {
        // Missing views are skipped, because each layout has only some of these views.
        if (view == null) {
            return;
        }
        view.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                // A message without a sender leaves the long press unhandled by returning false.
                if(chat.getSender()==null)
                    return false;
                showPopupMenu(v, chat);
                return true;
            }
        });
    }

    /**
     * 显示长按弹出菜单
     */
    public void showPopupMenu(View view, final Chat chat) {
        // The popup is anchored at the view's top edge, centred horizontally: a view at x=100 that
        // is 200 wide places it at x=200.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        List<TipMenuItem> blockEditTypes = buildMenuItems(chat);
        // No popup appears when the message offers no actions.
        if (blockEditTypes == null || blockEditTypes.isEmpty()) {
            return;
        }
        popupTipList.showPopupListWindow(view, location[0] + view.getWidth() / 2, location[1], new PopupTipList.PopupListListener() {
            @Override
            public boolean showPopupList(View adapterView, View contextView, int contextPosition) {
                return true;
            }

            @Override
            public void onPopupListClick(View contextView, int contextPosition, int position, String eventType) {
                // The chosen item's event type, recall or copy, goes to the presenter together
                // with the message.
                chatSource.onMessageAction(eventType, chat);
            }

            @Override
            public List<TipMenuItem> getTipMenuList() {
                return blockEditTypes;
            }
        });
    }

    public void hidePopup() {
        if (popupTipList != null) {
            popupTipList.hidePopupListWindow();
        }
    }

    /**
     * 构建菜单项列表
     */
    public List<TipMenuItem> buildMenuItems(Chat chat) {
        // Recall is offered only when status is not -1: to managers for any message, otherwise to
        // the user who sent it when canRecall allows. Copy is offered for plain text only, not for
        // mention text. A member's own recallable text therefore gets recall and copy, while
        // another member's image gets no menu.
        List<TipMenuItem> blockEditTypes = new ArrayList<>();
        if (chat.getStatus() != -1) {
            if (chatSource.getGroupChat().isManager()) {
                blockEditTypes.add(new TipMenuItem("recall", context.getResources().getString(R.string.recall)));
            }else if(chat.getSender().getId()==chatSource.getUser2().getId()&&chat.canRecall()){
                blockEditTypes.add(new TipMenuItem("recall", context.getResources().getString(R.string.recall)));
            }
        }
        if (chat.isText()) {
            blockEditTypes.add(new TipMenuItem("copy", context.getResources().getString(R.string.copy)));
        }
        return blockEditTypes;
    }

    @Override
    public int getDataCount() {
        // Counts the presenter's list directly, so the adapter must be notified after that list
        // changes.
        return chatSource.getChatList().size();
    }

    /**
     * Overrides the base no-op so release() stops the shared player.
     */
    public void stopAudio() {
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }

    /**
     * item附加到窗口时恢复正在播放的音频动画
     */
    public void rebindAudioHolder(ItemViewHolder viewHolder) {
        // Runs the base attach handling first. The animation restarts only if this row is at the
        // recorded playing position and the player is still playing, and its file name is read
        // from the view's tag.
        super.onViewAttachedToWindow(viewHolder);
        if (viewHolder.getItemPosition() == playingPosition && audioPlayer != null && audioPlayer.isPlaying()) {
            SVGAImageView audioAnim = (SVGAImageView) viewHolder.findView(R.id.svga_audio_play);
            if (audioAnim != null && audioAnim.getTag() != null) {
                audioAnim.startAnimation((String) audioAnim.getTag());
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(ItemViewHolder holder) {
        // Attach goes through rebindAudioHolder, so a row that scrolls back into view resumes its
        // playback animation.
        rebindAudioHolder(holder);
    }

    // ===== 内部类 =====

    public class ItemClickListener extends ViewClickListener {

        private ItemViewHolder holder;

        public ItemClickListener(ItemViewHolder holder) {
            super();
            this.holder = holder;
        }

        @Override
        public void onViewClick(View v) {
            // The position is read when the view is clicked, not when the row was bound, so items
            // inserted or removed since binding do not shift the target.
            int position = holder.getItemPosition();

            if (v.getId() == R.id.layout_audio_msg) {
                Chat chat = chatSource.getChat(position);
                if (chat != null && chat.getAudio() != null) {
                    playAudio(chat.getAudio().getAudio_url(), audioPlayer, holder, chat.isSelfSend());
                }
            } else if (v.getId() == R.id.iv_resend) {
                chatSource.resendMessage(position);
            } else if (v.getId() == R.id.iv_avatar) {
                Chat chat = chatSource.getChat(position);
                if (chat != null && chat.getSender() != null) {
                    chatSource.showUser(chat.getSender());
                }
            } else if (v.getId() == R.id.fl_image) {
                chatSource.showItemMenu(holder.itemView, position);
            } else if (v.getId() == R.id.tv_content) {
                chatSource.showItemMenu(holder.itemView, position);
            } else if (v.getId() == R.id.rl_item) {
                // 红包点击不做处理
            }
        }
    }

    public class SenderLongClickListener implements View.OnLongClickListener {

        private ItemViewHolder holder;

        public SenderLongClickListener(ItemViewHolder holder) {
            super();
            this.holder = holder;
        }

        @Override
        public boolean onLongClick(View view) {
            int position = holder.getItemPosition();
            // Opens the card only for other users. A long press on your own avatar is still
            // consumed by returning true, but nothing else happens.
            if (chatSource.getChat(position) != null && chatSource.getChat(position).getSender() != null && !chatSource.isCurrentUser(chatSource.getChat(position).getSender().getId())) {
                chatSource.showUserCard(chatSource.getChat(position).getSender());
            }
            return true;
        }
    }
}

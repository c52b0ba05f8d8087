/*
 * Renders group chat messages in a RecyclerView. It keeps no list of its own: the count and each
 * row come from the presenter by position. onBindItem fills the parts every row shares (time,
 * sender, resend mark), then branches on the layout id from the base class to fill the
 * type-specific views. Listeners read the holder's current position when they fire and forward
 * actions to the presenter. One AudioPlayer serves all audio rows, and the playing* fields
 * remember the last row started so its animation can be stopped or resumed.
 */
package com.cyretor.groupchat.chat;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.braletia.chatinput.bean.EmoticonBean;
import com.braletia.chatinput.utils.EmoticonsUtils;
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
import com.cyretor.groupchat.R;
import com.fe.promptview.widget.PopupMenuItem;
import com.opensource.svgaplayer.SVGACallback;
import com.bravatro.cyretor.util.AudioViewUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 聊天列表适配器
 *
 * 该类继承自BaseChatAdapter，主要功能是处理聊天消息列表的显示
 * 包括绑定不同类型的消息、处理文本、图片、音频、礼物、游戏等消息类型，并提供相应的操作（如复制、撤回等）
 */

public class ChatMessageAdapter extends BaseChatAdapter {

    /**
     * Used for emoticons, string resources, time formatting, the popup and audio playback.
     */
    private Context context; // 当前上下文
    /**
     * -1 until an audio clip is started; restoreAudioState compares it with a reattached row's
     * position.
     */
    private int playingPosition = -1; // 当前播放中的消息位置
    /**
     * stopAudioAnimation reads this holder to reset the previous row's icon when a new clip
     * starts.
     */
    private ItemViewHolder playingHolder;//当前播放中的ViewHolder
    /**
     * Picks the left or right static icon to restore on the previous row.
     */
    private boolean playingIsRight; // 当前播放中的消息是否右侧消息

    /**
     * Loaded once here and handed to each HtmlTextView that renders message text.
     */
    private Map<String, EmoticonBean> emoticonMap; // 表情映射

    /**
     * One popup instance is reused for every message menu, so dismissMenu can hide whichever menu
     * is open.
     */
    private PopupTipList popupTipList; // 消息菜单弹窗
    /**
     * Shared by every audio row and passed into loadAndPlayAudio on each click.
     */
    private AudioPlayer audioPlayer; // 音频播放器
    private int pageSize = 1;
    private int status = 0;

    /**
     * 构造函数
     *
     * @param context    上下文
     * @param presenter  聊天管理器
     */
    public ChatMessageAdapter(Context context, GroupChatPresenter presenter) {
        // Must be set before the list asks for layouts, since the base class reads messages from
        // it.
        this.presenter = presenter;
        this.context = context;
        //表情
        this.emoticonMap = EmoticonsUtils.getEmoticonMap(context);
        audioPlayer = new AudioPlayer();

        popupTipList = new PopupTipList(context);
    }

    /**
     * 覆盖父类方法，增加逻辑
     *
     * @param holder 消息ViewHolder
     */
    @Override
    public void onViewAttached(RecyclerView.ViewHolder holder) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        // restoreAudioState calls super.onViewAttached itself, so the base behaviour still runs on
        // this path.
        restoreAudioState(viewHolder);
    }


    /**
     * 绑定消息数据到ViewHolder
     *
     * @param holder   消息ViewHolder
     * @param position 消息位置
     */
    @Override
    protected void onBindItem(final ItemViewHolder holder, int position) {
        //获取消息
        final Chat chat = presenter.getChat(position);
        if (chat == null) {
            // A null message gets no binding, so the row keeps the tip layout as inflated or as
            // last bound.
            return;
        }

        //日期分割线
        boolean isShowTime = presenter.shouldShowTime(position);
        // The presenter decides per position whether a time divider appears, and the creation time
        // is formatted for the current context.
        if (isShowTime) {
            holder.setVisibility(R.id.tv_time, View.VISIBLE);
            holder.setText(R.id.tv_time, BaseUtil.getP2PChatTime(chat.getCreated_at(), context));
        } else {
            holder.setVisibility(R.id.tv_time, View.GONE);
        }

        //发送者信息
        User sender = chat.getSender();
        // The sex-based default avatar is passed as the fallback image for this load.
        holder.loadImage(R.id.iv_avatar, sender.getAvatar_url(), BaseUtil.getDefaultAvatar(sender.getSex()));
        holder.setText(R.id.tv_nickname, sender.getNickname());
        holder.setText(R.id.tv_age, sender.getAge());
        // The age badge is marked selected only when sex is 1, letting its state-based styling
        // differ by sex.
        holder.setSelected(R.id.tv_age, sender.getSex() == 1);
        holder.setVisibility(R.id.iv_people_auth, sender.isRealAuthPerson() ? View.VISIBLE : View.GONE);

        //贵族标识
        holder.loadImage(R.id.iv_noble, sender.getChat_noble_icon_url());
        // The icon is loaded whatever the noble state; visibility alone decides whether it shows.
        holder.setVisibility(R.id.iv_noble, sender.isNoble() ? View.VISIBLE : View.GONE);

        //重新发送标识
        if (chat.getStatus() == -1) {
            // Status -1 marks a failed send. The same check gates the game result image and the
            // recall menu item.
            holder.setVisibility(R.id.iv_resend, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.iv_resend, View.GONE);
        }

        //不同类型的消息
        int itemViewType = getItemLayoutId(position);
        if (itemViewType == (R.layout.item_group_msg_tip)) {
            //提示文本
            HtmlTextView tv_tip = (HtmlTextView) holder.findView(R.id.tv_tip);
            tv_tip.setEmoticonMap(emoticonMap);
            // A recalled message shows its recall text as plain text. Any other tip is rendered as
            // HTML with emoticons.
            if (chat.isRecall()) {
                tv_tip.setText(chat.getRecall().getContent());
            } else {
                tv_tip.setHtmlText(chat.getContentObject().getContent());
            }

        } else if (itemViewType == (R.layout.item_group_msg_img_right)
                || itemViewType == (R.layout.item_group_msg_img_left)) {
            //图片消息
            final Image image = chat.getImage();
            //缩放图片
            int[] imageSizeArray = BaseUtil.getSize(image);
            View fl_image = holder.findView(R.id.fl_image);
            ViewGroup.LayoutParams params = fl_image.getLayoutParams();
            // The frame is sized from the image's own dimensions before loading starts, so the row
            // height is fixed before the bitmap arrives.
            int size[] = ImageUtil.getPicFixWidtAndHeight(imageSizeArray[0], imageSizeArray[1]);
            params.width = size[0];
            params.height = size[1];
            fl_image.setLayoutParams(params);
            //加载图片
            if (!TextUtils.isEmpty(image.getLocal_url())) {
                holder.getImageLoader().displayImage(image.getLocal_url(), holder.getImageView(R.id.imageview), new RequestDataCallback<Boolean>() {
                    @Override
                    public void dataCallback(Boolean result) {
                        if (result != null && result) {
                            // The progress indicator is hidden only after a successful load; if
                            // both loads fail it stays visible.
                            holder.setVisibility(R.id.pb_image_load_state, View.INVISIBLE);
                        } else {
                            MainHandlerHelper.getInstance().getExecutor().execute(new Runnable() {
                                @Override
                                public void run() {
                                    holder.getImageLoader().displayImage(image.getPreview_url(), holder.getImageView(R.id.imageview), new RequestDataCallback<Boolean>() {
                                        @Override
                                        public void dataCallback(Boolean result) {
                                            MLog.i("devlog", "图片加载结果:" + result);
                                            if (result != null && result) {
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
                // With no local path, the preview URL is the only source.
                holder.getImageLoader().displayImage(image.getPreview_url(), holder.getImageView(R.id.imageview), new RequestDataCallback<Boolean>() {
                    @Override
                    public void dataCallback(Boolean result) {
                        MLog.i("devlog", "图片加载结果:" + result);
                        if (result != null && result) {
                            holder.setVisibility(R.id.pb_image_load_state, View.INVISIBLE);
                        }
                    }
                });
            }

        } else if (itemViewType == (R.layout.item_group_msg_text_right)
                || itemViewType == (R.layout.item_group_msg_text_left)) {
            //文字消息
            HtmlTextView tv = (HtmlTextView) holder.findView(R.id.tv_content);
            // Empty content clears the text; otherwise leading and trailing whitespace is trimmed.
            if (tv != null && !TextUtils.isEmpty(chat.getContentObject().getContent())) {
                tv.setEmoticonMap(emoticonMap);
                tv.setHtmlText(chat.getContentObject().getContent().trim());
            } else if (tv != null) {
                tv.setText("");
            }
        } else if (itemViewType == (R.layout.item_group_msg_audio_right)
                || itemViewType == (R.layout.item_group_msg_audio_left)) {
            //音频消息
            Audio audio = chat.getAudio();
            FrameLayout layout_audio_msg = (FrameLayout) holder.findView(R.id.layout_audio_msg);
            // The bubble width is scaled by the clip duration.
            AudioViewUtil.setAudioLayoutWidth(layout_audio_msg, audio.getDuration());

            // The duration is followed by a double-quote mark, so 12 shows as 12".
            holder.setText(R.id.tv_audio_time, audio.getDuration() + "\"");

        } else if (itemViewType == (R.layout.item_group_msg_gift_right)
                || itemViewType == (R.layout.item_group_msg_gift_left)) {
            //礼物
            Gift giftAttach = chat.getGift();
            if (giftAttach == null) {
                // Returns before the rest of onBindItem, so the shared listener setup below is
                // skipped for this row.
                return;
            }
            holder.loadImage(R.id.iv_gift_image, giftAttach.getImage_url(), R.mipmap.icon_gift_default);
            // Title and content are parsed as HTML before display.
            holder.setText(R.id.tv_title, Html.fromHtml(giftAttach.getTitle()));
            holder.setText(R.id.tv_content, Html.fromHtml(giftAttach.getContent()));
            // The right layout is the current user's own gift. Its label depends only on whether a
            // receiver is set.
            if (itemViewType == (R.layout.item_group_msg_gift_right)) {
                //发送者
                if (giftAttach.getReceiver() == null) {
                    holder.setText(R.id.tv_goon_send, "送礼物");
                } else {
                    holder.setText(R.id.tv_goon_send, getString(R.string.gift_right_title_man));
                }

            } else {
                //接受者
                //判断是否为当前用户
                if (giftAttach.getReceiver() != null && giftAttach.getReceiver().getId() == presenter.getCurrentUser().getId()) {
                    holder.setText(R.id.tv_goon_send, "回赠礼物");
                } else {
                    holder.setText(R.id.tv_goon_send, "送礼物");
                }
            }

        } else if (itemViewType == (R.layout.item_group_msg_game_right)
                || itemViewType == (R.layout.item_group_msg_game_left)) {
            //游戏
            bindGameMessage(chat, holder);

        } else if (itemViewType == (R.layout.item_group_msg_red_right)
                || itemViewType == (R.layout.item_group_msg_red_left)) {
            //红包
            RedBao redBao = chat.getRedBao();
            holder.setText(R.id.tv_content, redBao.getContent());

            // Any non-zero packet status puts the item in its selected state.
            holder.setSelected(R.id.rl_item, redBao.getStatus() != 0);
            holder.setOnClickListener(R.id.rl_item, new ChatItemClickListener(holder));
        }

        //设置点击事件
        holder.setOnClickListener(R.id.iv_avatar, new ChatItemClickListener(holder));
        //设置长按事件
        bindLongClick(holder.findView(R.id.tv_content), chat);
        bindLongClick(holder.findView(R.id.fl_image), chat);
        bindLongClick(holder.findView(R.id.layout_audio_msg), chat);

        //设置点击事件
        holder.setOnClickListener(R.id.layout_audio_msg, new ChatItemClickListener(holder));
        holder.setOnClickListener(R.id.fl_image, new ChatItemClickListener(holder));
        holder.setOnClickListener(R.id.iv_resend, new ChatItemClickListener(holder));
        holder.setOnClickListener(R.id.tv_goon_send, new ChatItemClickListener(holder));

        //设置长按事件
        holder.setOnLongClickListener(R.id.iv_avatar, new ChatItemLongClickListener(holder));

        // Stores the holder on the row view so code holding only the view can get it back.
        holder.itemView.setTag(holder);


    }


    /**
     * 绑定游戏消息数据到ViewHolder
     *
     * @param chat   消息对象
     * @param holder 消息ViewHolder
     */
    private void bindGameMessage(final Chat chat, final ItemViewHolder holder) {
        // Shows a dice or finger game result: a static image for failed or finished games,
        // otherwise an SVGA animation that switches to the result image when it finishes.
        final Game game = chat.getGame();
        MLog.i("devlog", "game:" + game);
        final SVGAImageView svg_game = (SVGAImageView) holder.findView(R.id.svg_game);
        // First-result images are the defaults, which a failed send uses.
        int diceResult = R.mipmap.icon_game_msg_dice_1;
        int fingerResult = R.mipmap.icon_game_msg_finger_1;
        //发送失败
        if (chat.getStatus() == -1) {
            // A failed send never animates; it shows the default image for its game type at once.
            MLog.i("devlog", "失败");
            svg_game.setVisibility(View.GONE);
            holder.setVisibility(R.id.iv_game_result, View.VISIBLE);
            holder.setImageRes(R.id.iv_game_result, chat.isGameDice() ? diceResult : fingerResult);

        } else {
            if (game == null) {
                // Without game data nothing further is set, so the game views keep their inflated
                // or previous state.
                return;
            }
            // Picks the image pair for the result flag that is set; if none matches, the
            // first-result defaults remain.
            if (game.isOenResult()) {
                diceResult = R.mipmap.icon_game_msg_dice_1;
                fingerResult = R.mipmap.icon_game_msg_finger_1;

            } else if (game.isTwoResult()) {
                diceResult = R.mipmap.icon_game_msg_dice_2;
                fingerResult = R.mipmap.icon_game_msg_finger_2;
            } else if (game.isThreeResult()) {
                diceResult = R.mipmap.icon_game_msg_dice_3;
                fingerResult = R.mipmap.icon_game_msg_finger_3;
            } else if (game.isFourResult()) {
                diceResult = R.mipmap.icon_game_msg_dice_4;
                fingerResult = R.mipmap.icon_game_msg_finger_3;
            } else if (game.isFiveResult()) {
                diceResult = R.mipmap.icon_game_msg_dice_5;
                fingerResult = R.mipmap.icon_game_msg_finger_3;
            } else if (game.isSixResult()) {
                diceResult = R.mipmap.icon_game_msg_dice_6;
                fingerResult = R.mipmap.icon_game_msg_finger_3;
            }

            // The result image is loaded before any animation so it is ready to reveal when the
            // animation finishes.
            holder.loadImageRes(R.id.iv_game_result, chat.isGameDice() ? diceResult : fingerResult);

            // Status 1 means the animation already ran, so the result is shown directly.
            if (game.getStatus() == 1) {
                svg_game.setVisibility(View.GONE);
                holder.setVisibility(R.id.iv_game_result, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.iv_game_result, View.GONE);
                svg_game.setVisibility(View.VISIBLE);
                svg_game.setCallback(new SVGACallback() {
                    @Override
                    public void onPause() {

                    }

                    @Override
                    public void onStep(int i, double v) {

                    }

                    @Override
                    public void onFinished() {
                        // Marks the game finished and writes it back into the message content as
                        // JSON. Binding this message again then takes the status 1 branch and
                        // skips the animation.
                        game.setStatus(1);
                        chat.setContent(JSONObject.toJSONString(game));
                        svg_game.setVisibility(View.GONE);
                        holder.setVisibility(R.id.iv_game_result, View.VISIBLE);
                    }

                    @Override
                    public void onRepeat() {

                    }
                });
                if (chat.isGameDice()) {
                    // The dice or finger animation asset is chosen by the message's game type.
                    svg_game.play("svga_game_msg_dice.svga");
                } else {
                    svg_game.play("svga_game_msg_finger.svga");
                }
            }

        }

    }

    /**
     * 查询音频资源并开始播放
     *
     * @param audioUrl    音频URL
     * @param audioPlayer 音频播放器
     * @param holder      消息ViewHolder
     * @param isRight     是否右侧消息
     */
    private void loadAndPlayAudio(String audioUrl, AudioPlayer audioPlayer, ItemViewHolder holder, boolean isRight) {
        // The clip is downloaded first. An empty local path means nothing is played and the
        // playing* fields stay unchanged.
        DownloadUtil.load(audioUrl, new ActionCallback() {
            @Override
            public void weexCallback(String path, JSONObject extra) {
                if (!TextUtils.isEmpty(path)) {
                    SVGAImageView svg_audio_play = (SVGAImageView) holder.findView(R.id.svga_audio_play);
                    // The state changes and playback run on the view's UI thread via post.
                    svg_audio_play.post(new Runnable() {
                        @Override
                        public void run() {
                            // 停止上一个音频动画
                            stopAudioAnimation(isRight);

                            // 记录当前播放的音频消息
                            playingHolder = holder;
                            playingIsRight = isRight;
                            // The stored position lets restoreAudioState resume the animation if
                            // this row scrolls away and is reattached.
                            playingPosition = holder.getItemPosition();

                            // 设置当前使用的动画
                            String audioAnimFile = isRight ? "chat_audio_right.svga" : "chat_audio_left.svga";
                            // 先解除上一个音频视图, 以免 play() 给它换上新消息一侧的图标
                            audioPlayer.reset();
                            // The stop icon matches this message's side.
                            audioPlayer.setStopImageRes(isRight ? R.mipmap.icon_audio_right : R.mipmap.icon_audio_left);
                            // 播放音频
                            audioPlayer.play(context, "file://" + path, svg_audio_play, null, audioAnimFile);
                        }
                    });
                }
            }
        });
    }

    /**
     * 停止当前正在播放的音频动画
     */
    public void stopAudioAnimation(boolean isRight) {
        // Does nothing until a clip has been started. The restored icon side comes from
        // playingIsRight, the row that was playing.
        if (playingHolder != null) {
            SVGAImageView svg_audio_play = (SVGAImageView) playingHolder.findView(R.id.svga_audio_play);
            if (svg_audio_play != null) {
                svg_audio_play.stopAnimation(true);
                svg_audio_play.setImageResource(playingIsRight ? R.mipmap.icon_audio_right : R.mipmap.icon_audio_left);
            }
        }
    }

    /**
     * 设置消息的长按事件监听
     *
     * @param view View对象
     * @param chat 消息对象
     */
    public void bindLongClick(View view, final Chat chat) {
        // Layouts without the given id pass null here and get no listener.
        if (view == null) {
            return;
        }
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (chat.getSender() == null) {
                    // Messages without a sender get no menu, and returning false leaves the long
                    // press unconsumed.
                    return false;
                }
                showMessageMenu(v, chat);
                return true;
            }
        });
    }

    /**
     * 显示消息菜单
     *
     * @param view 消息View
     * @param chat 消息对象
     */
    public void showMessageMenu(View view, final Chat chat) {
        int[] location = new int[2];
        // The popup is anchored at the view's horizontal centre and its top edge in screen
        // coordinates.
        view.getLocationOnScreen(location);

        final List<PopupMenuItem> menuItems = buildMenuItems(chat);
        // When no item applies, no popup is shown.
        if (menuItems == null || menuItems.isEmpty()) {
            return;
        }

        popupTipList.showPopupListWindow(view, location[0] + view.getWidth() / 2, location[1],
                new PopupTipList.PopupListListener() {
                    @Override
                    public void onPopupListClick(View contextView, int contextPosition, int position, String actionKey) {
                        // The chosen action key, such as "recall" or "copy", is passed to the
                        // presenter with the message.
                        presenter.onMessageAction(actionKey, chat);
                    }

                    @Override
                    public List<PopupMenuItem> getTipMenuList() {
                        return menuItems;
                    }

                    @Override
                    public boolean showPopupList(View view, View contextView, int contextPosition) {
                        // Always allows the popup to open.
                        return true;
                    }
                });
    }

    /**
     * 关闭菜单
     */
    public void dismissMenu() {
        if (popupTipList != null) {
            popupTipList.hidePopupListWindow();
        }
    }

    /**
     * 构建消息菜单项
     *
     * @param chat 消息对象
     * @return 消息菜单项列表
     */
    public List<PopupMenuItem> buildMenuItems(Chat chat) {

        // Recall is offered only for messages not marked failed (-1): managers may recall any of
        // them, other users only their own messages that canRecall allows. Copy depends only on
        // isText, so a failed own text message offers just copy.
        List<PopupMenuItem> menuItems = new ArrayList<PopupMenuItem>();
        if (chat.getStatus() != -1) {
            // 管理员可以撤回
            if (presenter.getGroupChat().isManager()) {
                menuItems.add(new PopupMenuItem(
                        "recall",
                        context.getResources().getString(R.string.recall)));
            } else {
                // 自己发送且可撤回的消息
                if (chat.getSender().getId() == presenter.getCurrentUser().getId()) {
                    if (chat.canRecall()) {
                        menuItems.add(new PopupMenuItem(
                                "recall",
                                context.getResources().getString(R.string.recall)));
                    }
                }
            }
        }

        // @-mention text passes isTextMention, not isText, so it gets no copy item here.
        if (chat.isText()) {
            menuItems.add(new PopupMenuItem("copy", context.getResources().getString(R.string.copy)));
        }
        return menuItems;
    }

    /**
     * 获取数据项数量
     *
     * @return 数据项数量
     */
    @Override
    public int getDataCount() {
        // With no header rows, this size is the whole item count.
        return presenter.getChatList().size();
    }

    /**
     * 停止音频播放
     */
    public void stopAudioPlayback() {
        if (audioPlayer != null) {
            // Stops the shared player; playingPosition and playingHolder are left as they are.
            audioPlayer.stop();
        }
    }

    /**
     * 恢复音频播放状态
     *
     * @param holder 消息ViewHolder
     */
    public void restoreAudioState(ItemViewHolder holder) {
        super.onViewAttached(holder);
        // Resumes only when this row holds the last started position and the shared player is
        // still playing.
        if (holder.getItemPosition() == playingPosition && audioPlayer != null && audioPlayer.isPlaying()) {
            SVGAImageView svg_audio_play = (SVGAImageView) holder.findView(R.id.svga_audio_play);
            if (svg_audio_play != null && svg_audio_play.getTag() != null) {
                // The view's tag is cast to String and replayed as the animation file.
                svg_audio_play.play((String) svg_audio_play.getTag());
            }
        }
    }

    /**
     * 聊天项点击事件监听器
     */
    public class ChatItemClickListener extends ViewClickListener {

        /**
         * Keeps the holder rather than a position, because rows move after inserts and removals.
         */
        private ItemViewHolder holder;

        public ChatItemClickListener(ItemViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onViewClick(View v) {
            // Reads the holder's position at click time.
            int position = holder.getItemPosition();

            if (v.getId() == R.id.layout_audio_msg) {
                // 音频点击事件处理
                Chat message = presenter.getChat(position);
                if (message != null && message.getAudio() != null) {
                    // The message's own side picks the animation and the stop icon.
                    loadAndPlayAudio(message.getAudio().getAudio_url(),
                            audioPlayer,
                            holder,
                            message.isSelfSend());
                }
            } else if (v.getId() == R.id.iv_resend) {
                // 重发消息
                presenter.resendMessage(position);
            } else if (v.getId() == R.id.iv_avatar) {
                // 头像点击弹出用户卡片
                Chat chat = presenter.getChat(position);
                if (chat != null && chat.getSender() != null) {
                    presenter.showUserCard(chat.getSender());
                }
            } else if (v.getId() == R.id.fl_image) {
                // 图片点击事件处理
                presenter.onItemViewClick(holder.itemView, position);
            } else if (v.getId() == R.id.tv_content) {
                // 文本点击事件处理
                presenter.onItemViewClick(holder.itemView, position);
            } else if (v.getId() == R.id.rl_item) {
                // 红包点击事件处理
                presenter.openRedPacket(position);
            } else if (v.getId() == R.id.tv_goon_send) {
                // 礼物点击事件处理
                presenter.showGiftReceiver(position);
            }
        }
    }

    /**
     * 聊天项长按事件监听器
     */
    public class ChatItemLongClickListener implements View.OnLongClickListener {

        private ItemViewHolder holder;

        public ChatItemLongClickListener(ItemViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public boolean onLongClick(View v) {
            // A missing message or sender still consumes the press but does nothing.
            int position = holder.getItemPosition();
            if (presenter.getChat(position) == null
                    || presenter.getChat(position).getSender() == null) {
                return true;
            }
            // The user menu opens only for other users; a long press on one's own avatar does
            // nothing.
            if (!presenter.isCurrentUser(presenter.getChat(position).getSender().getId())) {
                // 显示用户弹窗菜单
                presenter.showUserMenu(presenter.getChat(position).getSender());
            }
            return true;
        }

    }
}

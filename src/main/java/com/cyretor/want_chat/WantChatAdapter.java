/*
 * Binds each row of the want-chat list from the presenter's user list, which the adapter reads by
 * position and never copies, and routes row clicks back to the presenter or its controller. Most
 * row fields are set on both sides of their check, so a recycled row does not keep the previous
 * user's state. Voice intros share one AudioPlayer: a click stops any clip already playing,
 * downloads the new clip and plays it from the local file, while playingPosition lets a second
 * click on the same row act as a stop only.
 */
package com.cyretor.want_chat;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.ItemViewHolder;
import com.app.audio.AudioPlayer;
import com.app.callback.ActionCallback;
import com.app.calldialog.CallDialogManager;
import com.app.controller.AppController2;
import com.app.listener.ViewClickListener;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImagePresenter;
import com.app.svga.SVGAImageView;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.app.util.DownloadUtil;
import com.cyretor.chat.R;

public class WantChatAdapter extends BaseRecyclerAdapter<ItemViewHolder> {

    /**
     * Loads each row's avatar, falling back to a default image chosen from the user's sex.
     */
    private ImagePresenter imageLoader;
    private WantChatPresenter presenter;
    /**
     * Adapter position of the row whose clip was last started; the next voice click compares
     * against it to tell stop-only from switching to another row.
     */
    private int playingPosition;
    /**
     * Created lazily on the first play request and reused for every later clip, so one player
     * serves all rows.
     */
    private AudioPlayer audioPlayer;


    public WantChatAdapter(WantChatPresenter presenter) {
        super();
        this.presenter = presenter;
        imageLoader = new ImagePresenter(-1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_want_chat;
    }

    @Override
    protected void onBindItem(ItemViewHolder holder, int position) {
        // Rows are read from the presenter's list at bind time, so a change to that list shows
        // only after the adapter is notified.
        User user = presenter.getUser22(position);
        if (user == null) {
            return;
        }
        imageLoader.displayImage(user.getAvatar_url(),holder.getImageView(R.id.iv_avatar), BaseUtil.getDefaultAvatar(user.getSex()));
        holder.setText(R.id.tv_nickname,user.getNickname());
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse; an empty
        // value falls back to the main text colour resource.
        if (!TextUtils.isEmpty(user.getNickname_color())) {
            holder.setTextColor(R.id.tv_nickname, Color.parseColor(user.getNickname_color()));
        } else {
            holder.setTextColor(R.id.tv_nickname, holder.itemView.getResources().getColor(R.color.home_text_main));
        }
        // VIP marks the nickname selected and shows both badge views; non-VIP rows clear the
        // selection and hide them again.
        if (user.isVip()) {
            holder.setSelected(R.id.tv_nickname, true);
            holder.getView(R.id.iv_label).setVisibility(View.VISIBLE);
            holder.getView(R.id.iv_vip).setVisibility(View.VISIBLE);
        } else {
            holder.setSelected(R.id.tv_nickname, false);
            holder.getView(R.id.iv_label).setVisibility(View.GONE);
            holder.getView(R.id.iv_vip).setVisibility(View.GONE);
        }

        // Any status other than 0 shows the dot, selected only for status 2, so status 1 shows the
        // unselected dot.
        if (user.getOnline_status() == 0) { // 离线
            holder.setVisibility(R.id.iv_online, View.GONE);
        } else {
            holder.setVisibility(R.id.iv_online, View.VISIBLE);
            holder.setSelected(R.id.iv_online, user.getOnline_status() == 2);
        }
        if (!TextUtils.isEmpty(user.getDistance())) {
            holder.setText(R.id.tv_location, user.getDistance());
            holder.setVisibility(R.id.tv_location, View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the location slot's space in the layout when there
            // is no distance.
            holder.setVisibility(R.id.tv_location, View.INVISIBLE);
        }
        holder.setVisibility(R.id.iv_auth, user.isRealAuthPerson() ? View.VISIBLE : View.GONE);

        AnsenTextView tvAge = (AnsenTextView) holder.getView(R.id.tv_age);
        // Sex 1 selects the age badge; every other value clears the selection.
        if (user.getSex() == 1) {
            tvAge.setSelected(true);
        }else{
            tvAge.setSelected(false);
        }
        holder.showText(R.id.tv_age,user.getAge_text());
        if(!TextUtils.isEmpty(user.getHeight_text())) {
            // Height and occupation are prefixed with "| " so they read as separated items after
            // the age, e.g. "| 170cm ".
            holder.showText(R.id.tv_height, "| "+user.getHeight_text()+" ");
        }else {
            holder.getView(R.id.tv_height).setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(user.getOccupation())) {
            holder.showText(R.id.tv_occupation, "| " + user.getOccupation());
        } else {
            holder.getView(R.id.tv_occupation).setVisibility(View.GONE);
        }

        // The duration gets a trailing double quote, e.g. 12 is shown as 12".
        holder.showText(R.id.tv_audio_time,user.getAudio_duration()+"\"");

        // The chat-up button and the go-to-chat view swap by status; statuses 1 and 2 both show
        // go-to-chat, told apart by its selected state, and the click handler treats them
        // differently.
        if (user.getRing_status() == 0) { // 点亮按钮
            holder.setVisible(R.id.rl_chatup, true);
            holder.setVisible(R.id.tv_goto_chat, false);
        }else if(user.getRing_status() == 1){ // 想聊天
            holder.setVisible(R.id.rl_chatup, false);
            holder.setVisible(R.id.tv_goto_chat, true);
            holder.setSelected(R.id.tv_goto_chat, true);

        }else if(user.getRing_status() == 2){ // 去聊天
            holder.setVisible(R.id.rl_chatup, false);
            holder.setSelected(R.id.tv_goto_chat, false);
            holder.setVisible(R.id.tv_goto_chat, true);
        }
        // Without an audio URL the row shows the monologue text and hides the voice and more
        // buttons; with one it shows both buttons and hides the monologue.
        if(TextUtils.isEmpty(user.getAudio_url())) {
            holder.setVisible(R.id.tv_voice, false);
            holder.setVisible(R.id.tv_monologue, true);
            holder.showText(R.id.tv_monologue, user.getMonologue());
            holder.setVisible(R.id.iv_more,false);
        }else {
            holder.setVisible(R.id.tv_voice,true);
            holder.setVisible(R.id.iv_more,true);
            holder.setVisible(R.id.tv_monologue, false);
        }
        // Any non-zero diamond value shows the diamond icon.
        if(user.getDiamond() != 0){
            holder.getView(R.id.iv_zuanshi).setVisibility(View.VISIBLE);
        }else {
            holder.getView(R.id.iv_zuanshi).setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(user.getTag())) {
            holder.showText(R.id.tv_want_chat,user.getTag());
            holder.getView(R.id.tv_want_chat).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.tv_want_chat).setVisibility(View.GONE);
        }

        // Stores the holder on the item view so code that only has the view can get back to its
        // holder.
        holder.itemView.setTag(holder);
    }

    /**
     * item被点击监听
     */
    @Override
    public void initItemView(ItemViewHolder holder) {
        // One listener per holder, created when the holder is set up rather than on each bind; it
        // reads the holder's adapter position at click time, so it follows the row after
        // rebinding.
        super.initItemView(holder);
        ItemClickListener listener = new ItemClickListener(holder);
        holder.setOnClickListener(R.id.tv_voice, listener);
        holder.setOnClickListener(R.id.iv_more, listener);
        holder.setOnClickListener(R.id.rl_chatup, listener);
        holder.setOnClickListener(R.id.iv_avatar, listener);
        holder.setOnClickListener(R.id.tv_goto_chat, listener);
    }

    /**
     * item被点击监听器
     */
    private class ItemClickListener extends ViewClickListener {

        /**
         * Holder this listener serves; the user is looked up through its current adapter position
         * on each click.
         */
        private ItemViewHolder holder;

        public ItemClickListener(ItemViewHolder holder) {
            super();
            this.holder = holder;
        }

        @Override
        public void onViewClick(View v) {
            int position = holder.getAdapterPosition();
            User user = presenter.getUser22(position);
            if (user == null) {
                return;
            }
            if (v.getId() == R.id.tv_voice) {
                SVGAImageView audioView = (SVGAImageView) holder.getView(R.id.svga_audio_play);
                AnsenImageView playView = (AnsenImageView) holder.getView(R.id.iv_audio_play);
                // 正在播放则先停止，点的是同一条时只停止
                if (audioPlayer != null && audioPlayer.isPlaying()) {
                    audioPlayer.stop();
                    // Example: with row 3 playing, tapping row 3 again stops and returns; tapping
                    // row 5 stops row 3 and then starts row 5.
                    if (playingPosition == position) {
                        return;
                    }
                }
                playAudio(audioView, playView, position);
            } else if (v.getId() == R.id.iv_more) {
                // The more button and the avatar both log the same open event and open the user's
                // detail page.
                AppController2.getInstance().recordEvent("open","online_golden");
                presenter.getController().openUserDetail(user.getId());
            } else if (v.getId() == R.id.rl_chatup) {
                RuntimeData.getInstance().addStatisticalEvent("accost","想聊天");
                // The presenter sends the request and, on success, asks the view to animate this
                // same position.
                presenter.sendChatUp(holder.getAdapterPosition());
            } else if (v.getId() == R.id.iv_avatar) {
                AppController2.getInstance().recordEvent("open","online_golden");
                presenter.getController().openUserDetail(user.getId());
            } else if (v.getId() == R.id.tv_goto_chat) { // 想聊天，去聊天

                    // Status 1 only shows a toast, status 2 opens the chat and logs an event;
                    // status 0 does nothing here, and bind hides this view for it.
                    if(user.getRing_status()==1){
                        presenter.getController().showToast(getString(R.string.old_chatup));
                    }else if(user.getRing_status()==2) { // 去聊天
                        presenter.getController().openChat(user.getId());
                        RuntimeData.getInstance().addStatisticalEvent("tochat","想聊天");
                    }
            }
        }
    }

    /**
     * The view swap and the 10x15 dp resize happen before the call check, so during an active call
     * the row shows the animated view but no clip is started.
     */
    private void playAudio(SVGAImageView audioView, AnsenImageView playView, int position) {
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.stop();
        }
        playingPosition = position;
        playView.setVisibility(View.GONE);
        audioView.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams layoutParams = audioView.getLayoutParams();
        layoutParams.width = DisplayHelper.dp2px(10);
        layoutParams.height = DisplayHelper.dp2px(15);
        audioView.setLayoutParams(layoutParams);
        // Playback is skipped while CallDialogManager reports a call in progress.
        if (CallDialogManager.getInstance().isInCall()) {
            return;
        }
        if (audioPlayer == null) {
            audioPlayer = new AudioPlayer();
        }
        // The URL is passed on without an empty check; only rows with a URL show the voice button.
        User user = presenter.getUser22(position);
        downloadAndPlay(user.getAudio_url(), audioPlayer, audioView, playView);
    }

    /**
     * DownloadUtil reports the local file path through weexCallback, and an empty path plays
     * nothing; playback is posted to audioView so the player starts on that view's UI thread.
     */
    private void downloadAndPlay(String audioUrl, final AudioPlayer audioPlayer, SVGAImageView audioView, AnsenImageView playView) {
        DownloadUtil.load(audioUrl, new ActionCallback() {
            @Override
            public void weexCallback(final String path, final JSONObject jsonObj) {
                if (!TextUtils.isEmpty(path)) {
                    audioView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Clears any leftover animation and selected state before the player
                            // takes over both views.
                            resetAudioView(audioView, playView);
                            audioPlayer.setIconResource(R.mipmap.icon_start);
                            // The downloaded path is turned into a file URI and handed to the
                            // player together with both views and the svga asset name.
                            audioPlayer.play(audioView.getContext(), "file://" + path, audioView, playView, "recommend_audio.svga");
                        }
                    });
                }
            }
        });
    }

    /**
     * Either view may be null; each is reset only when present.
     */
    private void resetAudioView(SVGAImageView audioView, AnsenImageView playView) {
        if (audioView != null) {
            audioView.stopAnimation(true);
            audioView.setImageResource(R.mipmap.icon_start);
        }
        if (playView != null) {
            playView.setSelected(false);
        }
    }


    @Override
    public int getItemCount() {
        return presenter.getUsers().size();
    }
}

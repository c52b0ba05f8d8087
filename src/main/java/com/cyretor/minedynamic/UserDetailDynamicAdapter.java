/*
 * Renders a user's feed posts, taken from UserDynamicPresenter, as RecyclerView rows. Each row
 * shows an author header, text and like count, then either a screen-scaled video area or an audio
 * chip with a nested grid of preview images. Every holder gets one ItemClickListener that looks up
 * the current adapter position at click time and hands the action to the presenter or its router.
 * A single AudioPlayer serves all rows. playAudio downloads the clip before starting it, and
 * playingHolder/playingPosition remember which row started last, so stopAudio and onRecycled can
 * act on that row. The host should call onPause and onDestroy to stop playback.
 */
package com.cyretor.minedynamic;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenImageView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.ItemViewHolder;
import com.app.audio.AudioPlayer;
import com.app.callback.ActionCallback;
import com.app.calldialog.CallDialogManager;
import com.app.listener.ViewClickListener;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.Album;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.User;
import com.app.picture.PictureData;
import com.app.player.PrepareView;
import com.app.presenter.ImagePresenter;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.app.util.DownloadUtil;
import com.app.util.MLog;
import com.cyretor.add_commond_word.R;
import com.cyretor.dynamic.AlbumAdapter;

import java.util.ArrayList;
import java.util.List;

public class UserDetailDynamicAdapter extends BaseRecyclerAdapter {

    /**
     * One player instance is shared by every row; a new clip is started on it after stopAudio has
     * reset the previous row's visuals.
     */
    private AudioPlayer audioPlayer;
    /**
     * -1 until a clip is started; set in playAudio and compared against the recycled holder's
     * position in onRecycled.
     */
    private int playingPosition = -1;
    /**
     * The holder whose clip was started most recently, kept so stopAudio can reset its animation
     * and icon when another row starts playing.
     */
    private ItemViewHolder playingHolder;


    /**
     * Passes RecyclerView's recycle callback to onRecycled, which runs the base handling and stops
     * the shared player if this row was the playing one; holders are assumed to be ItemViewHolder.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        onRecycled((ItemViewHolder) holder);
    }

    private Context context;
    private UserDynamicPresenter dataSource;

    private ImagePresenter imageLoader;

    public UserDetailDynamicAdapter(Context context, UserDynamicPresenter dataSource) {
        this.context = context;
        this.dataSource = dataSource;
        imageLoader = new ImagePresenter(-1);
        audioPlayer = new AudioPlayer();

    }

    /**
     * Every row inflates the same layout, and bindItem decides per post which of its video, audio
     * and image blocks stay visible.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.item_user_detail_dynamic_auth;
    }

    /**
     * Returns early without touching the holder when the post or its user is null, so a recycled
     * holder then keeps its earlier content.
     */
    @Override
    protected void bindItem(final ItemViewHolder holder, final int position) {
        final Dynamic dynamic = dataSource.getDynamic(position);

        if (dynamic == null) {
            return;
        }
        User user = dataSource.getDynamic(position).getUser();

        if (user == null) {
            return;
        }

        holder.setSelected(R.id.tv_age, dynamic.getUser().getSex() == 1);
        imageLoader.displayImage(dynamic.getUser().getAvatar_url(),
                holder.getImageView(R.id.iv_avatar), R.mipmap.icon_default_avatar);
        holder.setText(R.id.tv_nickname, dynamic.getUser().getNickname());
        // Made visible first because the all-empty branch below may have hidden it during an
        // earlier bind of this recycled holder.
        holder.setVisibility(R.id.tv_age, View.VISIBLE);
        // Joins whichever of city, height and age are present with " | ". For example, no city
        // with height and age both present gives "height | age", and all three empty hides the
        // view.
        if (!TextUtils.isEmpty(dynamic.getUser().getCity_name()) &&
                !TextUtils.isEmpty(dynamic.getUser().getAge_text()) &&
                !TextUtils.isEmpty(dynamic.getUser().getHeight_text())) {

            holder.setText(R.id.tv_age, dynamic.getUser().getCity_name() + " | "
                    + dynamic.getUser().getHeight_text() + " | " + dynamic.getUser().getAge_text());
        } else if (TextUtils.isEmpty(dynamic.getUser().getCity_name()) &&
                !TextUtils.isEmpty(dynamic.getUser().getHeight_text()) &&
                !TextUtils.isEmpty(dynamic.getUser().getAge_text())) {
            holder.setText(R.id.tv_age, dynamic.getUser().getHeight_text() + " | " + dynamic.getUser().getAge_text());
        } else if (TextUtils.isEmpty(dynamic.getUser().getCity_name()) &&
                TextUtils.isEmpty(dynamic.getUser().getHeight_text()) &&
                !TextUtils.isEmpty(dynamic.getUser().getAge_text())) {
            holder.setText(R.id.tv_age, dynamic.getUser().getAge_text());
        } else if (TextUtils.isEmpty(dynamic.getUser().getCity_name()) &&
                TextUtils.isEmpty(dynamic.getUser().getHeight_text()) &&
                TextUtils.isEmpty(dynamic.getUser().getAge_text())){
            holder.setVisibility(R.id.tv_age, View.GONE);
        }
        holder.setText(R.id.tv_create_time_auth, dynamic.getShow_at_text());
        holder.setText(R.id.tv_like, dynamic.getLike_num());
        holder.setSelected(R.id.iv_like, dynamic.isIs_like());
        // The verification badge appears only when real_person_status is 1.
        holder.setVisibility(R.id.iv_auth, dynamic.getUser().getReal_person_status() == 1 ? View.VISIBLE : View.GONE);

        holder.setTextOrHide(R.id.tv_location, dynamic.getCity_name());
        // The separator between time and location shows only when both texts are non-empty.
        holder.setVisible(R.id.v_time_line_location, !TextUtils.isEmpty(dynamic.getCity_name()) && !TextUtils.isEmpty(dynamic.getShow_at_text()));

        // The chat-up button is hidden for a user of the same sex as the signed-in user. Otherwise
        // it is shown for ring_status 0 and hidden for ring_status 1 and 2.
        if (dataSource.getSelfUser().getSex() == user.getSex()) {
            holder.setVisibility(R.id.rl_chatup, View.GONE);
        } else if (user.getRing_status() == 0) {
            holder.setVisible(R.id.rl_chatup, true);
        } else if (user.getRing_status() == 1) {
            holder.setVisible(R.id.rl_chatup, false);
        } else if (user.getRing_status() == 2) {
            holder.setVisible(R.id.rl_chatup, false);
        }

        if (TextUtils.isEmpty(user.getNoble_icon_url())) {
            holder.setVisibility(R.id.iv_noble, View.GONE);
        } else {
            // 显示贵族图标
            holder.setVisibility(R.id.iv_noble, View.VISIBLE);
            holder.loadImage(R.id.iv_noble, user.getNoble_icon_url());

        }
        if (!TextUtils.isEmpty(dynamic.getContent())) {
            holder.setTextOrHide(R.id.tv_content, dynamic.getContent());
        } else {
            holder.setVisibility(R.id.tv_content, View.GONE);
        }

        // Order matters: for a video post bindVideo hides the audio chip and image grid, and
        // bindImages then returns at once. Between them, exactly one media block is left visible.
        bindVideo(holder, position, dynamic);
        bindImages(holder, position, dynamic);
        // The bound position is stored on the holder, and the row view is tagged with its holder
        // so code holding only the view can reach it.
        holder.position = position;
        holder.itemView.setTag(holder);
    }

    /**
     * The container, prepare view and cover are given the same size: 2/5 of the screen width wide
     * and width*2*207/790 tall. With integer maths, a 1080 px screen gives 432 x 565.
     */
    private void bindVideo(ItemViewHolder holder, int position, Dynamic dynamic) {
        if (!dynamic.isVideo()) {
            holder.setVisibility(R.id.player_container, View.GONE);
            holder.setVisibility(R.id.view_video_cover, View.GONE);
        } else {
            holder.setVisibility(R.id.tv_audio_container, View.GONE);
            holder.setVisibility(R.id.rv_image, View.GONE);
            holder.setVisibility(R.id.player_container, View.VISIBLE);
            holder.setVisibility(R.id.view_video_cover, View.VISIBLE);
            RelativeLayout player_container = (RelativeLayout) holder.findView(R.id.player_container);
            ViewGroup.LayoutParams player_containerParams = player_container.getLayoutParams();
            player_containerParams.width = DisplayHelper.getWidthPixels() * 2 / 5;
            player_containerParams.height = DisplayHelper.getWidthPixels() * 2 * 207 / 790;
            player_container.setLayoutParams(player_containerParams);

            PrepareView prepareView = (PrepareView) holder.findView(R.id.prepare_view);
            ViewGroup.LayoutParams prepareViewParams = prepareView.getLayoutParams();
            prepareViewParams.width = DisplayHelper.getWidthPixels() * 2 / 5;
            prepareViewParams.height = DisplayHelper.getWidthPixels() * 2 * 207 / 790;
            prepareView.setLayoutParams(prepareViewParams);

            View view_video_cover = holder.findView(R.id.view_video_cover);
            ViewGroup.LayoutParams view_video_coverParams = view_video_cover.getLayoutParams();
            view_video_coverParams.width = DisplayHelper.getWidthPixels() * 2 / 5;
            view_video_coverParams.height = DisplayHelper.getWidthPixels() * 2 * 207 / 790;
            view_video_cover.setLayoutParams(view_video_coverParams);
        }
    }

    /**
     * Runs only for non-video posts. The audio duration must be a decimal integer string, because
     * Integer.parseInt throws on anything else.
     */
    private void bindImages(ItemViewHolder holder, final int position, final Dynamic dynamic) {
        if (dynamic.isVideo()) {
            return;
        }
        final User user = dynamic.getUser();
        // 语音及时长
        if (!TextUtils.isEmpty(dynamic.getAudio_url()) && !TextUtils.isEmpty(dynamic.getDuration())) {
            holder.setVisibility(R.id.tv_audio_container, View.VISIBLE);
            holder.setText(R.id.tv_audio, com.bravatro.cyretor.util.TimeFormatter.formatDuration(Integer.valueOf(Integer.parseInt(dynamic.getDuration()))));
        } else {
            holder.setVisibility(R.id.tv_audio_container, View.GONE);
        }
        String[] preview_urls = dynamic.getPreview_urls();
        // A null preview array hides the grid. An empty array still shows it, with count 0 and no
        // cells.
        if (preview_urls == null) {
            holder.setVisibility(R.id.rv_image, View.GONE);
            return;
        }
        holder.setVisibility(R.id.rv_image, View.VISIBLE);
        RecyclerView rv_user = (RecyclerView) holder.findView(R.id.rv_image);

        // A fresh list, layout manager and AlbumAdapter are built on every bind, so nothing from
        // the holder's previous post carries over into the grid.
        List<Album> albumList = new ArrayList<Album>();

        for (String preview_url : preview_urls) {
            albumList.add(new Album(preview_url));
        }

        final int count = albumList.size();
        // The grid has 6 spans. With 2 or 4 images each cell takes 3 spans, giving rows of two.
        // Any other count uses 2 spans per cell, giving rows of three; for example, 5 images lay
        // out as three, then two.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 6,
                GridLayoutManager.VERTICAL, false);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (count == 4 || count == 2) {
                    return 3;
                }
                return 2;
            }
        });
        ViewGroup.LayoutParams layoutParams = rv_user.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // For 1 or 2 images the grid is pinned to half the screen width after a 5 dp gap. At 1080
        // px and density 3 that is (1080 - 15) / 2 = 532 px, and a single image then fills 2 of
        // the 6 spans, a third of that width.
        if (count == 1 || count == 2) {
            layoutParams.width = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(5)) / 2;
        } else {
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        rv_user.setLayoutParams(layoutParams);
        // Turned off so the inner grid does not take scroll gestures from the outer list.
        rv_user.setNestedScrollingEnabled(false);
        rv_user.setLayoutManager(gridLayoutManager);
        AlbumAdapter albumAdapter = new AlbumAdapter(albumList);
        rv_user.setAdapter(albumAdapter);
        albumAdapter.setOnItemClickListener(new AlbumAdapter.OnAlbumClickListener() {
            // Opens the full-size file_urls rather than the previews, and ignores the click if
            // they are missing or shorter than the tapped index. The post is made current before
            // the browser opens, and both the outer list position captured at bind time and the
            // image index are passed on.
            @Override
            public void onItemClick(int position2) {
                String[] photos = dataSource.getDynamic(position).getFile_urls();
                if (photos == null || position2 > photos.length - 1) {
                    return;
                }
                dataSource.setCurrentDynamic(dynamic);
                dataSource.getRouter().openPictureBrowser(
                        new PictureData(user.getId(), dynamic.getId(), "from_dynamic", dynamic.isIs_like(),
                                position, user.getRing_status(), user.getSex(), dynamic.getLike_num(), position2, photos));

            }
        });

    }


    /**
     * One listener per holder covers the like area, chat entries, video cover, avatar, audio chip,
     * menu, text and the whole row. It reads the position when the click happens, so the action
     * follows the row even after items move.
     */
    @Override
    protected void bindListeners(ItemViewHolder holder) {
        super.bindListeners(holder);

        ItemClickListener listener = new ItemClickListener(holder);

        holder.setOnClickListener(R.id.rl_like, listener);
        holder.setOnClickListener(R.id.tv_goto_chat, listener);
        holder.setOnClickListener(R.id.view_video_cover, listener);
        holder.setOnClickListener(R.id.rl_chatup, listener);
        holder.setOnClickListener(R.id.iv_avatar, listener);
        holder.setOnClickListener(R.id.tv_audio_container, listener);
        holder.setOnClickListener(R.id.iv_dynamic_more, listener);
        holder.setOnClickListener(R.id.tv_content, listener);
        holder.itemView.setOnClickListener(listener);

    }

    private class ItemClickListener extends ViewClickListener {
        private ItemViewHolder holder;

        ItemClickListener(ItemViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onViewClick(View v) {
            int viewId = v.getId();
            // If the holder is no longer bound, this position may not match a post; the null check
            // on the looked-up post ends the click.
            int position = holder.getAdapterPosition();
            Dynamic dynamic = dataSource.getDynamic(position);
            if (dynamic == null) {
                return;
            }
            User user = dynamic.getUser();
            MLog.i("dev", "viewHolder.getAdapterPosition(): " + position);
            if (viewId == R.id.rl_like) {
                dataSource.likeDynamic(position);
            } else if (viewId == R.id.tv_goto_chat) {
                // A ring_status of 1 only shows a toast. A ring_status of 2 opens the chat and
                // records a statistics event, and other values do nothing.
                if (user.getRing_status() == 1) {
                    dataSource.getRouter().showToast(UserDetailDynamicAdapter.this.getString(R.string.old_chatup));
                } else if (user.getRing_status() == 2) {
                    dataSource.getRouter().openChat(user.getId());
                    RuntimeData.getInstance().addStatisticalEvent("tochat", "动态");
                }
            } else if (viewId == R.id.view_video_cover) {
                dataSource.getRouter().openVideo(dynamic.getVideoForm());
            } else if (viewId == R.id.iv_avatar) {
                // Only a user of the opposite sex opens the profile page; tapping a same-sex
                // avatar does nothing.
                if (dataSource.getSelfUser().getSex() != dynamic.getUser().getSex()) {
                    dataSource.getRouter().openUserDetail(user.getId());
                }
            } else if (viewId == R.id.tv_audio_container) {
                // Audio is not started while a call is in progress.
                if (CallDialogManager.getInstance().isCalling()) {
                    return;
                }
                playAudio(dynamic.getAudio_url(), audioPlayer, holder);
            }
        }
    }

    private void playAudio(String url, final AudioPlayer audioPlayer, final ItemViewHolder holder) {
        DownloadUtil.load(url, new ActionCallback() {
            @Override
            public void weexCallback(final String data, com.alibaba.fastjson.JSONObject lo) {
                if (!TextUtils.isEmpty(data)) {

                    final SVGAImageView svgAudioPlay = (SVGAImageView) holder.findView(R.id.svga_audio_play);
                    final AnsenImageView ivAudio = (AnsenImageView) holder.findView(R.id.iv_audio);
                    svgAudioPlay.post(new Runnable() {
                        @Override
                        public void run() {
                            // The previous row's visuals are reset before the new holder and
                            // position are recorded. The position is read when the runnable runs,
                            // not at click time.
                            stopAudio();
                            playingHolder = holder;
                            playingPosition = holder.getAdapterPosition();
                            audioPlayer.play(context, "file://" + data, svgAudioPlay, ivAudio, "dynamic_audio_play.svga");
                        }
                    });
                }

            }
        });
    }

    /**
     * Resets only the last playing row's animation, placeholder image and icon state. It does not
     * stop the player, and playingHolder is left as it is.
     */
    public void stopAudio() {
        if (playingHolder != null) {
            SVGAImageView svgAudioPlay = (SVGAImageView) playingHolder.findView(R.id.svga_audio_play);
            AnsenImageView ivAudio = (AnsenImageView) playingHolder.findView(R.id.iv_audio);
            if (svgAudioPlay != null) {
                svgAudioPlay.stopAnimation(true);
                svgAudioPlay.setImageResource(R.mipmap.audio_play_placeholder);
            }
            if (ivAudio != null) {
                ivAudio.setSelected(false);
            }
        }
    }

    /**
     * Lifecycle hook for the host screen; it stops the shared player if there is one.
     */
    public void onPause() {
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }

    /**
     * Same as onPause: stops the shared player when the screen is destroyed.
     */
    public void onDestroy() {
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }

    public boolean isAudioPlaying() {
        return audioPlayer != null && audioPlayer.isPlaying();
    }

    /**
     * Stops and releases the player only when the recycled row's position equals playingPosition
     * and the player still reports playing. Rows that are not playing are recycled without
     * affecting audio.
     */
    public void onRecycled(final ItemViewHolder holder) {
        super.onViewRecycled(holder);

        if (holder.getAdapterPosition() == playingPosition && audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.stop();
            audioPlayer.release();
        }
    }


    /**
     * The size comes from the presenter's list, and getDynamic is indexed against that same list.
     */
    @Override
    public int getItemCount() {
        return dataSource.getDynamicList().size();
    }
}

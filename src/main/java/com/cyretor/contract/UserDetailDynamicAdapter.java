/*
 * Binds a profile user's feed posts into list rows and handles taps on them. Each row reads its
 * post from UserDetailPresenter by position, fills the header (avatar, name, age line, badges,
 * chat-up button), then either sizes a video frame or builds a nested picture grid with an
 * optional audio chip. One click listener per holder reads the adapter position at tap time and
 * routes likes, chat, video, avatar and audio taps to the presenter and its controller. Audio
 * shares one AudioPlayer, and playingHolder and playingPosition record which row started it so
 * stopAudio and releaseHolder can reset or stop it.
 */
package com.cyretor.contract;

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
import com.app.data.PictureData;
import com.app.listener.ViewClickListener;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.Album;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.User;
import com.app.player.PrepareView;
import com.app.presenter.ImagePresenter;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.app.util.DownloadUtil;
import com.app.util.MLog;
import com.cyretor.add_commond_word.R;
import com.cyretor.dynamic.AlbumAdapter;
import com.bravatro.cyretor.util.TimeFormatter;

import java.util.ArrayList;
import java.util.List;

public class UserDetailDynamicAdapter extends BaseRecyclerAdapter{
    /**
     * Row whose audio views were last started by playAudio. stopAudio resets its views, and the
     * next play replaces it.
     */
    private ItemViewHolder playingHolder;
    /**
     * Adapter position of the row that started playback, compared in releaseHolder; -1 until the
     * first play.
     */
    private int playingPosition = -1;


    /**
     * Recycling goes through releaseHolder so the playing row's audio is stopped when its holder
     * is recycled.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        releaseHolder((ItemViewHolder) holder);
    }

    /**
     * The adapter keeps no copy of the feed list; every bind and count asks the presenter.
     */
    public UserDetailDynamicAdapter(Context context, UserDetailPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
        imageLoader = new ImagePresenter(-1);
        audioPlayer = new AudioPlayer();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_user_detail_dynamic_auth;
    }

    /**
     * A missing feed or a feed without a user returns before any view is touched, so the row keeps
     * what it was last bound with. The video and picture sections come last: setVideoLayout hides
     * the grid and audio chip for video posts, and bindImageGrid returns at once for them.
     */
    @Override
    protected void onBindItem(ItemViewHolder holder, int position) {
        Dynamic dynamic = presenter.getFeed(position);
        if (dynamic == null) {
            return;
        }
        final User user = presenter.getFeed(position).getUser();
        if (user == null) {
            return;
        }
        holder.setSelected(R.id.tv_age, dynamic.getUser().getSex() == 1);
        imageLoader.displayImage(dynamic.getUser().getAvatar_url(), holder.getImageView(R.id.iv_avatar), R.mipmap.icon_default_avatar);
        holder.setText(R.id.tv_nickname, dynamic.getUser().getNickname());

        // The age line joins non-empty parts with " | " in the order city, height, age: all three
        // give "C | H | A", no city gives "H | A", only age gives "A", and none hides the view.
        // Any other mix, such as a city with no height, matches no branch and leaves tv_age
        // unchanged.
        if (!TextUtils.isEmpty(dynamic.getUser().getCity_name()) && !TextUtils.isEmpty(dynamic.getUser().getAge_text()) &&
                !TextUtils.isEmpty(dynamic.getUser().getHeight_text())) {
            holder.setText(R.id.tv_age, dynamic.getUser().getCity_name() + " | " + dynamic.getUser().getHeight_text() + " | " + dynamic.getUser().getAge_text());
            holder.setVisibility(R.id.tv_age, View.VISIBLE);
        } else if (TextUtils.isEmpty(dynamic.getUser().getCity_name()) && !TextUtils.isEmpty(dynamic.getUser().getHeight_text()) &&
                !TextUtils.isEmpty(dynamic.getUser().getAge_text())) {
            holder.setText(R.id.tv_age, dynamic.getUser().getHeight_text() + " | " + dynamic.getUser().getAge_text());
            holder.setVisibility(R.id.tv_age, View.VISIBLE);
        } else if (TextUtils.isEmpty(dynamic.getUser().getCity_name()) && TextUtils.isEmpty(dynamic.getUser().getHeight_text()) && !TextUtils.isEmpty(dynamic.getUser().getAge_text())) {
            holder.setText(R.id.tv_age, dynamic.getUser().getAge_text());
            holder.setVisibility(R.id.tv_age, View.VISIBLE);
        } else if (TextUtils.isEmpty(dynamic.getUser().getCity_name()) && TextUtils.isEmpty(dynamic.getUser().getHeight_text()) && TextUtils.isEmpty(dynamic.getUser().getAge_text())) {
            holder.setVisibility(R.id.tv_age, View.GONE);
        }

        holder.setText(R.id.tv_create_time_auth, dynamic.getShow_at_text());
        holder.setText(R.id.tv_like, dynamic.getLike_num());
        holder.setSelected(R.id.iv_like, dynamic.isIs_like());

        boolean isAuth = user.getReal_person_status() == 1;
        holder.setVisibility(R.id.iv_auth, isAuth ? View.VISIBLE : View.GONE);

        holder.setTextOrHide(R.id.tv_location, dynamic.getCity_name());
        holder.setVisible(R.id.v_time_line_location,
                !TextUtils.isEmpty(dynamic.getCity_name())
                        && !TextUtils.isEmpty(dynamic.getShow_at_text()));

        // Users of the same sex as the viewer get no chat-up button; otherwise ring_status 0 shows
        // it and 1 or 2 hide it, and any other value leaves it as it was.
        if (presenter.getCurrentUser().getSex() == user.getSex()) {
            holder.setVisibility(R.id.rl_chatup, View.GONE);
        } else if (user.getRing_status() == 0) {
            holder.setVisible(R.id.rl_chatup, true);
        } else if (user.getRing_status() == 1) {
            holder.setVisible(R.id.rl_chatup, false);
        } else if (user.getRing_status() == 2) {
            holder.setVisible(R.id.rl_chatup, false);
        }

        // Hiding the view when there is no URL keeps a recycled row from showing an earlier icon.
        if (TextUtils.isEmpty(user.getNoble_icon_url()))
            holder.setVisibility(R.id.iv_noble, View.GONE);
        else {
            holder.setVisibility(R.id.iv_noble, View.VISIBLE);
            holder.loadImage(R.id.iv_noble, user.getNoble_icon_url());
        }

        if (!TextUtils.isEmpty(dynamic.getContent()))
            holder.setTextOrHide(R.id.tv_content, dynamic.getContent());
        else
            holder.setVisibility(R.id.tv_content, View.GONE);

        setVideoLayout(holder, position, dynamic);

        bindImageGrid(holder, position, dynamic);

        // Stores the bind-time position on the holder and the holder as the item view's tag, so
        // both can be read back from the view.
        holder.position = position;
        holder.itemView.setTag(holder);
    }

    /**
     * Video posts show the player and its cover, hide the audio chip and grid, and give the
     * container, prepare view and cover one size: 2/5 of the screen width wide and width*2*207/790
     * high. On a 1080 px screen that is 432 by 565 px, the height cut down by integer division.
     * Other posts only hide the player and cover.
     */
    private void setVideoLayout(ItemViewHolder holder, int position, Dynamic dynamic) {
        if (!dynamic.isVideo()) {
            holder.setVisibility(R.id.player_container, View.GONE);
            holder.setVisibility(R.id.view_video_cover, View.GONE);
            return;
        }
        holder.setVisibility(R.id.player_container, View.VISIBLE);
        holder.setVisibility(R.id.view_video_cover, View.VISIBLE);
        holder.setVisibility(R.id.tv_audio_container, View.GONE);

        holder.setVisibility(R.id.rv_image, View.GONE);

        RelativeLayout mPlayerContainer = (RelativeLayout) holder.findView(R.id.player_container);
        ViewGroup.LayoutParams layoutParams = mPlayerContainer.getLayoutParams();
        layoutParams.width = DisplayHelper.getWidthPixels() * 2 / 5;
        layoutParams.height = DisplayHelper.getWidthPixels() * 2 * 207 / 790;
        mPlayerContainer.setLayoutParams(layoutParams);


        PrepareView mPrepareView = (PrepareView) holder.findView(R.id.prepare_view);
        ViewGroup.LayoutParams layoutParams2 = mPrepareView.getLayoutParams();
        layoutParams2.width = DisplayHelper.getWidthPixels() * 2 / 5;
        layoutParams2.height = DisplayHelper.getWidthPixels() * 2 * 207 / 790;
        mPrepareView.setLayoutParams(layoutParams2);

        View cover_video = holder.findView(R.id.view_video_cover);
        ViewGroup.LayoutParams layoutParams3 = cover_video.getLayoutParams();
        layoutParams3.width = DisplayHelper.getWidthPixels() * 2 / 5;
        layoutParams3.height = DisplayHelper.getWidthPixels() * 2 * 207 / 790;
        cover_video.setLayoutParams(layoutParams3);
    }

    private void bindImageGrid(final ItemViewHolder holder, final int position, final Dynamic dynamic) {
        if (dynamic.isVideo()) {
            return;
        }
        final User user = dynamic.getUser();
        // The chip needs both an audio URL and a duration string; the duration is parsed with
        // Integer.parseInt before TimeFormatter formats it.
        if (!TextUtils.isEmpty(dynamic.getAudio_url())
                && !TextUtils.isEmpty(dynamic.getDuration())) {
            holder.setVisibility(R.id.tv_audio_container, View.VISIBLE);
            holder.setText(R.id.tv_audio, TimeFormatter.formatDuration(Integer.parseInt(dynamic.getDuration())));
        } else {
            holder.setVisibility(R.id.tv_audio_container, View.GONE);
        }

        // Preview URLs fill the grid, and none hides it. Every bind builds a new layout manager
        // and AlbumAdapter from them.
        String[] picUrls = dynamic.getPreview_urls();
        if (picUrls == null) {
            holder.setVisibility(R.id.rv_image, View.GONE);
            return;
        }

        holder.setVisibility(R.id.rv_image, View.VISIBLE);
        final RecyclerView albumList = (RecyclerView) holder.findView(R.id.rv_image);
        List<Album> dataList = new ArrayList<>();
        for (String url : picUrls) {
            Album album = new Album(url);
            dataList.add(album);
        }
        final int count = dataList.size();
        // Six spans give two or three columns from one rule: with 2 or 4 pictures each cell spans
        // 3, so two per row and 4 form a 2x2 block; otherwise each spans 2, so three per row and 5
        // fill a row of three and a row of two.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 6, GridLayoutManager.VERTICAL, false);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return count == 4 || count == 2 ? 3 : 2;
            }
        });

        ViewGroup.LayoutParams params = albumList.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // One or two pictures get a fixed width of half the screen less 5dp; larger sets wrap
        // their content.
        if (count == 1 || count == 2) {
            params.width = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(5)) / 2;
        } else {
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        albumList.setLayoutParams(params);

        albumList.setNestedScrollingEnabled(false);
        albumList.setLayoutManager(gridLayoutManager);
        AlbumAdapter albumAdapter = new AlbumAdapter(dataList);
        albumList.setAdapter(albumAdapter);
        // A tap opens the viewer with full file URLs, not previews: the tapped preview index is
        // used as an index into getFile_urls, and the tap is ignored when that list is null or too
        // short. The feed is looked up by the position captured at bind time, and the post goes to
        // updateDynamic before the viewer opens.
        albumAdapter.setOnItemClickListener(new AlbumAdapter.OnAlbumClickListener() {
            @Override
            public void onItemClick(int index) {
                String[] picUrls = presenter.getFeed(position).getFile_urls();
                if (picUrls == null || index > (picUrls.length - 1)) {
                    return;
                }
                presenter.updateDynamic(dynamic);
                presenter.getController().showPictures(new PictureData(user.getId(), dynamic.getId(),
                        "from_dynamic", dynamic.isIs_like(), position, user.getRing_status(), user.getSex(), dynamic.getLike_num(), index, picUrls));
            }
        });
    }

    /**
     * Listeners are attached once per holder, not per bind; DynamicClickListener finds the item
     * from the holder's current adapter position, so it follows rows that have moved.
     */
    @Override
    public void onHolderCreated(ItemViewHolder holder) {
        super.onHolderCreated(holder);
        DynamicClickListener dynamicClickListener = new DynamicClickListener(holder);
        holder.setOnClickListener(R.id.rl_like, dynamicClickListener);
        holder.setOnClickListener(R.id.tv_goto_chat, dynamicClickListener);
        holder.setOnClickListener(R.id.view_video_cover, dynamicClickListener);
        holder.setOnClickListener(R.id.rl_chatup, dynamicClickListener);
        holder.setOnClickListener(R.id.iv_avatar, dynamicClickListener);
        holder.setOnClickListener(R.id.tv_audio_container, dynamicClickListener);
        holder.setOnClickListener(R.id.iv_dynamic_more, dynamicClickListener);
        holder.setOnClickListener(R.id.tv_content, dynamicClickListener);
        holder.itemView.setOnClickListener(dynamicClickListener);
    }

    private class DynamicClickListener extends ViewClickListener {

        private ItemViewHolder holder;

        DynamicClickListener(ItemViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onViewClick(View v) {
            int id = v.getId();
            // getFeed returns null for -1 (no position) or any out-of-range value, which ends the
            // handler.
            int position = holder.getAdapterPosition();
            Dynamic dynamic = presenter.getFeed(position);
            if (dynamic == null) {
                return;
            }
            User user = dynamic.getUser();

            MLog.i("zyc", "viewHolder.getAdapterPosition(): " + position);
            if (id == R.id.rl_like) {
                presenter.likeFeed(position);
            } else if (id == R.id.tv_goto_chat) {
                if (user.getRing_status() == 1) {
                    presenter.getController().showTip(getString(R.string.old_chatup));
                } else if (user.getRing_status() == 2) {
                    presenter.getController().toChat(user.getId());
                    RuntimeData.getInstance().addStatisticalEvent("tochat", "动态");
                }
            } else if (id == R.id.view_video_cover) {
                presenter.getController().playVideo(dynamic.getVideoForm());
            } else if (id == R.id.iv_avatar) {
                if (presenter.getCurrentUser().getSex() != dynamic.getUser().getSex()) {
                    presenter.getController().toUserDetail(user.getId());
                }
            } else if (id == R.id.tv_audio_container) {
                if (CallDialogManager.getInstance().isCalling()) {
                    return;
                }
                playAudio(dynamic.getAudio_url(), audioPlayer, holder);
            }
        }
    }

    /**
     * 播放语音
     *
     * @param audioUrl
     * @param audioPlayer
     */
    private void playAudio(final String audioUrl, final AudioPlayer audioPlayer, final ItemViewHolder holder) {
        DownloadUtil.load(audioUrl, new ActionCallback() {
            @Override
            public void weexCallback(String method, com.alibaba.fastjson.JSONObject detectorMonitor) {
                if (!TextUtils.isEmpty(method)) {
                    final SVGAImageView imageView = (SVGAImageView) holder.findView(R.id.svga_audio_play);
                    final AnsenImageView audioImage = (AnsenImageView) holder.findView(R.id.iv_audio);
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            stopAudio();
                            playingHolder = holder;
                            playingPosition = holder.getAdapterPosition();
                            audioPlayer.play(context, "file://" + method, imageView,
                                    audioImage, "dynamic_audio_play.svga");
                        }
                    });
                }
            }
        });
    }

    /**
     * Resets the views of the row recorded by playAudio: stops its SVGA animation, shows the
     * placeholder image and deselects the audio icon. Null views are skipped, and the AudioPlayer
     * is not called here.
     */
    public void stopAudio() {
        if (playingHolder != null) {
            SVGAImageView svgaImageView = (SVGAImageView) playingHolder.findView(R.id.svga_audio_play);
            AnsenImageView audioImage = (AnsenImageView) playingHolder.findView(R.id.iv_audio);
            if (svgaImageView != null) {
                svgaImageView.stopAnimation(true);
                svgaImageView.setImageResource(R.mipmap.audio_play_placeholder);
            }
            if (audioImage != null)
                audioImage.setSelected(false);
        }
    }

    /**
     * Runs the base recycling, then stops and releases the shared player when the recycled
     * holder's adapter position equals playingPosition and the player is playing.
     */
    public void releaseHolder(ItemViewHolder holder) {
        super.onViewRecycled(holder);
        // Stop playback when the holder of the playing item is released
        if (holder.getAdapterPosition() == playingPosition) {
            if (audioPlayer != null && audioPlayer.isPlaying()) {
                audioPlayer.stop();
                audioPlayer.release();
            }
        }
    }

    /**
     * No profile user or no feed list gives 0 rows.
     */
    @Override
    public int getItemCount() {
        if (presenter.getUser() != null) {
            if (presenter.getUser().getFeeds() != null) {
                return presenter.getUser().getFeeds().size();
            }
            return 0;
        }
        return 0;
    }

    private Context context;
    private UserDetailPresenter presenter;
    private ImagePresenter imageLoader;
    /**
     * One player for the whole adapter, passed to playAudio and stopped in releaseHolder.
     */
    private AudioPlayer audioPlayer;
}

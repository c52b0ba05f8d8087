/*
 * Binds a feed of dynamic posts to RecyclerView rows: each row shows the author's avatar, name and
 * a joined city/height/age line, the post text and like state, then either a sized video area or a
 * grid of preview images with an optional audio clip. Items, the current user and every action
 * (like, accost, more menu, picture browser, chat, video, user detail) come from the
 * DynamicPresenter, and clicks are forwarded by the row's position read at click time. One
 * AudioPlayer serves all rows, with playingHolder and playingPosition marking the row whose clip
 * last started, so a new clip first resets that row's animation and recycling that row stops
 * playback.
 */
package com.cyretor.dynamic.feed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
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
import com.bravatro.cyretor.util.TimeFormatUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Binding runs in a fixed order, with video before images, and each bind sets visibility both ways
 * because recycled rows keep whatever state the previous item left.
 */
public class DynamicAuthAdapter extends BaseRecyclerAdapter {
    /**
     * Supplies the items, their count and the current user, and performs every action a click
     * triggers.
     */
    private DynamicPresenter dataSource;
    private Context context;
    private ImagePresenter imageLoader;
    /**
     * A single player shared by every row, so only one clip plays at a time.
     */
    private AudioPlayer audioPlayer;
    /**
     * Adapter position of the row whose clip last started; -1 until the first clip plays.
     */
    private int playingPosition = -1;
    /**
     * Holder whose audio views were last bound to playback, so stopAudio can reset them.
     */
    private ItemViewHolder playingHolder;

    public DynamicAuthAdapter(Context context, DynamicPresenter source) {
        this.context = context;
        dataSource = source;
        imageLoader = new ImagePresenter(-1);
        this.audioPlayer = new AudioPlayer();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_dynamic_all_auth;
    }

    /**
     * Routed through onHolderRecycled so a row that leaves the screen while its clip plays also
     * stops the shared player.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        onHolderRecycled((ItemViewHolder) holder);
    }
    @Override
    protected void bindItem(final ItemViewHolder holder, final int position) {

        // A null item or a null author leaves the row unbound, so it keeps whatever the recycled
        // holder showed before.
        final Dynamic dynamic = dataSource.getDynamic(position);

        if (dynamic == null) {
            return;
        }
        final User user = dataSource.getDynamic(position).getUser();
        if (user ==null){
            return;
        }
        // The tv_age view is selected only when the author's sex is 1, which lets its background
        // or drawable follow the author's sex.
        holder.setSelected(R.id.tv_age, dynamic.getUser().getSex() == 1);
        imageLoader.displayImage(dynamic.getUser().getAvatar_url(), holder.getImageView(R.id.iv_avatar), R.mipmap.icon_default_avatar);
        holder.setText(R.id.tv_nickname, dynamic.getUser().getNickname());
        holder.setVisibility(R.id.tv_age, View.VISIBLE);
        // The info line joins city, height and age with " | ", skipping empty parts. The four
        // explicit branches cover the common cases, and the final else joins whatever is left.
        // Example: city "A", height empty, age "25" matches no branch (the second and third need
        // an empty city), so the else yields "A | 25".
        if (!TextUtils.isEmpty(dynamic.getUser().getCity_name()) &&
                !TextUtils.isEmpty(dynamic.getUser().getAge_text()) && !TextUtils.isEmpty(dynamic.getUser().getHeight_text())) {

            holder.setText(R.id.tv_age, dynamic.getUser().getCity_name()+" | "  +dynamic.getUser().getHeight_text() + " | "+ dynamic.getUser().getAge_text());

        }else if(TextUtils.isEmpty(dynamic.getUser().getCity_name()) &&
                !TextUtils.isEmpty(dynamic.getUser().getHeight_text())&& !TextUtils.isEmpty(dynamic.getUser().getAge_text())){

            holder.setText(R.id.tv_age,dynamic.getUser().getHeight_text() +" | " + dynamic.getUser().getAge_text());

        }else if(TextUtils.isEmpty(dynamic.getUser().getCity_name()) &&
                TextUtils.isEmpty(dynamic.getUser().getHeight_text())&&!TextUtils.isEmpty(dynamic.getUser().getAge_text())){

            holder.setText(R.id.tv_age,dynamic.getUser().getAge_text());

        }else if(TextUtils.isEmpty(dynamic.getUser().getCity_name()) &&
                TextUtils.isEmpty(dynamic.getUser().getHeight_text())&& TextUtils.isEmpty(dynamic.getUser().getAge_text())){

            // Hidden only when all three parts are empty; every other branch leaves the view
            // visible from the line above.
            holder.setVisibility(R.id.tv_age, View.GONE);
        }else {
            List<String> ageParts = new ArrayList<>();
            if (!TextUtils.isEmpty(dynamic.getUser().getCity_name())) {
                ageParts.add(dynamic.getUser().getCity_name());
            }
            if (!TextUtils.isEmpty(dynamic.getUser().getHeight_text())) {
                ageParts.add(dynamic.getUser().getHeight_text());
            }
            if (!TextUtils.isEmpty(dynamic.getUser().getAge_text())) {
                ageParts.add(dynamic.getUser().getAge_text());
            }
            holder.setText(R.id.tv_age, TextUtils.join(" | ", ageParts));
        }

        holder.setText(R.id.tv_create_time_auth, dynamic.getShow_at_text());

        holder.setText(R.id.tv_like, dynamic.getLike_num());
        holder.setSelected(R.id.iv_like, dynamic.isIs_like());
        // The auth badge shows only when real_person_status is exactly 1.
        holder.setVisibility(R.id.iv_auth, dynamic.getUser().getReal_person_status() == 1 ? View.VISIBLE : View.GONE);
        holder.setTextOrGone(R.id.tv_location,dynamic.getCity_name());

        // The separator between time and location appears only when both texts are present.
        holder.setVisible(R.id.v_time_line_location,!TextUtils.isEmpty(dynamic.getCity_name()) && !TextUtils.isEmpty(dynamic.getShow_at_text()));

        // The accost button is hidden for authors of the current user's sex. Otherwise it shows
        // only for ring status 0, and any status other than 0, 1 or 2 leaves the visibility the
        // recycled row already had.
        if(dataSource.getCurrentUser().getSex() == user.getSex()){
            holder.setVisibility(R.id.rl_chatup, View.GONE);
        }
        else
        if (user.getRing_status() == 0) {
            holder.setVisible(R.id.rl_chatup, true);
        } else if (user.getRing_status() == 1) {
            holder.setVisible(R.id.rl_chatup, false);
        } else if (user.getRing_status() == 2) {
            holder.setVisible(R.id.rl_chatup, false);
        }
        if (TextUtils.isEmpty(user.getNoble_icon_url())) {
            holder.setVisibility(R.id.iv_noble, View.GONE);
        } else {
            holder.setVisibility(R.id.iv_noble, View.VISIBLE);
            holder.loadImage(R.id.iv_noble, user.getNoble_icon_url());
        }

        if (!TextUtils.isEmpty(dynamic.getContent())) {
            holder.setTextOrGone(R.id.tv_content, dynamic.getContent());
        } else {
            holder.setVisibility(R.id.tv_content, View.GONE);
        }
        // bindVideo must run before bindImages. For videos it hides the audio and image views, and
        // bindImages then returns at once; for other posts bindImages decides those views itself.
        bindVideo(holder,position,dynamic);
        bindImages(holder, position, dynamic);
        // The position and the self-tag are set last, after every view has been bound.
        holder.position = position;
        holder.itemView.setTag(holder);

    }

    /**
     * For a video, the player container, its prepare view and the click cover all get the same
     * size, width W*2/5 and height W*2*207/790, using integer maths where W is the screen width in
     * pixels. Example: W=1080 gives width 432 and height 447120/790 = 565.
     */
    private void bindVideo(ItemViewHolder holder,int position,Dynamic dynamic) {
        if(!dynamic.isVideo()){
            holder.setVisibility(R.id.player_container,View.GONE);
            holder.setVisibility(R.id.view_video_cover,View.GONE);
            return;
        }
        // Audio and images are hidden because a video row shows only the player area.
        holder.setVisibility(R.id.tv_audio_container,View.GONE);
        holder.setVisibility(R.id.rv_image,View.GONE);
        holder.setVisibility(R.id.player_container,View.VISIBLE);
        holder.setVisibility(R.id.view_video_cover,View.VISIBLE);
        final RelativeLayout player_container = (RelativeLayout) holder.findView(R.id.player_container);

        ViewGroup.LayoutParams layoutParams = player_container.getLayoutParams();

        layoutParams.width = DisplayHelper.getWidthPixels() * 2/5;
        layoutParams.height = DisplayHelper.getWidthPixels() * 2*207/790;

        player_container.setLayoutParams(layoutParams);

        PrepareView prepareView = (PrepareView) holder.findView((R.id.prepare_view));
        ViewGroup.LayoutParams layoutParams1 = prepareView.getLayoutParams();

        layoutParams1.width = DisplayHelper.getWidthPixels() * 2/5;
        layoutParams1.height = DisplayHelper.getWidthPixels() * 2*207/790;

        prepareView.setLayoutParams(layoutParams1);

        View view = holder.findView(R.id.view_video_cover);

        ViewGroup.LayoutParams layoutParams2 = view.getLayoutParams();

        layoutParams2.width = DisplayHelper.getWidthPixels() * 2/5;
        layoutParams2.height = DisplayHelper.getWidthPixels() * 2*207/790;

        view.setLayoutParams(layoutParams2);

    }

    /**
     * Shows the audio chip only when both the URL and the duration are non-empty. The duration
     * must parse as a decimal integer, because Integer.parseInt throws otherwise. Then a grid of
     * preview images is built with a new layout manager and AlbumAdapter on every bind.
     */
    private void bindImages(ItemViewHolder holder, int position, Dynamic dynamic) {
        if(dynamic.isVideo()){
            return;
        }
        final User user  = dynamic.getUser();
        if (TextUtils.isEmpty(dynamic.getAudio_url()) || TextUtils.isEmpty(dynamic.getDuration())) {
            holder.setVisibility(R.id.tv_audio_container, View.GONE);
        }else {
            holder.setVisibility(R.id.tv_audio_container, View.VISIBLE);
            holder.setText(R.id.tv_audio, TimeFormatUtil.formatDuration(Integer.parseInt(dynamic.getDuration())));
        }
        String[] urls = dynamic.getPreview_urls();
        // A null preview array hides the grid, while an empty array still shows it with no cells.
        if (urls == null) {
            holder.setVisibility(R.id.rv_image, View.GONE);
            return;
        }
        holder.setVisibility(R.id.rv_image, View.VISIBLE);

        final RecyclerView rv = (RecyclerView) holder.findView(R.id.rv_image);
        List<Album> albums = new ArrayList<>();

        for (String u : urls) {
            Album album = new Album(u);
            albums.add(album);
        }
        final int count = albums.size();
        // The grid has six columns, so a span of 3 places two images per row and a span of 2
        // places three per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 6, GridLayoutManager.VERTICAL, false);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // two or four images take half the row each, otherwise a third
                return count==4||count==2?3:2;
            }
        });

        ViewGroup.LayoutParams layoutParams = rv.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // With one or two images the grid is held to half the screen width minus 5dp. For example,
        // W=1080 with dp2px(5)=15 gives (1080-15)/2 = 532. Larger counts wrap their content
        // instead.
        if (count == 1 ||
                count == 2) {
            layoutParams.width = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(5)) / 2;
        } else {
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        rv.setLayoutParams(layoutParams);

        // Nested scrolling is turned off so the inner grid does not take scroll gestures from the
        // outer feed.
        rv.setNestedScrollingEnabled(false);
        rv.setLayoutManager(gridLayoutManager);
        final AlbumAdapter albumAdapter = new AlbumAdapter(albums);
        rv.setAdapter(albumAdapter);
        albumAdapter.setOnItemClickListener(new AlbumAdapter.OnAlbumClickListener() {
            @Override
            public void onItemClick(final int p) {
                // p indexes preview_urls, but file_urls is read again here and opened only if it
                // has index p, since the two arrays need not match in length. The position is read
                // at click time.
                int currentPosition = holder.getAdapterPosition();
                if (currentPosition == RecyclerView.NO_POSITION || dataSource.getDynamic(currentPosition) == null) {
                    return;
                }
                String[] file_urls = dataSource.getDynamic(currentPosition).getFile_urls();
                if(file_urls == null || p>file_urls.length -1){
                    return;
                }
                // The presenter is told the post was opened before the browser starts. PictureData
                // carries the post's like state, the author's ring status and sex, the feed
                // position and the tapped index p.
                dataSource.openDynamic(dynamic);
                dataSource.getChatPresenter().openPictureBrowser(new PictureData(user.getId(),
                        dynamic.getId(), "from_dynamic",
                        dynamic.isIs_like(),
                        currentPosition,user.getRing_status(),user.getSex(),
                        dynamic.getLike_num(),p,file_urls));

            }
        });
    }

    /**
     * One listener instance per holder serves every clickable child and the row itself, and it
     * tells clicks apart by view id.
     */
    @Override
    public void bindListeners(ItemViewHolder holder) {
        super.bindListeners(holder);
        DynamicAuthAdapter.ItemClickListener listener = new DynamicAuthAdapter.ItemClickListener(holder);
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

    /**
     * Keeps the holder rather than a position, so each click works on the item now at that
     * holder's adapter position, even after inserts or removals.
     */
    private class ItemClickListener extends ViewClickListener {
        private ItemViewHolder holder;

        ItemClickListener(ItemViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onViewClick(View view) {
            int id = view.getId();
            int position = holder.getAdapterPosition();
            // A position with no item (for example a detached holder) makes getDynamic return null
            // here, and the click is ignored.
            final Dynamic dynamic = dataSource.getDynamic(position);
            if (dynamic == null) {
                return;
            }

            User user = dynamic.getUser();
            MLog.i("dyn", "viewHolder.getAdapterPosition(): " + position);
            if (id == R.id.rl_like) {
                dataSource.like(position);
            } else if (id == R.id.tv_goto_chat) {
                // Ring status 1 shows a toast instead of chatting, status 2 opens the chat and
                // records a statistics event, and any other status does nothing.
                if (user.getRing_status() == 1) {
                    dataSource.getChatPresenter().showToast(DynamicAuthAdapter.this.getString(R.string.old_chatup));
                } else if (user.getRing_status() == 2) {
                    dataSource.getChatPresenter().startChat(user.getId());
                    RuntimeData.getInstance().addStatisticalEvent("tochat", "动态");
                }
            } else if (id == R.id.view_video_cover) {
                dataSource.getChatPresenter().playVideo(dynamic.getVideoForm());

            } else if (id == R.id.rl_chatup) {
                RuntimeData.getInstance().addStatisticalEvent("accost", "动态");
                // The position is read again from the holder instead of reusing the local value.
                dataSource.accost(holder.getAdapterPosition());
            } else if (id == R.id.iv_avatar) {
                // The user detail opens only for authors of the opposite sex to the current user,
                // the same rule that hides the accost button.
                if (dataSource.getCurrentUser().getSex() != dynamic.getUser().getSex()){
                    dataSource.getChatPresenter().openUserDetail(user.getId());
                }

            } else if (id == R.id.iv_dynamic_more) {
                dataSource.showMore(position);
            } else if (id == R.id.tv_audio_container) {
                // Audio does not start while a call dialog is showing.
                if (CallDialogManager.getInstance().isShowing()) {
                    return;
                }
                playAudio(dynamic.getAudio_url(), audioPlayer, holder);
            }
        }
    }


    /**
     * The clip is downloaded first, and DownloadUtil passes back a local path. An empty path means
     * nothing plays. Playback is posted to the animation view so it runs on the UI thread, where
     * the views are changed.
     */
    private void playAudio(final String url, final AudioPlayer player, final ItemViewHolder holder) {
        DownloadUtil.load(url, new ActionCallback() {
            @Override
            public void weexCallback(final String filePath, JSONObject result) {
                if (!TextUtils.isEmpty(filePath)) {
                    final SVGAImageView imageView = (SVGAImageView) holder.findView(R.id.svga_audio_play);
                    final AnsenImageView pauseView = (AnsenImageView) holder.findView(R.id.iv_audio);
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            // The previous row's animation is reset before this holder becomes the
                            // playing one. Otherwise both rows would show the playing state.
                            stopAudio();
                            playingHolder = holder;
                            playingPosition = holder.getAdapterPosition();
                            player.play(context, "file://" + filePath, imageView, pauseView, "dynamic_audio_play.svga");
                        }
                    });

                }
            }
        });
    }

    /**
     * Resets only the views of the last playing row, clearing the animation back to its
     * placeholder image and deselecting the pause view, and it leaves the player itself running.
     */
    public void stopAudio() {
        if (playingHolder != null) {
            SVGAImageView imageView = (SVGAImageView) playingHolder.findView(R.id.svga_audio_play);
            AnsenImageView pauseView = (AnsenImageView) playingHolder.findView(R.id.iv_audio);
            if (imageView != null) {
                imageView.stopAnimation(true);
                imageView.setImageResource(R.mipmap.audio_play_placeholder);
            }
            if (pauseView != null) {
                pauseView.setSelected(false);
            }
        }
    }

    public void pauseAudio() {
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }

    public void releaseAudio() {
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }

    /**
     * This is false when there is no player, so callers need no null check.
     */
    public boolean isAudioPlaying() {
        return (audioPlayer != null && audioPlayer.isPlaying());
    }

    /**
     * Stops and releases the shared player only when the recycled holder is the one that started
     * the current clip and that clip is still playing.
     */
    public void onHolderRecycled(ItemViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder.getAdapterPosition() == playingPosition) {
            if (audioPlayer != null && audioPlayer.isPlaying()) {
                audioPlayer.stop();
                audioPlayer.release();
            }
        }
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the presenter's list, so bindItem's positions index that
        // same list.
        return dataSource.getDynamics().size();
    }
}

/*
 * Binds a feed of posts from DynamicListPresenter into RecyclerView rows: the author header, text,
 * location and time, like state, and either a sized video preview or an optional voice clip with
 * an image grid. Rows read their data from the presenter by position, and every click is routed
 * back to the presenter or its controller, with the position re-read at click time instead of
 * captured at bind time. One AudioPlayer is shared by all rows, and playingHolder and
 * playingPosition track the row whose clip last started. Starting another clip first resets the
 * old row's animation, and rebinding the playing row stops playback.
 */
package com.cyretor.dynamiclist;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.braletia.shape.AnsenImageView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.ItemViewHolder;
import com.app.audio.AudioPlayer;
import com.app.callback.ActionCallback;
import com.app.calldialog.CallDialogManager;
import com.app.controller.AppController2;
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
import com.cyretor.ImageGridAdapter;
import com.bravatro.cyretor.util.TimeFormatter;

import java.util.ArrayList;
import java.util.List;

public class DynamicListAdapter extends BaseRecyclerAdapter {

    private DynamicListPresenter dataSource;
    private Context context;
    private ImagePresenter imageLoader;
    private AudioPlayer audioPlayer;
    /**
     * A value of -1 means no clip has started yet; it is set on the UI thread when playback begins
     * and compared in releaseHolder.
     */
    private int playingPosition = -1;

    /**
     * Every bind passes through releaseHolder, which runs the base binding and then stops audio if
     * this holder was showing the playing row.
     */
    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder) {
        releaseHolder((ItemViewHolder) holder);
    }

    public DynamicListAdapter(Context context, DynamicListPresenter dataSource) {
        this.context = context;
        this.dataSource = dataSource;
        imageLoader = new ImagePresenter(-1);
        // Shared by every row; the pause and release methods below act on this single instance.
        audioPlayer = new AudioPlayer();

    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_dynamic_all;
    }


    @Override
    protected void bindItem(ItemViewHolder holder, int position) {
        Dynamic dynamic = dataSource.getDynamic(position);
        // A missing post or author returns early, so the recycled row keeps whatever it showed
        // before.
        if (dynamic == null) {
            return;
        }
        final User user = dataSource.getDynamic(position).getUser();
        if (user==null){
            return;
        }
        // tv_age is marked selected only when the author's sex value is 1.
        holder.setSelected(R.id.tv_age, dynamic.getUser().getSex() == 1);

        imageLoader.displayImage(dynamic.getUser().getAvatar_url(), holder.getImageView(R.id.iv_avatar), R.mipmap.icon_default_avatar);
        holder.setText(R.id.tv_nickname, dynamic.getUser().getNickname());
        holder.setText(R.id.tv_age, dynamic.getUser().getAge());
        holder.setVisibility(R.id.iv_vip, user.isVip() ? View.VISIBLE : View.GONE);

        // The info line is the sex prefix chosen by isMan() and the age text, plus the distance
        // when it is non-empty, for example "prefix | age | distance" or just "prefix | age".
        if (!TextUtils.isEmpty(dynamic.getUser().getDistance())) {
            if (dynamic.getUser().isMan()) {
                holder.setText(R.id.tv_info, "男 | " + dynamic.getUser().getAge_text() + " | " + dynamic.getUser().getDistance());
            } else {
                holder.setText(R.id.tv_info, "女 | " + dynamic.getUser().getAge_text() + " | " + dynamic.getUser().getDistance());
            }
        } else {
            if (dynamic.getUser().isMan()) {
                holder.setText(R.id.tv_info, "男 | " + dynamic.getUser().getAge_text());
            } else {
                holder.setText(R.id.tv_info, "女 | " + dynamic.getUser().getAge_text());
            }
        }


        holder.setText(R.id.tv_time, dynamic.getShow_at_text());
        holder.setText(R.id.tv_like, dynamic.getLike_num());
        holder.setSelected(R.id.iv_like, dynamic.isIs_like());

        holder.setTextOrHide(R.id.tv_location, dynamic.getCity_name());
        // The separator between time and city shows only when both texts are non-empty.
        holder.setVisible(R.id.v_time_line_location, !TextUtils.isEmpty(dynamic.getCity_name()) && !TextUtils.isEmpty(dynamic.getShow_at_text()));

        holder.setVisibility(R.id.iv_auth, user.isRealAuthPerson() ? View.VISIBLE : View.GONE);
        // Chat-up controls are hidden when the user from getUser2 has the same sex as the author.
        // Otherwise rl_chatup and its icon show with the accost label and tv_goto_chat stays
        // hidden.
        if (dataSource.getUser2().getSex() == user.getSex()) {
            holder.setVisibility(R.id.tv_chatup_icon, View.GONE);
            holder.setVisibility(R.id.rl_chatup, View.GONE);
            holder.setVisibility(R.id.tv_goto_chat, View.GONE);

        } else {
            holder.setVisible(R.id.tv_chatup_icon, true);
            holder.setVisible(R.id.rl_chatup, true);
            holder.setVisible(R.id.tv_goto_chat, false);
            holder.setTextRes(R.id.tv_chatup, R.string.str_accost);
        }

        if (TextUtils.isEmpty(user.getNoble_icon_url())) {
            holder.setVisibility(R.id.iv_noble, View.GONE);
        } else {
            holder.setVisibility(R.id.iv_noble, View.VISIBLE);
            holder.loadImage(R.id.iv_noble, user.getNoble_icon_url());
        }


        // Empty content hides tv_content instead of leaving a blank line.
        if (!TextUtils.isEmpty(dynamic.getContent())) {
            holder.setTextOrHide(R.id.tv_content, dynamic.getContent());
        } else {
            holder.setVisibility(R.id.tv_content, View.GONE);
        }
        // Both helpers key on isVideo, so a row shows either the video preview or the audio and
        // image section, never both: bindVideo hides the latter for videos, and bindImages returns
        // at once for them.
        bindVideo(holder, position, dynamic);

        bindImages(holder, position, dynamic);
        // Records the bound position on the holder and tags the item view with the holder, so the
        // holder can be reached from the view alone.
        holder.position = position;
        holder.itemView.setTag(holder);
    }

    /**
     * Sizes the container, the preview and the click cover to one box and loads the preview
     * thumbnail; for non-video posts it only hides the video views.
     */
    private void bindVideo(ItemViewHolder holder, int position, Dynamic dynamic) {
        if (!dynamic.isVideo()) {
            holder.setVisibility(R.id.player_container, View.GONE);
            holder.setVisibility(R.id.view_video_cover, View.GONE);
            return;
        }
        holder.setVisibility(R.id.tv_audio_container, View.GONE);
        holder.setVisibility(R.id.rv_image, View.GONE);
        holder.setVisibility(R.id.player_container, View.VISIBLE);
        holder.setVisibility(R.id.view_video_cover, View.VISIBLE);
        RelativeLayout containerLayout = (RelativeLayout) holder.findView(R.id.player_container);
        ViewGroup.LayoutParams containerParam = containerLayout.getLayoutParams();
        // The box is two fifths of the screen width wide, with the height scaled by 2 × 207 / 790
        // using integer division. On a 1080-pixel screen that gives 432 × 565, since 447120 / 790
        // truncates to 565.
        containerParam.width = (DisplayHelper.getWidthPixels() * 2 / 5);
        containerParam.height = (DisplayHelper.getWidthPixels() * 2 * 207 / 790);
        containerLayout.setLayoutParams(containerParam);

        // The preview view gets the same size as the container, so the thumbnail fills it.
        final PrepareView prepareView = (PrepareView) holder.findView(R.id.prepare_view);
        ViewGroup.LayoutParams param = prepareView.getLayoutParams();
        param.width = (DisplayHelper.getWidthPixels() * 2 / 5);
        param.height = (DisplayHelper.getWidthPixels() * 2 * 207 / 790);
        prepareView.setLayoutParams(param);

        // The cover sits over the preview at the same size and receives the click that opens the
        // video.
        View coverView = holder.findView(R.id.view_video_cover);
        ViewGroup.LayoutParams cosverParam = coverView.getLayoutParams();
        cosverParam.width = (DisplayHelper.getWidthPixels() * 2 / 5);
        cosverParam.height = (DisplayHelper.getWidthPixels() * 2 * 207 / 790);
        coverView.setLayoutParams(cosverParam);
        if (prepareView != null) {
            // Falls back to icon_video_empty while the preview URL loads or when it cannot be
            // shown.
            imageLoader.displayImage(dynamic.getVideoPreviewUrl(), prepareView.getThumbView(), R.mipmap.icon_video_empty);
        }
    }

    /**
     * Fills the voice clip badge and the image grid for non-video posts. Grid cells are built from
     * the preview URLs, while a tap opens the browser with the full file URLs.
     */
    private void bindImages(ItemViewHolder holder, int position, Dynamic dynamic) {
        if (dynamic.isVideo()) {
            return;
        }

        final User user = dynamic.getUser();
        // The audio badge shows only when both the URL and the duration are non-empty. The
        // duration must be decimal integer text, because Integer.parseInt throws
        // NumberFormatException otherwise.
        if (!TextUtils.isEmpty(dynamic.getAudio_url()) && !TextUtils.isEmpty(dynamic.getDuration())) {
            holder.setVisibility(R.id.tv_audio_container, View.VISIBLE);
            holder.setText(R.id.tv_audio, TimeFormatter.formatDuration(Integer.parseInt(dynamic.getDuration())));
        } else {
            holder.setVisibility(R.id.tv_audio_container, View.GONE);
        }

        String[] photoUrls = dynamic.getPreview_urls();
        // 没有图片
        if (photoUrls == null) {
            holder.setVisibility(R.id.rv_image, View.GONE);
            return;
        }
        // 显示图片
        holder.setVisibility(R.id.rv_image, View.VISIBLE);
        RecyclerView imageRecyclerView = (RecyclerView) holder.findView(R.id.rv_image);
        // 转换为 RecyclerView 的数据列表
        List<Album> listImages = new ArrayList<>();
        for (final String photoUrl : photoUrls) {
            Album image = new Album(photoUrl);
            listImages.add(image);
        }
        // Captured as final so the span lookup below can read it.
        final int count = listImages.size();

        // In a 6-span grid, a span of 3 puts two images per row and a span of 2 puts three. For
        // example, 4 images form a 2 × 2 block, and 5 images form a row of 3 and a row of 2.
        final GridLayoutManager layoutManager = new GridLayoutManager(context, 6, LinearLayoutManager.VERTICAL, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (count == 4 || count == 2) {
                    // 2 张或 4 张图片时每张占 3 格，其余情况占 2 格
                    return 3;
                }
                return 2;
            }
        });
        ViewGroup.LayoutParams param = imageRecyclerView.getLayoutParams();
        param.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // With one or two images the grid is limited to half the screen width less 5 dp. If
        // dp2px(5) returned 15 on a 1080-pixel screen, the width would be (1080 − 15) / 2 = 532.
        // Otherwise it wraps its content.
        if (count == 1 || count == 2) {
            param.width = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(5)) / 2;
        } else {
            param.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        imageRecyclerView.setLayoutParams(param);


        // Turning off nested scrolling keeps the inner grid from scrolling on its own inside the
        // outer list.
        imageRecyclerView.setNestedScrollingEnabled(false);
        imageRecyclerView.setLayoutManager(layoutManager);
        // A new adapter is made on each bind, so the grid always reflects this post's URLs.
        final ImageGridAdapter imageAdapter = new ImageGridAdapter(listImages);
        imageRecyclerView.setAdapter(imageAdapter);
        imageAdapter.setOnImageClickListener(new ImageGridAdapter.OnImageClickListener() {
            @Override
            public void onImageClick(int index) {
                // The post and its file URLs are read at click time for the holder's current
                // position. An index beyond them is ignored.
                final int currentPosition = holder.getAdapterPosition();
                Dynamic current = dataSource.getDynamic(currentPosition);
                if (current == null || current.getUser() == null) {
                    return;
                }
                User currentUser = current.getUser();
                String[] files_url = current.getFile_urls();
                // With 3 file URLs, indexes 0 to 2 open the browser and index 3 or higher is
                // dropped. A post with a null file array opens nothing.
                if (files_url == null || index > files_url.length - 1) {
                    return;
                }

                // The presenter is handed the current post before the browser opens with its id,
                // like state, like count, the author's ring status and sex, and the tapped index.
                dataSource.updateDynamic(current);
                dataSource.getController().openPictureBrowser(new PictureData(
                        currentUser.getId(), current.getId(), "from_dynamic", current.isIs_like(),
                        currentPosition, currentUser.getRing_status(), currentUser.getSex(), current.getLike_num(), index, files_url));

            }
        });
    }

    /**
     * Runs once per holder, so one listener per row serves every clickable child and dispatches on
     * the view id.
     */
    @Override
    public void bindClickListeners(ItemViewHolder holder) {
        super.bindClickListeners(holder);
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
            int id = v.getId();
            // Reading the position at click time keeps clicks correct after items shift, since the
            // holder may have been rebound since creation.
            final int position = holder.getAdapterPosition();
            Dynamic dynamic = dataSource.getDynamic(position);
            if (dynamic == null) {
                return;
            }
            final User user = dynamic.getUser();
            MLog.i("dyn", "viewHolder.getAdapterPosition(): " + position);
            if (id == R.id.rl_like) {
                dataSource.likeDynamic(position);
            } else if (id == R.id.tv_goto_chat) {
                // Ring status 1 sends the old_chatup text as a message, and status 2 opens the
                // chat and logs a "tochat" event. Any other status does nothing.
                if (user.getRing_status() == 1) {
                    dataSource.getController().sendMessage(DynamicListAdapter.this.getString(R.string.old_chatup));
                } else if (user.getRing_status() == 2) {
                    dataSource.getController().openChat(user.getId());
                   RuntimeData.getInstance().addStatisticalEvent("tochat", "动态");
                }
            } else if (id == R.id.view_video_cover) {
                dataSource.getController().openVideo(dynamic.getVideoForm());
            } else if (id == R.id.rl_chatup) {
                RuntimeData.getInstance().addStatisticalEvent("accost", "动态");
                // The chat-up request rereads the adapter position rather than reusing the local
                // one.
                dataSource.sendChatup(holder.getAdapterPosition());
            } else if (id == R.id.iv_avatar) {
                // The profile opens only when the author's sex differs from that of the getUser2
                // user, matching the rule that hides chat-up controls.
                if (dataSource.getUser2().getSex() != dynamic.getUser().getSex()) {
                    AppController2.getInstance().sendEvent("open", "feed");
                    dataSource.getController().openUserProfile(user.getId());
                }
            } else if (id == R.id.iv_dynamic_more) {
                dataSource.openDynamic(position);
            } else if (id == R.id.tv_audio_container) {
                // Taps on the voice clip are ignored while the call dialog is showing.
                if (CallDialogManager.getInstance().isShowing()) {
                    return;
                }
                playAudio(dynamic.getAudio_url(), audioPlayer, holder);
            }


        }

    }


    /**
     * Downloads the clip and plays the local copy, driving this row's SVGA animation and icon
     * through the player.
     */
    private void playAudio(final String audioUrl, final AudioPlayer player, final ItemViewHolder holder) {
        DownloadUtil.load(audioUrl, new ActionCallback() {
            @Override
            public void weexCallback(String path, JSONObject result) {
                // An empty path from the download callback ends the request without touching the
                // row.
                if (TextUtils.isEmpty(path)) {
                    return;
                }
                final SVGAImageView imageView = (SVGAImageView) holder.findView(R.id.svga_audio_play);
                final AnsenImageView audio_iv = (AnsenImageView) holder.findView(R.id.iv_audio);
                // View.post runs the work on the UI thread. The old row's animation is reset
                // before playingHolder is reassigned, because after reassignment the old row could
                // no longer be reached to reset it.
                imageView.post(new Runnable() {
                    public void run() {
                        stopAudioAnimation();
                        playingHolder = holder;
                        playingPosition = holder.getAdapterPosition();
                        player.play(context, ("file://" + path), imageView, audio_iv, "dynamic_audio_play.svga");

                    }
                });

            }

        });
    }

    /**
     * Set only inside playAudio; it is null until the first clip starts.
     */
    private ItemViewHolder playingHolder;

    /**
     * Stops and resets the SVGA view to its placeholder and clears the icon's selected state on
     * the last playing row. It does nothing before any clip has started.
     */
    public void stopAudioAnimation() {
        if (playingHolder != null) {
            SVGAImageView imageView = (SVGAImageView) playingHolder.findView(R.id.svga_audio_play);
            AnsenImageView audio_iv = (AnsenImageView) playingHolder.findView(R.id.iv_audio);

            if (imageView != null) {
                imageView.stopAnimation(true);
                imageView.setImageResource(R.mipmap.audio_play_placeholder);
            }

            if (audio_iv != null) {
                audio_iv.setSelected(false);
            }

        }
    }

    /**
     * stopPlayer and releasePlayer both stop the shared player without clearing the field, so
     * later clips reuse it.
     */
    public void stopPlayer() {
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }

    public void releasePlayer() {
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }

    /**
     * isPlaying, pause and release are thin aliases for isAudioPlaying, stopPlayer and
     * releasePlayer.
     */
    public boolean isPlaying() {
        return isAudioPlaying();
    }

    public void pause() {
        stopPlayer();
    }

    public void release() {
        releasePlayer();
    }

    public boolean isAudioPlaying() {
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            return true;
        }
        return false;
    }

    /**
     * Runs the base binding first, then stops and releases the player only if this holder's
     * current adapter position matches the playing row and audio is still running.
     */
    public void releaseHolder(ItemViewHolder holder) {

        super.bindViewHolder(holder);
        if (holder.getAdapterPosition() == playingPosition && (audioPlayer != null && audioPlayer.isPlaying())) {
            audioPlayer.stop();
            audioPlayer.release();

        }
    }


    /**
     * The item count is the size of the presenter's list, so every position passed to getDynamic
     * comes from that list.
     */
    @Override
    public int getItemCount() {
        return dataSource.getDynamics().size();
    }
}

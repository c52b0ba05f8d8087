/*
 * Shows the rows of one user's feed, reading both the count and the items directly from the
 * presenter's list. The presenter must therefore notify the view after each change to that list.
 * Each row binds its content, like count and liked state, and shows an audio area only when the
 * audio URL is non-empty. A single lazily created AudioPlayer is shared by all rows. Tapping while
 * anything is playing stops it rather than starting the tapped item. The owner can also stop or
 * release the player from outside.
 */
package com.cyretor.userdynamic;

import android.content.Context;
import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.ItemViewHolder;
import com.app.audio.AudioPlayer;
import com.app.model.protocol.bean.Dynamic;
import com.app.svga.SVGAImageView;
import com.bimoliao.userdetail.R;

/**
 * 某个用户的动态列表: 文字、时间、点赞, 语音动态点按播放
 */
public class DynamicAdapter extends BaseRecyclerAdapter<ItemViewHolder> {

    /**
     * Both the data and the like requests come from this presenter. The adapter keeps no list of
     * its own.
     */
    private DynamicPresenter presenter;
    /**
     * Null until the first audio tap, and null again after releasePlayer.
     */
    private AudioPlayer audioPlayer;

    public DynamicAdapter(Context context, DynamicPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_dynamic_user_detial;
    }

    @Override
    public int getCount() {
        return presenter.getDynamics().size();
    }

    @Override
    protected void bindData(final ItemViewHolder holder, final int position) {
        // getDynamic returns null for a position outside the list. The row then keeps whatever it
        // showed before.
        final Dynamic dynamic = presenter.getDynamic(position);
        if (dynamic == null) {
            return;
        }
        holder.setTextOrHide(R.id.tv_content, dynamic.getContent());
        holder.setText(R.id.tv_like, dynamic.getLike_num());
        holder.setSelected(R.id.iv_like, dynamic.isIs_like());
        holder.setVisible(R.id.tv_audio_container, dynamic.getAudio_url() != null && !dynamic.getAudio_url().isEmpty());
        holder.setOnClickListener(R.id.rl_like, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an unliked item sends a like, so repeated taps do nothing. The presenter
                // updates the item and tells the view which position changed.
                if (!dynamic.isIs_like()) {
                    presenter.likeDynamic(position);
                }
            }
        });
        holder.setOnClickListener(R.id.tv_audio_container, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captures the holder and item from this bind, so a recycled row plays the item it
                // was last bound to.
                playAudio(holder, dynamic);
            }
        });
    }

    private void playAudio(ItemViewHolder holder, Dynamic dynamic) {
        if (audioPlayer == null) {
            audioPlayer = new AudioPlayer();
        }
        // Works as a toggle: any tap while audio plays only stops it, including a tap on a
        // different row.
        if (audioPlayer.isPlaying()) {
            audioPlayer.stop();
            return;
        }
        SVGAImageView svga = holder.findView(R.id.svga_audio_play);
        // The holder's SVGA view and the named animation file are passed to the player together
        // with the URL.
        audioPlayer.play(holder.itemView.getContext(), dynamic.getAudio_url(), svga, "dynamic_audio_play.svga");
    }

    public boolean hasActivePlayer() {
        return audioPlayer != null && audioPlayer.isPlaying();
    }

    /**
     * Pausing is the same as stopping, so playback cannot resume from its position.
     */
    public void pausePlayer() {
        stopPlayer();
    }

    public void stopPlayer() {
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }

    public void releasePlayer() {
        if (audioPlayer != null) {
            audioPlayer.release();
            // Cleared so that the next audio tap creates a new player.
            audioPlayer = null;
        }
    }
}

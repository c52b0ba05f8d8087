/*
 * Shows a user's quick-reply entries in a list and lets the user select entries, preview an image
 * or play an audio reply. Each row is bound by position from the presenter's reply list. Layout
 * choice, item count and binding all read that same list through RespondChatPresenter. Selection
 * is stored on each Respond, so the presenter can collect it later. Audio clips are downloaded and
 * then played through one shared AudioPlayer, while playingHolder and playingPosition remember the
 * last item that started, so stopAudio can reset its animation and restorePlayingState can resume
 * it when that row is attached again.
 */
package com.cyretor.chat.respond;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.ItemViewHolder;
import com.app.audio.AudioPlayer;
import com.app.callback.ActionCallback;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.Album;
import com.app.model.protocol.bean.Respond;
import com.app.model.protocol.bean.RespondDetail;
import com.app.picture.PictureData;
import com.app.svga.SVGAImageView;
import com.app.util.DownloadUtil;
import com.app.views.HtmlTextView;
import com.cyretor.chat.R;
import com.bravatro.cyretor.util.AudioLayoutUtil;

import java.util.ArrayList;
import java.util.List;

public class RespondAdapter extends BaseRecyclerAdapter {
    private RespondChatPresenter presenter;
    private AudioPlayer audioPlayer;
    /**
     * Holder of the most recently started clip; stopAudio resets its animation before another clip
     * starts.
     */
    private ItemViewHolder playingHolder;
    /**
     * Starts at 0, so item 0 matches before any clip has played; only the isPlaying check in
     * restorePlayingState keeps that row from animating then.
     */
    private int playingPosition;

    public RespondAdapter(RespondChatPresenter presenter) {
        this.presenter = presenter;
        audioPlayer = new AudioPlayer();
    }

    @Override
    public int getItemLayoutId(int viewType) {
        // Treats viewType as a position in the reply list: an empty type gets the text layout,
        // where binding shows the edit tip, "audio" gets the audio layout, and every other type,
        // such as "image", falls back to the text layout.
        Respond respond = presenter.getRespond(viewType);
        if (TextUtils.isEmpty(respond.getType())) {
            return R.layout.item_respond_text;
        } else if (TextUtils.equals(respond.getType(), "audio")) {
            return R.layout.item_respond_audio;
        }
        return R.layout.item_respond_text;
    }

    @Override
    public void onViewAttached(RecyclerView.ViewHolder holder) {
        restorePlayingState((ItemViewHolder) holder);
    }

    // Resumes the audio animation when the item that is playing is shown again.
    public void restorePlayingState(ItemViewHolder holder) {
        // The base attach handling is called from here, since onViewAttached only delegates to
        // this method.
        super.onViewAttached(holder);
        if (holder.getItemPosition() == playingPosition) {
            if (audioPlayer != null && audioPlayer.isPlaying()) {
                SVGAImageView svgaImageView = (SVGAImageView) holder.getView(R.id.svga_audio_play);
                if (svgaImageView != null && svgaImageView.getTag() != null) {
                    // The asset name is read from the view's tag, so nothing resumes unless a tag
                    // has been set on that view.
                    svgaImageView.playAsset((String) svgaImageView.getTag());
                }
            }
        }
    }

    @Override
    public int getDataCount() {
        return presenter.getRespondMessages().size();
    }

    @Override
    protected void onBindItem(final ItemViewHolder holder, final int position) {
        Respond respond = presenter.getRespond(position);
        if (respond == null) {
            return;
        }
        // Every row shows the other user's avatar, taken from the user bound to the presenter.
        loadImage(holder, R.id.iv_avatar, presenter.getUser2().getAvatar_url(), -1);
        holder.setSelected(R.id.iv_select, respond.isSelect());
        holder.setVisibility(R.id.iv_select, View.VISIBLE);
        // Compares layouts rather than type strings, so this branch follows exactly the rule in
        // getItemLayoutId.
        if (getItemLayoutId(position) == R.layout.item_respond_audio) {
            RespondDetail detail = respond.getDetail();
            // The bubble width follows the clip duration, and the label reads 5" for a duration of
            // 5.
            AudioLayoutUtil.resizeByDuration((FrameLayout) holder.getView(R.id.layout_audio_msg), detail.getAudio_duration());
            holder.setText(R.id.tv_audio_time, detail.getAudio_duration() + "\"");
        } else {
            if (TextUtils.isEmpty(respond.getType())) {
                holder.setVisibility(R.id.tv_content, View.GONE);
                holder.setVisibility(R.id.tv_tip, View.VISIBLE);
                ((HtmlTextView) holder.getView(R.id.tv_tip)).setHtmlText("暂未编辑该条回复语<font color=\"#0EA2EB\"><a href=\"app://fast_messages\">快去编辑~</a></font>");
                // Hidden for unedited entries, overriding the VISIBLE set above; the order matters
                // because holders are reused and must be reset on every bind.
                holder.setVisibility(R.id.iv_select, View.GONE);
            } else {
                if (TextUtils.equals(respond.getType(), "image")) {
                    holder.setVisibility(R.id.tv_content, View.VISIBLE);
                    holder.setVisibility(R.id.tv_tip, View.GONE);
                    ((HtmlTextView) holder.getView(R.id.tv_content)).setHtmlText("<font color=\"#0EA2EB\">[查看图片]</font>");
                } else {
                    holder.setVisibility(R.id.tv_content, View.VISIBLE);
                    holder.setVisibility(R.id.tv_tip, View.GONE);
                    HtmlTextView view = (HtmlTextView) holder.getView(R.id.tv_content);
                    // Long text is cut to its first 10 characters plus an ellipsis: content of 14
                    // characters shows 10 followed by "...", while content of exactly 10 shows in
                    // full.
                    if (respond.getDetail().getContent().length() > 10) {
                        view.setHtmlText(respond.getDetail().getContent().substring(0, 10) + "...");
                    } else {
                        view.setHtmlText(respond.getDetail().getContent());
                    }
                }
            }
        }
    }

    @Override
    protected int getLayoutByType(int viewType) {
        return viewType;
    }

    @Override
    protected int getHeaderCount() {
        return 0;
    }


    @Override
    public void onItemHolderCreated(ItemViewHolder holder) {
        super.onItemHolderCreated(holder);
        // Listeners are attached once per holder and read the current position at click time, so a
        // recycled holder acts on whatever item it shows now.
        holder.setClickListener(R.id.layout_audio_msg, new ItemClickListener(holder));
        holder.setClickListener(R.id.tv_content, new ItemClickListener(holder));
        holder.setClickListener(R.id.iv_select, new ItemClickListener(holder));
        holder.setClickListener(R.id.v_select, new ItemClickListener(holder));
    }

    private class ItemClickListener extends ViewClickListener {
        private ItemViewHolder holder;

        public ItemClickListener(ItemViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onViewClick(View v) {
            Respond respond = presenter.getRespond(holder.getItemPosition());
            if (v.getId() == R.id.layout_audio_msg) {
                playAudio(respond.getDetail().getContent(), audioPlayer, holder);
            } else if (v.getId() == R.id.tv_content) {
                if (TextUtils.equals(respond.getType(), "image")) {
                    showImage(respond);
                }
            } else if (v.getId() == R.id.iv_select || v.getId() == R.id.v_select) {
                // A selected audio reply can only be deselected while another audio reply is selected.
                if (TextUtils.equals(respond.getType(), "audio")) {
                    // Example: audio entries at 0 and 2 with only 0 selected; tapping 0 finds no
                    // other selected audio and shows the toast, while tapping 2 finds 0 and
                    // toggles 2 on.
                    List<Respond> responds = presenter.getRespondMessages();
                    int index = -1;
                    for (int i = 0; i < responds.size(); i++) {
                        if (!TextUtils.equals(responds.get(i).getType(), "audio")) {
                            continue;
                        }
                        if (holder.getItemPosition() != i && responds.get(i).isSelect()) {
                            index = i;
                            break;
                        }
                    }
                    if (index == -1 && respond.isSelect()) {
                        presenter.getController().showToast("必须选择一条语音");
                        return;
                    }
                }
                // Non-audio entries toggle freely; notifyDataChanged rebinds the rows so the
                // selection icons match the model.
                respond.setSelect(!respond.isSelect());
                notifyDataChanged();
            }
        }
    }

    /**
     * Wraps the single image URL in a one-entry album, so the picture viewer can show it together
     * with the bound user's id and sex.
     */
    public void showImage(Respond respond) {
        ArrayList<Album> albums = new ArrayList<>();
        Album tem = new Album();
        tem.setFile_url(respond.getDetail().getContent());
        albums.add(tem);
        PictureData pictureData = new PictureData(presenter.getUser2().getId(), "from_album", 0, albums, 0, presenter.getUser2().getSex());
        presenter.getController().showPictures(pictureData);
    }

    private void playAudio(String url, final AudioPlayer audioPlayer, final ItemViewHolder holder) {
        // Downloads the clip first; the callback treats a non-empty callbackId as the local file
        // path and does nothing otherwise.
        DownloadUtil.load(url, new ActionCallback() {
            @Override
            public void weexCallback(String callbackId, final JSONObject wxResponse) {
                if (!TextUtils.isEmpty(callbackId)) {
                    final String file = callbackId;
                    final SVGAImageView view = (SVGAImageView) holder.getView(R.id.svga_audio_play);
                    // view.post runs the play step on the UI thread, where the view and player
                    // calls belong.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            // Resetting first matters, because once playingHolder is overwritten
                            // the previous row can no longer be reached.
                            stopAudio();
                            playingHolder = holder;
                            playingPosition = holder.getItemPosition();
                            audioPlayer.setStopImage(R.mipmap.icon_audio_left);
                            audioPlayer.play(context, "file://" + file, view, null, "chat_audio_left.svga");
                        }
                    });
                }
            }
        });
    }

    /**
     * Only resets the last playing row's animation and icon; nothing happens if no clip has
     * started.
     */
    public void stopAudio() {
        if (playingHolder != null) {
            SVGAImageView view = (SVGAImageView) playingHolder.getView(R.id.svga_audio_play);
            if (view != null) {
                view.stopAnimation(true);
                view.setImageResource(R.mipmap.icon_audio_left);
            }
        }
    }
}

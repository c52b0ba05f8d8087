/*
 * Binds each reply to one of three row layouts chosen from its content type, and handles row taps
 * for edit, delete, replace and audio play. Rows read data live from the presenter's list by
 * index, with no headers, so adapter positions equal list indexes. One AudioPlayer plays a
 * downloaded clip for the tapped row, and playingPosition remembers that row. releaseHolder stops
 * playback when that row is rebound, and releasePlayer drops the player on pause, so a later tap
 * makes a new one. Deletes go to the presenter's confirmDelete; edit and upload choices go to the
 * controller.
 */
package com.cyretor.editaccosstingreply;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.braletia.shape.AnsenImageView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.ItemViewHolder;
import com.app.callback.ActionCallback;
import com.app.calldialog.CallDialogManager;
import com.app.dialog.CategorySelectDialog;
import com.app.item.CategoryItem;
import com.app.model.protocol.ReplyMessage;
import com.app.presenter.ImagePresenter;
import com.app.audio.AudioPlayer;
import com.app.svga.SVGAImageView;
import com.app.listener.ViewClickListener;
import com.app.util.DisplayHelper;
import com.app.util.DownloadUtil;
import com.cyretor.newssteward.R;

import java.util.ArrayList;
import java.util.List;

public class ReplyAdapter extends BaseRecyclerAdapter {

    private EditAccostingReplyPresenter presenter;

    public ReplyAdapter(EditAccostingReplyPresenter presenter) {
        this.presenter = presenter;
        // audioPlayer is created here so the first duration tap can play without creating one.
        this.swipeHelper = new ImagePresenter();
        audioPlayer = new AudioPlayer();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder) {
        // Routes the base binding through releaseHolder so the playing check runs on each rebind.
        releaseHolder((ItemViewHolder) holder);
    }

    @Override
    public int getLayoutId(int i) {
        // Text and unknown types use the reply-text row, audio uses the audio row, and
        // TYPE_DEFAULT uses the plain text row.
        ReplyMessage message = presenter.getReply(i);
        if (message.getContent_type().equals(ReplyMessage.TYPE_TEXT)) {
            return R.layout.item_reply_text;
        } else if (message.getContent_type().equals(ReplyMessage.TYPE_AUDIO)) {
            return R.layout.item_reply_audio;
        } else if (message.getContent_type().equals(ReplyMessage.TYPE_DEFAULT)) {
            return R.layout.item_text;
        }
        return R.layout.item_reply_text;
    }

    @Override
    protected void bindItem(ItemViewHolder holder, int i) {
        ReplyMessage message = presenter.getReply(i);
        if (message == null) return;
        // Dispatching on the layout id keeps the binder in step with the layout getLayoutId chose.
        int itemViewId = getLayoutId(i);
        if (itemViewId == R.layout.item_reply_text) {
            bindReplyItem(holder, message, i);
        } else if (itemViewId == R.layout.item_reply_audio) {
            bindAudioItem(holder, message, i);
        } else if (itemViewId == R.layout.item_text) {
            bindTextItem(holder, message, i);
        }
        holder.itemView.setTag(holder);
    }

    private void bindAudioItem(ItemViewHolder holder, ReplyMessage member, int position) {
        ViewGroup.LayoutParams params = holder.getTextView(R.id.tv_duration).getLayoutParams();
        // Shows a 1-based number, e.g. position 0 as "1".
        holder.setText(R.id.tv_number, (CharSequence) (position + 1 + ""));
        // Duration is a numeric string; Integer.parseInt throws NumberFormatException on anything
        // else.
        int duration = Integer.parseInt(member.getDuration());
        SVGAImageView svgaImageView = (SVGAImageView) holder.findView(R.id.svag_audio);
        ViewGroup.LayoutParams params1 = svgaImageView.getLayoutParams();
        params1.width = DisplayHelper.dp2px(50);
        params1.height = DisplayHelper.dp2px(20);
        svgaImageView.setLayoutParams(params1);
        // Bubble width grows in three steps: under AUDIO it is 96dp, up to and including
        // AUDIO_LONG 115dp, above it 160dp.
        if (duration < ReplyMessage.AUDIO) {
            params.width = DisplayHelper.dp2px(96);
            holder.getTextView(R.id.tv_duration).setLayoutParams(params);
        } else if (duration <= ReplyMessage.AUDIO_LONG) {
            params.width = DisplayHelper.dp2px(115);
            holder.getTextView(R.id.tv_duration).setLayoutParams(params);
        } else if (duration > ReplyMessage.AUDIO_LONG) {
            params.width = DisplayHelper.dp2px(160);
            holder.getTextView(R.id.tv_duration).setLayoutParams(params);
        }
        //显示审核
        if (member.getStatus() == ReplyMessage.AUDIT) {
            // Under review shows status_check, approved clears the text, and failed shows the
            // server's status_text.
            holder.setTextRes(R.id.tv_status, R.string.status_check);
            holder.setVisible(R.id.tv_status, true);
        } else if (member.getStatus() == ReplyMessage.AUDIT_SUCCESS) {
            holder.setText(R.id.tv_status, (CharSequence) "");
        } else if (member.getStatus() == ReplyMessage.AUDIT_FAIL) {
            holder.setText(R.id.tv_status, (CharSequence) member.getStatus_text());
        }
        holder.setText(R.id.tv_duration, (CharSequence) (member.getDuration() + "\""));
        // The edit-mode buttons follow the show flag that setRepliesEnabled sets.
        holder.setVisible(R.id.tv_redact_audio, member.isShow());
        holder.setVisible(R.id.tv_delete, member.isShow());

    }

    private void bindTextItem(ItemViewHolder holder, ReplyMessage m, int position) {
        // Default-type rows show only the number and content, with no status or edit buttons.
        holder.setText(R.id.tv_number, (CharSequence) (position + 1 + ""));
        holder.setText(R.id.tv_content, (CharSequence) m.getContent());
    }

    private void bindReplyItem(ItemViewHolder holder, ReplyMessage message, int position) {
        holder.setText(R.id.tv_number, (CharSequence) (position + 1 + ""));
        holder.setText(R.id.tv_content, (CharSequence) message.getContent());
        //显示审核
        if (message.getStatus() == ReplyMessage.AUDIT) {
            holder.setTextRes(R.id.tv_status, R.string.status_check);
            holder.setVisible(R.id.tv_status, true);
            holder.setTextColor(R.id.tv_content, Color.parseColor("#3F4557"));
        } else if (message.getStatus() == ReplyMessage.AUDIT_SUCCESS) {
            holder.setText(R.id.tv_status, (CharSequence) "");
            holder.setVisibility(R.id.tv_status, View.GONE);
            holder.setTextColor(R.id.tv_content, Color.parseColor("#3F4557"));
        } else if (message.getStatus() == ReplyMessage.AUDIT_FAIL) {
            holder.setVisibility(R.id.tv_status, View.GONE);
            // Failed replies get the same text colour at half opacity (#80 alpha), so their
            // content reads faded.
            holder.setTextColor(R.id.tv_content, Color.parseColor("#803F4557"));
        }
        holder.setVisible(R.id.tv_edit, message.isShow());
        holder.setVisible(R.id.tv_delete, message.isShow());
    }

    @Override
    protected int getRealPosition(int i) {
        return i;
    }

    @Override
    public int getDataCount() {
        // Reads the presenter's live list, so after reload clears it the count is 0 until new data
        // arrives.
        return presenter.getReplies().size();
    }

    @Override
    protected int getHeaderCount() {
        return 0;
    }

    @Override
    public void bindActions(ItemViewHolder holder) {
        super.bindActions(holder);
        // One listener per holder; it reads the position at click time, so a recycled holder acts
        // on its current row.
        ItemClickListener itemClickListener = new ItemClickListener(holder);
        holder.setOnClickListener(R.id.tv_edit, itemClickListener);
        holder.setOnClickListener(R.id.tv_delete, itemClickListener);
        holder.setOnClickListener(R.id.tv_content, itemClickListener);
        holder.setOnClickListener(R.id.tv_duration, itemClickListener);
        holder.setOnClickListener(R.id.tv_redact_audio, itemClickListener);
        holder.setOnClickListener(R.id.rl_reply, itemClickListener);
    }

    class ItemClickListener extends ViewClickListener {
        private ItemViewHolder holder;

        ItemClickListener(ItemViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onViewClick(View v) {
            int pos = holder.getItemPosition();
            ReplyMessage reply = presenter.getReply(pos);
            presenter.getReplies();
            // A position that no longer fits the list gives null from getReply, so the tap is
            // dropped.
            if (reply == null) return;
            if (v.getId() == R.id.tv_edit) {
                presenter.getController().editReply(reply);
            } else if (v.getId() == R.id.tv_redact_audio) {
                presenter.getController().redactAudio(reply.getId() + "");
            } else if (v.getId() == R.id.tv_delete) {
                presenter.confirmDelete(context, pos);
            } else if (v.getId() == R.id.tv_content) {
                // Tapping the content opens the replace menu for any status, while a tap elsewhere
                // in the row does so only for failed replies.
                showUploadDialog();
            } else if (v.getId() == R.id.tv_duration) {
                // No playback while a call dialog is showing.
                if (CallDialogManager.getInstance().isShowing()) return;
                // The player may have been released on pause, so a new one is made on demand.
                if (audioPlayer == null) audioPlayer = new AudioPlayer();
                playingPosition = pos;
                playAudio(reply.getContent(), audioPlayer, holder);
            } else if (v.getId() == R.id.rl_reply) {
                if (reply.getStatus() == ReplyMessage.AUDIT_FAIL) showUploadDialog();//审核失败才能点击替换
            }
        }
    }

    /**
     * -1 means no row has started playing; it is set on each duration tap and is not cleared when
     * playback ends.
     */
    private int playingPosition = -1;
    private AudioPlayer audioPlayer;

    protected ImagePresenter swipeHelper;

    public void releasePlayer() {
        if (audioPlayer != null) {
            audioPlayer.stop();
            audioPlayer = null;
        }
    }

    private void playAudio(String url, AudioPlayer player, ItemViewHolder holder) {
        DownloadUtil.load(url, new ActionCallback() {
            @Override
            public void weexCallback(String path, JSONObject param) {
                // An empty path means the download gave no file, so nothing plays.
                if (!TextUtils.isEmpty(path)) {
                    SVGAImageView audioPlaySvg = (SVGAImageView) holder.findView(R.id.svag_audio);
                    AnsenImageView audioAnimIcon = (AnsenImageView) holder.findView(R.id.iv_audio);
                    // View.post runs the player setup on the UI thread that owns these views.
                    audioPlaySvg.post(new Runnable() {
                        @Override
                        public void run() {
                            // Resetting first stops any running animation on this row before the
                            // new clip starts.
                            resetAudioView(audioPlaySvg, audioAnimIcon);
                            player.setDefaultIcon(R.mipmap.icon_reply_audio);
                            player.play(audioPlaySvg.getContext(), "file://" + path, audioPlaySvg, audioAnimIcon,
                                    "dynamic_audio_play.svga");
                        }
                    });

                }
            }
        });
    }

    public void resetAudioView(SVGAImageView svgaImageView, AnsenImageView dynamic_image_audio_play) {
        if (null != svgaImageView) {
            // Stops the animation and puts back the static audio icon; null views are skipped.
            svgaImageView.stopAnimation(true);
            svgaImageView.setImageResource(R.mipmap.icon_reply_audio);
        }
        if (null != dynamic_image_audio_play) {
            dynamic_image_audio_play.setVisibility(View.GONE);
        }
    }


    public void showUploadDialog() {
        List<CategoryItem> list = new ArrayList<>();
        // Unlike the widget's menu, this one always lists photo, voice and text, whatever
        // support_types says.
        CategoryItem photoItem = new CategoryItem(getString(R.string.upload_photo), "upload_photo", -1);
        photoItem.setSubtitle(getString(R.string.upload_voice_tip));
        list.add(photoItem);
        CategoryItem videoItem = new CategoryItem(getString(R.string.upload_voice), "upload_voice", -1);
        videoItem.setSubtitle(getString(R.string.upload_voice_tip));
        list.add(videoItem);
        list.add(new CategoryItem(getString(R.string.upload_text), "upload_text", -1));
        CategorySelectDialog dialog = new CategorySelectDialog(context, list);
        dialog.setOnCategoryListener(uploadDialogListener);
        dialog.show();
    }

    private CategorySelectDialog.OnCategorySelectedListener uploadDialogListener = new CategorySelectDialog.OnCategorySelectedListener() {
        @Override
        public void onCategoryClick(int position, CategoryItem item) {
            if (TextUtils.equals(item.getKey(), "upload_text")) {
                presenter.getController().openTextReply();
            } else if (TextUtils.equals(item.getKey(), "upload_voice")) {
                presenter.getController().openVoiceReply();
            } else if (TextUtils.equals(item.getKey(), "upload_photo")) {
                presenter.getController().openPhotoReply();
            }
        }
    };


    // Stops the player when the holder of the playing item is released
    public void releaseHolder(ItemViewHolder holder) {
        // The base binding runs before the playing check.
        super.onBindViewHolder(holder);
        int idx = holder.getItemPosition();
        // For example, if row 2 is playing and this holder is now bound at index 2, the player is
        // stopped and reset; playingPosition keeps its value.
        if (idx == playingPosition && audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.stop();
            audioPlayer.reset();
        }
    }

}

/*
 * Shows the presenter's profile rows in one recycler list, picking a layout from each row's type
 * and binding that type's fields in bindItem. Rows are read from the presenter by position. A tap
 * on an editable row records the position with setSelectedIndex before openPicker asks the view
 * for an editor. The album row hosts a nested AlbumAdapter grid. The voice row drives one shared
 * AudioPlayer: it downloads the recording, plays it with an SVGA animation and swaps the row's
 * icons through its callbacks. stopAudio and pause end playback from outside.
 */
package com.cyretor.editinfo;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.braletia.shape.AnsenRelativeLayout;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.ItemViewHolder;
import com.app.audio.AudioPlayer;
import com.app.callback.ActionCallback;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.EditInfoB;
import com.app.model.protocol.bean.UserTag;
import com.app.presenter.ImagePresenter;
import com.app.svga.SVGAImageView;
import com.app.util.DownloadUtil;
import com.app.util.MLog;
import com.kyleduo.switchbutton.SwitchButton;
import com.bravatro.cyretor.view.TagGroup;

public class EditInfoAdapter extends BaseRecyclerAdapter {
    private EditInfoPresenter presenter;
    private ImagePresenter imageLoader;

    public EditInfoAdapter(EditInfoPresenter presenter) {
        this.presenter = presenter;
        imageLoader = new ImagePresenter(R.mipmap.icon_default_avatar);
    }

    /**
     * There is no single layout; each row's layout comes from getLayoutForType by type.
     */
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void bindItem(final ItemViewHolder holder, final int position) {
        // The item is looked up for this position and captured with position by the listeners
        // below, so a tap acts on the row as it was when bound.
        final EditInfoB item = presenter.getItem(position);
        int type = item.getType();
        // Type 7 is the video cover row; its status line comes from the user, not the item.
        if (7 == type) {
            holder.setTextColor(R.id.tv_title, 0xFF3F4557);
            holder.setText(R.id.tv_title, item.getTitle());
            holder.setVisibility(R.id.view_top_gap, item.isTopTap() ? View.VISIBLE : View.GONE);
            holder.setVisibility(R.id.view_bottom, item.isBottomLine() ? View.VISIBLE : View.GONE);
            holder.setText(R.id.tv_state, presenter.getUser2().getCover_video_status_text());
        } else if (2 == item.getType()) {
            holder.setTextColor(R.id.tv_title, 0xFF333333);
            holder.setText(R.id.tv_title, item.getTitle());
            holder.setText(R.id.tv_subtitle, item.getContent());


            // With a stored audio URL the voice row switches to playback mode and shows the
            // duration. Without one it offers recording and shows the position view in place of
            // the animation.
            if (!TextUtils.isEmpty(presenter.getUser2().getAudio_url())) {
                holder.getImageView(R.id.iv_title).setImageResource(R.mipmap.icon_editinfo_start);
                holder.setVisibility(R.id.svga, View.VISIBLE);
                holder.setVisibility(R.id.view_position, View.GONE);
                holder.setText(R.id.tv_content, formatDuration());
            } else {
                holder.getImageView(R.id.iv_title).setImageResource(R.mipmap.icon_editinfo_audio_record);
                holder.setVisibility(R.id.svga, View.GONE);
                holder.setVisibility(R.id.view_position, View.VISIBLE);
                holder.setText(R.id.tv_content, "录制语音");
            }
            // The red subtitle is hidden whenever the item has none.
            holder.setVisibility(R.id.tv_red_title, TextUtils.isEmpty(item.getSub_title()) ? View.GONE : View.VISIBLE);
            holder.setText(R.id.tv_red_title, item.getSub_title());
            holder.findView(R.id.ll_audio).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap plays or stops an existing recording; with no recording, only an
                    // editable row opens the picker.
                    if (!TextUtils.isEmpty(presenter.getUser2().getAudio_url())) {
                        toggleAudio(holder);
                    } else {
                        if (item.isEnableEdit()) {
                            presenter.setSelectedIndex(position);
                            presenter.openPicker(position);
                        }
                    }
                }
            });
        } else if (1 == item.getType()) {
            // Type 1 is a section header whose red note is the item's content, hidden when empty.
            holder.setText(R.id.tv_title, item.getTitle());
            holder.setVisibility(R.id.tv_red_title, TextUtils.isEmpty(item.getContent()) ? View.GONE : View.VISIBLE);
            holder.setTextOrHide(R.id.tv_red_title, item.getContent());
        } else if (5 == item.getType()) {
            // Type 5 is the avatar row: the red note comes from the default value and the image
            // URL from the content.
            holder.setVisibility(R.id.tv_red_title, TextUtils.isEmpty(item.getDefaultValue()) ? View.GONE : View.VISIBLE);
            holder.setTextOrHide(R.id.tv_red_title, item.getDefaultValue());
            imageLoader.displayImage(item.getContent(), holder.getImageView(R.id.iv_avatar));
            holder.setText(R.id.tv_title, item.getTitle());

            MLog.i("status", presenter.getUser2().getAvatar_status() + "");
            // Only the avatar image opens the picker, because the whole-row listener below returns
            // early for type 5.
            holder.setOnClickListener(R.id.iv_avatar, new ViewClickListener() {
                @Override
                public void onViewClick(View v) {
                    presenter.setSelectedIndex(position);
                    presenter.openPicker(position);
                }
            });


        } else if (6 == item.getType()) {
            holder.setText(R.id.tv_title, item.getTitle());

            // Type 6 is a switch row that stores its state in the item's content as "1" or "0".
            SwitchButton switchButton = (SwitchButton) holder.findView(R.id.sb_open_localfirst);
            // The state is set without firing events, so a listener left on this recycled holder
            // by an earlier bind does not run and open the picker.
            switchButton.setCheckedImmediatelyNoEvent(TextUtils.equals("1", item.getContent()));
            switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    // A toggle by the user writes back into the item first, then opens the picker
                    // for this row.
                    item.setContent(checked ? "1" : "0");
                    presenter.setSelectedIndex(position);
                    presenter.openPicker(position);
                }
            });
        } else if (3 == item.getType()) {
            holder.setText(R.id.tv_title, item.getTitle());
            // Type 3 is a plain value row; an empty value shows a placeholder, with its own
            // wording for the monologue key.
            if (TextUtils.isEmpty(item.getContent())) {
                if (TextUtils.equals(item.getKey(), "monologue")) {
                    holder.setText(R.id.tv_content, getString(R.string.setting_monologue));
                } else {
                    holder.setText(R.id.tv_content, getString(R.string.has_not_setted));
                }
            } else {
                holder.setText(R.id.tv_content, item.getContent());
            }
            holder.setSelected(R.id.tv_content, item.isHasValue());
            holder.setVisibility(R.id.iv_arrow, item.isEnableEdit() ? View.VISIBLE : View.GONE);
            holder.setVisibility(R.id.view_top_gap, item.isTopTap() ? View.VISIBLE : View.GONE);
            holder.setVisibility(R.id.view_bottom, item.isBottomLine() ? View.VISIBLE : View.GONE);
            // Editable rows get the default pressed color and others white_normal, and the
            // background is rebuilt after the color is set.
            AnsenRelativeLayout relativeLayout = (AnsenRelativeLayout) holder.findView(R.id.view_item_root);
            if (item.isEnableEdit()) {
                relativeLayout.setPressedSolidColor(context.getResources().getColor(R.color.default_pressed_solid_color));
            } else {
                relativeLayout.setPressedSolidColor(context.getResources().getColor(R.color.white_normal));
            }
            relativeLayout.rebuildBackground();
        } else if (4 == item.getType()) {
            // Type 4 is the tag row: tag colors are set from the data, and the text is the content
            // followed by the tag count, so three tags append (3).
            TagGroup tag_grop = holder.itemView.findViewById(R.id.tag_grop);
            setTagColors(tag_grop, item.getTagData());
            holder.setText(R.id.tv_content, item.getContent() + "(" + item.getTagData().getList().size() + ")");
            holder.setVisibility(R.id.tv_content, View.VISIBLE);
            tag_grop.setTags(item.getTagData().getList());
            holder.setVisibility(R.id.tag_grop, View.VISIBLE);
            holder.setVisible(R.id.iv_arrow, item.isEnableEdit());
            holder.setVisibility(R.id.view_bottom, item.isBottomLine() ? View.VISIBLE : View.GONE);
            AnsenRelativeLayout relativeLayout = (AnsenRelativeLayout) holder.findView(R.id.view_item_root);
            if (item.isEnableEdit()) {
                relativeLayout.setPressedSolidColor(context.getResources().getColor(R.color.default_pressed_solid_color));
            } else {
                relativeLayout.setPressedSolidColor(context.getResources().getColor(R.color.white_normal));
            }
            relativeLayout.rebuildBackground();
        } else if (8 == item.getType()) {
            // Type 8 is the album grid; a new four-column layout manager and AlbumAdapter are made
            // on every bind.
            RecyclerView recyclerView = (RecyclerView) holder.findView(R.id.recyclerview);
            GridLayoutManager manager = new GridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(manager);
            AlbumAdapter adapter = new AlbumAdapter(presenter);
            recyclerView.setAdapter(adapter);
            holder.setText(R.id.tv_title, item.getTitle());
            holder.setVisibility(R.id.tv_red_title, TextUtils.isEmpty(item.getContent()) ? View.GONE : View.VISIBLE);
            holder.setTextOrHide(R.id.tv_red_title, item.getContent());
        }
        // Whole-row taps skip avatar rows, whose image has its own listener, and other rows open
        // the picker only when editable.
        holder.itemView.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                if (5 == item.getType()) {
                    return;
                }
                if (item.isEnableEdit()) {
                    presenter.setSelectedIndex(position);
                    presenter.openPicker(position);


                }
            }
        });
    }

    /**
     * Downloads the recording, then posts to the SVGA view's main thread and either stops a
     * playing player or starts the local file with the tag animation, so one call toggles play and
     * stop. A null or empty download result does nothing.
     */
    private void playAudio(final String url, final AudioPlayer player, ItemViewHolder holder) {
        MLog.i("AudioSign", url+"-----------");
        DownloadUtil.load(url, new ActionCallback() {
            @Override
            public void weexCallback(String result, JSONObject response) {
                MLog.i("AudioSign", result+"-----------");
                if (!TextUtils.isEmpty(result)) {
                    SVGAImageView svga = (SVGAImageView) holder.findView(R.id.svga);
                    if (null == svga) {
                        return;
                    }
                    svga.post(new Runnable() {
                        @Override
                        public void run() {
                            if (player.isPlaying()) {
                                player.stop();
                            } else {
                                player.play(svga.getContext(), "file://" + result, svga,
                                        "icon_editinfo_audiotag.svga");
                            }
                            player.setImageRes(R.mipmap.icon_audiotag_start);
                        }
                    });
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per presenter item, so nothing shows until buildItems has filled the list.
        return presenter.getItems().size();
    }

    @Override
    public int getLayoutForType(int type) {
        // Types with no case here, including the 0 reported for a missing item, fall back to the
        // plain row layout used by type 3.
        switch (type) {


            case 1:
                return R.layout.item_editinfo_subtitle;
            case 3:
                return R.layout.item_editinfo_nomal;
            case 4:
                return R.layout.item_editinfo_tag;
            case 5:
                return R.layout.item_editinfo_avatar;
            case 6:
                return R.layout.item_editinfo_localfirst;
            case 2:
                return R.layout.item_editinfo_audio;
            case 7:
                return R.layout.item_editinfo_video;
            case 8:
                return R.layout.item_editinfo_album;

            default:
                return R.layout.item_editinfo_nomal;
        }
    }

    @Override
    public int getItemType(int position) {
        EditInfoB item = presenter.getItem(position);
        // A position outside the list gives a null item, which is reported as type 0.
        if (item == null) {
            return 0;
        }
        return item.getType();
    }


    private void setTagColors(TagGroup tag_grop, UserTag tagData) {
        if (tag_grop == null || tagData == null) return;
        // Both colors are strings that Color.parseColor accepts, such as #RRGGBB. The background
        // color also serves as border and pressed color, and null views or data leave the tags as
        // they are.
        int text_color = Color.parseColor(tagData.getText_color());
        int back_color = Color.parseColor(tagData.getBack_color());
        tag_grop.setTextColor(text_color);
        tag_grop.setBorderColor(back_color);
        tag_grop.setBackgroundColor(back_color);
        tag_grop.setPressedBackgroundColor(back_color);
    }


    /**
     * One player is shared across binds and created on the first tap. Its callbacks use the
     * holder from the latest tap.
     */
    private AudioPlayer audioPlayer;
    private ItemViewHolder audioHolder;

    private void toggleAudio(final ItemViewHolder holder) {
        // Does nothing without an audio URL. Otherwise it keeps this holder for the callbacks and
        // builds the player once. The player shows the pause icon on start and resets the row on
        // completion or stop, and playAudio then toggles playback.
        if (TextUtils.isEmpty(presenter.getUser2().getAudio_url())) {
            return;
        }
        audioHolder = holder;
        if (audioPlayer == null) {
            audioPlayer = new AudioPlayer(new AudioPlayer.Callback() {
                @Override
                public void onStart() {
                    audioHolder.getImageView(R.id.iv_title).setImageResource(R.mipmap.icon_editinfo_pause);
                }

                @Override
                public void onComplete() {
                    resetAudioView(audioHolder);
                }

                @Override
                public void onStop() {
                    resetAudioView(audioHolder);
                }

                @Override
                public void onError(String error) {

                }

                @Override
                public void onProgress(int percentage) {
                }
            });
        }
        playAudio(presenter.getUser2().getAudio_url(), audioPlayer, holder);


    }

    public void resetAudioView(ItemViewHolder holder) {
        // Puts the row back to its idle look: the start icon on the title and the still audio
        // image in place of the animation.
        holder.getImageView(R.id.iv_title).setImageResource(R.mipmap.icon_editinfo_start);
        SVGAImageView svgaImageView = (SVGAImageView) holder.findView(R.id.svga);
        svgaImageView.setImageResource(R.mipmap.icon_editinfo_audio);
    }

    public void stopAudio() {
        // Stops playback and drops the player, so the next tap builds a new one; pause stops it
        // but keeps it.
        if (audioPlayer != null) {
            audioPlayer.stop();
            audioPlayer = null;
        }
    }

    // Audio length as seconds, or minutes and seconds up to one hour
    private String formatDuration() {
        int duration = presenter.getUser2().getAudio_duration();
        // Up to 60 seconds shows seconds only (45 gives 45″) and up to an hour shows minutes and
        // seconds (75 gives 1′15″); longer durations give an empty string.
        if (duration <= 60) {
            return duration + "″";
        } else if (duration <= 3600) {
            return (duration / 60) + "′" + (duration % 60) + "″";
        }
        return "";
    }

    // 离开页面时停止播放语音签名
    public void pause() {
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }
}

/*
 * Renders the presenter's nearby users as rows, choosing a layout per position: a
 * profile-completion card when the user has a complete image URL, otherwise a full user row. Each
 * holder gets one click listener that looks up its row's current position at click time and routes
 * taps to the presenter's router or to chatUp. Voice intros share one lazily created AudioPlayer.
 * playingPosition records which row started playback, so a second tap on that row stops it instead
 * of restarting it. Audio is downloaded first and then played in a Runnable posted through the
 * row's animation view.
 */
package com.cyretor.nearby;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.ItemViewHolder;
import com.app.audio.AudioPlayer;
import com.app.callback.ActionCallback;
import com.app.calldialog.CallDialogManager;
import com.app.controller.ExtraController;
import com.app.listener.ViewClickListener;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImagePresenter;
import com.app.svga.SVGAImageView;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.app.util.DownloadUtil;
import com.app.views.WLinearLayoutManager;

public class NearbyAdapter extends BaseRecyclerAdapter<ItemViewHolder> {
    protected NearbyPresenter presenter;
    protected ImagePresenter imageLoader;
    private AudioPlayer audioPlayer;
    /**
     * Position of the row whose voice intro was last started; it is only compared while
     * audioPlayer reports it is playing, and it starts at 0.
     */
    private int playingPosition;

    public NearbyAdapter(NearbyPresenter presenter) {
        this.presenter = presenter;
        imageLoader = new ImagePresenter();
    }

    @Override
    public int getViewType(int position) {
        // The view type doubles as the layout id; position must be inside the presenter's list,
        // because getUser returns null outside it.
        if (!TextUtils.isEmpty(presenter.getUser(position).getComplete_image_url())) {
            return R.layout.item_near;
        }
        return R.layout.item_nearby_adapter;
    }

    @Override
    protected int getLayoutId() {
        // Layouts come from getLayoutId(int), which returns the view type instead.
        return 0;
    }

    // View types are the layout ids themselves
    @Override
    protected int getLayoutId(int viewType) {
        return viewType;
    }

    @Override
    protected void onBindData(ItemViewHolder holder, int rawPosition) {
        User user = presenter.getUser(rawPosition);
        // A position outside the presenter's list binds nothing.
        if (user == null) return;
        int viewType = getViewType(rawPosition);
        if (viewType == R.layout.item_nearby_adapter) {
            bindUser(holder, user);
        } else if (viewType == R.layout.item_near) {
            // A card row only shows the image; such a User carries no profile fields.
            imageLoader.displayImage(user.getComplete_image_url(), holder.getImageView(R.id.iv_complete));
            holder.itemView.setTag(holder);
        }

        holder.itemView.setTag(holder);

    }

    private void bindUser(ItemViewHolder holder, User user) {
        // The placeholder avatar is chosen by the listed user's sex while the real image loads.
        imageLoader.displayImage(user.getAvatar_url(), holder.getImageView(R.id.iv_avatar), BaseUtil.getDefaultAvatar(user.getSex()));
        holder.setText(R.id.tv_nickname, user.getNickname());
        // A non-empty colour must be in a format Color.parseColor accepts, such as #RRGGBB; an
        // empty one falls back to home_text_main so recycled rows lose the previous colour.
        if (!TextUtils.isEmpty(user.getNickname_color()))
            holder.setTextColor(R.id.tv_nickname, Color.parseColor(user.getNickname_color()));
        else
            holder.setTextColor(R.id.tv_nickname, holder.itemView.getResources().getColor(R.color.home_text_main));
        holder.setVisibility(R.id.iv_vip, user.isVip() ? View.VISIBLE : View.GONE);
        // The newcomer badge and the diamond badge below depend on the viewing user's sex being 0;
        // any other value hides both.
        if (presenter.getCurrentUser().getSex() == 0) {
            if (user.isIs_new()) {
                holder.findView(R.id.iv_newpeople).setVisibility(View.VISIBLE);
            } else {
                holder.findView(R.id.iv_newpeople).setVisibility(View.GONE);
            }
        } else {
            holder.findView(R.id.iv_newpeople).setVisibility(View.GONE);
        }

        if (presenter.getCurrentUser().getSex() == 0) {
            // For example, 30 diamonds shows the badge and 29 hides it.
            if (user.getDiamond() >= 30) {
                holder.findView(R.id.iv_zuanshi).setVisibility(View.VISIBLE);
            } else {
                holder.findView(R.id.iv_zuanshi).setVisibility(View.GONE);
            }
        } else {
            holder.findView(R.id.iv_zuanshi).setVisibility(View.GONE);
        }

        // Status 0 hides the dot; 1 shows it unselected, 2 shows it selected.
        if (user.getOnline_status() == 0) {
            holder.setVisibility(R.id.iv_online, View.GONE);
        } else {
            holder.setVisibility(R.id.iv_online, View.VISIBLE);
            holder.setSelected(R.id.iv_online, user.getOnline_status() == 2);
        }

        // Setting an explicit empty string keeps a recycled row from showing the previous user's
        // location.
        if (!TextUtils.isEmpty(user.getInfo_text()))
            holder.setText(R.id.tv_location, user.getInfo_text());
        else
            holder.setText(R.id.tv_location, "");

        holder.setVisibility(R.id.iv_auth, user.isAuthIdCard() ? View.VISIBLE : View.GONE);
        // Sex 1 switches the auth icon and the age label to their selected state.
        holder.setSelected(R.id.iv_auth, user.getSex() == 1);
        holder.setVisibility(R.id.iv_people_auth, user.isRealAuthPerson() ? View.VISIBLE : View.GONE);
        AnsenTextView tvAge = (AnsenTextView) holder.findView(R.id.tv_age);
        if (user.getSex() == 1) {
            tvAge.setSelected(true);
        } else {
            tvAge.setSelected(false);
        }

        // The duration is followed by a double-quote mark, so 12 shows as 12".
        holder.setText(R.id.tv_audio_time, user.getAudio_duration() + "\"");
        // Every bind resets the chat-up controls, so a recycled holder never keeps another row's
        // state. An accosted user (ring_status 1 or 2) gets the chat button instead.
        holder.setVisible(R.id.tv_chatup_icon, true);
        holder.setVisible(R.id.rl_chatup, user.getRing_status() == 0);
        holder.setVisible(R.id.tv_goto_chat, user.getRing_status() != 0);
        holder.setTextRes(R.id.tv_chatup, R.string.str_accost);

        holder.setVisible(R.id.tv_monologue,true);
        holder.setText(R.id.tv_monologue,user.getMonologue());
        // The strip needs at least three photos because PhotoAdapter always reports three items; a
        // fresh adapter is built on every bind.
        if (user.getAlbums() != null && user.getAlbums().size() >= 3){
            holder.setVisibility(R.id.rv_album,View.VISIBLE);
            RecyclerView recyclerView = (RecyclerView) holder.findView(R.id.rv_album);
            recyclerView.setLayoutManager(new WLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            PhotoAdapter playListAdapter = new PhotoAdapter(user.getAlbums(), presenter,user);
            recyclerView.setAdapter(playListAdapter);
            // This last layout manager is the one in effect, and it refuses horizontal scrolling,
            // so the strip stays on its three thumbnails.
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false){
                @Override
                public boolean canScrollHorizontally() {
                    return false;
                }
            });
        }else {
            holder.setVisibility(R.id.rv_album,View.GONE);
        }
    }


    @Override
    public int getCount() {
        // The count includes the completion card the presenter may have inserted into the list.
        return presenter.getUsers().size();
    }

    @Override
    public void onHolderCreated(ItemViewHolder holder) {
        super.onHolderCreated(holder);
        // One listener serves every tappable child of the holder, so each click resolves the row
        // at the moment it happens.
        ItemClickListener itemClickListener = new ItemClickListener(holder);
        holder.setOnClickListener(R.id.iv_avatar, itemClickListener);
        holder.setOnClickListener(R.id.rl_chatup, itemClickListener);
        holder.setOnClickListener(R.id.tv_goto_chat, itemClickListener);
        holder.setOnClickListener(R.id.iv_more, itemClickListener);
        holder.setOnClickListener(R.id.tv_voice, itemClickListener);
        holder.setOnClickListener(R.id.iv_complete, itemClickListener);
        holder.itemView.setOnClickListener(itemClickListener);
    }

    class ItemClickListener extends ViewClickListener {

        private ItemViewHolder holder;

        ItemClickListener(ItemViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onViewClick(View v) {
            // Reading the position at click time keeps recycled holders pointed at their current
            // row; an out-of-range position yields a null user, and the click is ignored.
            int position = holder.getItemPosition();
            final User user = presenter.getUser(position);
            if (user == null) return;
            if (v.getId() == R.id.iv_avatar) {
                ExtraController.getInstance().putExtra("open", "home");
                presenter.getRouter().openUserDetail(user.getId());
                RuntimeData.getInstance().addStatisticalEvent("userdetails", "附近");
            } else if (v.getId() == R.id.rl_chatup) {
                RuntimeData.getInstance().addStatisticalEvent("accost", "附近");
                // Only the position is passed; the presenter looks the user up again and calls
                // back with the same position to animate the row.
                presenter.chatUp(holder.getItemPosition());
            } else if (v.getId() == R.id.tv_goto_chat) {
                // Ring status 1 shows a toast, 2 opens the chat, and any other value does nothing.
                if (user.getRing_status() == 1) {
                    presenter.getRouter().showToast(getString(R.string.old_chatup));
                } else if (user.getRing_status() == 2) {
                    presenter.getRouter().openChat(user.getId());
                    RuntimeData.getInstance().addStatisticalEvent("tochat", "附近");
                }
            } else if (v.getId() == R.id.iv_more) {
                ExtraController.getInstance().putExtra("open", "home");
                presenter.getRouter().openUserDetail(user.getId());
            } else if (v.getId() == R.id.tv_voice) {
                SVGAImageView svgaImageView = (SVGAImageView) holder.findView(R.id.svga_audio_play);
                AnsenImageView animImg = (AnsenImageView) holder.findView(R.id.iv_audio_play);
                // This tap acts as a toggle: a tap on the playing row only stops it. For example,
                // tapping row 5 while row 2 plays stops row 2 and then starts row 5.
                if (audioPlayer != null && audioPlayer.isPlaying()) {
                    audioPlayer.stop();
                    if (playingPosition == position) {
                        return;
                    }
                }
                playAudio(svgaImageView, animImg, position);
            } else if (R.id.iv_complete == v.getId()) {
                presenter.getRouter().openUrl(user.getComplete_client_url());
            } else {
                // Any other target, including the row itself, opens the user's detail page.
                ExtraController.getInstance().putExtra("open", "home");
                presenter.getRouter().openUserDetail(user.getId());
            }
        }
    }


    /**
     * playingPosition and the swap to the 10x15 dp animation view happen before the call check, so
     * they are updated even when playback is then skipped.
     */
    private void playAudio(SVGAImageView svgaImageView, AnsenImageView animImg, int position) {
        if (audioPlayer != null) {
            if (audioPlayer.isPlaying()) {
                audioPlayer.stop();
            }
        }
        playingPosition = position;
        animImg.setVisibility(View.GONE);
        svgaImageView.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams lp = svgaImageView.getLayoutParams();
        lp.width = DisplayHelper.dp2px(10);
        lp.height = DisplayHelper.dp2px(15);
        svgaImageView.setLayoutParams(lp);
        // No voice intro playback while a call is active
        if (CallDialogManager.getInstance().isCalling()) {
            return;
        }

        // The player is created once and reused for every row.
        if (audioPlayer == null) {
            audioPlayer = new AudioPlayer();
        }
        downloadAndPlayAudio(presenter.getUser(position).getAudio_url(), audioPlayer, svgaImageView, animImg);
    }

    private void downloadAndPlayAudio(String url, AudioPlayer audioPlayer, SVGAImageView svgaView, AnsenImageView imageView) {
        // The callback's string is the downloaded local path; an empty one means nothing to play.
        DownloadUtil.load(url, new ActionCallback() {
            @Override
            public void weexCallback(String s, com.alibaba.fastjson.JSONObject response) {
                if (!TextUtils.isEmpty(s)) {
                    // Playback is posted through the view so it runs on the UI thread that owns
                    // the row's views.
                    svgaView.post(new Runnable() {
                        @Override
                        public void run() {
                            // The row is reset to the start icon before the player takes over its
                            // views.
                            stopAudio(svgaView, imageView);
                            audioPlayer.setDefaultImage(R.mipmap.icon_start);
                            audioPlayer.play(svgaView.getContext(), "file://" + s, svgaView, imageView, "recommend_audio.svga");
                        }
                    });
                }
            }
        });
    }


    /**
     * Either view may be null, and the method skips it.
     */
    private void stopAudio(SVGAImageView svgaView, AnsenImageView imageView) {
        if (svgaView != null) {
            svgaView.stopAnimation(true);
            svgaView.setImageResource(R.mipmap.icon_start);
        }
        if (imageView != null) {
            imageView.setSelected(false);
        }
    }
}

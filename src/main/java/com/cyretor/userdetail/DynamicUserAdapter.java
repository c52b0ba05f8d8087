/*
 * Lists a user's feed posts and handles taps and voice playback within them. The data is not held
 * here: bindItem, getItemCount and the click listener read posts from the shared
 * UserDetailPresenter each time, so the adapter always reflects the presenter's current feed list.
 * Each row is filled in three steps: text fields in bindItem, then either a video preview in
 * bindVideo or a voice clip and image grid in bindImages. Voice playback uses one AudioPlayer for
 * the whole list; currentHolder and playingPosition remember which row is playing, so that a new
 * clip first resets the old row's animation and recycling that row stops the sound.
 */
package com.cyretor.userdetail;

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
import com.app.form.PictureData;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.Album;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.User;
import com.app.player.PrepareView;
import com.app.presenter.ImagePresenter;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.app.util.DownloadUtil;
import com.app.util.MLog;
import com.bimoliao.userdetail.R;
import com.bravatro.cyretor.util.TimeFormatUtil;

import java.util.ArrayList;
import java.util.List;

public class DynamicUserAdapter extends BaseRecyclerAdapter {

    private Context context;
    private UserDetailPresenter presenter;
    private ImagePresenter imageLoader;
    /**
     * One player shared by all rows, so only one clip can be heard at a time.
     */
    private AudioPlayer audioPlayer;
    /**
     * Row whose play animation is showing; stopAudio resets its animation and icon before another
     * row starts.
     */
    private ItemViewHolder currentHolder;
    /**
     * Adapter position of the row last started; -1 means nothing has been started yet.
     */
    private int playingPosition = -1;

    public DynamicUserAdapter(Context context, UserDetailPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
        imageLoader = new ImagePresenter(-1);
        audioPlayer=new AudioPlayer();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_dynamic_user_detial;
    }

    @Override
    protected void bindItem(ItemViewHolder viewHolder, int i) {
        // If the post or its user is missing the row is left with whatever a previous binding put
        // in it.
        Dynamic dynamic = presenter.getFeed(i);
        if (dynamic == null) {
            return;
        }
        final User user = presenter.getFeed(i).getUser();
        if (user == null) {
            return;
        }
        int size = presenter.getFeeds().size();
        // The divider under a row is hidden only for the last post, e.g. with 5 posts only row 4
        // loses its line.
        if (size - 1 == i) {
            viewHolder.setVisibility(R.id.bottom_line, View.GONE);
        }else {
            viewHolder.setVisibility(R.id.bottom_line, View.VISIBLE);
        }
        // The age badge is drawn in its selected state when sex is 1, letting the layout pick a
        // style per gender.
        viewHolder.setSelected(R.id.tv_age, dynamic.getUser().getSex() == 1);
        imageLoader.displayImage(
                dynamic.getUser().getAvatar_url(),
                viewHolder.getImageView(R.id.iv_avatar),
                R.mipmap.icon_default_avatar);
        viewHolder.setText(R.id.tv_nickname, dynamic.getUser().getNickname());
        viewHolder.setText(R.id.tv_age, dynamic.getUser().getAge());
        // The info line is the gender prefix and age text, with " | " and the distance appended
        // only when a distance text exists.
        if (!TextUtils.isEmpty(dynamic.getUser().getDistance_text())) {
            if (dynamic.getUser().isMan()) {
                viewHolder.setText(R.id.tv_info, "男 | " + dynamic.getUser().getAge_text() + " | " + dynamic.getUser().getDistance_text());
            } else {
                viewHolder.setText(R.id.tv_info, "女 | " + dynamic.getUser().getAge_text() + " | " + dynamic.getUser().getDistance_text());
            }
        } else {
            if (dynamic.getUser().isMan()) {
                viewHolder.setText(R.id.tv_info, "男 | " + dynamic.getUser().getAge_text());
            } else {
                viewHolder.setText(R.id.tv_info, "女 | " + dynamic.getUser().getAge_text());
            }
        }
        viewHolder.setText(R.id.tv_time, dynamic.getShow_at_text());
        viewHolder.setText(R.id.tv_like, dynamic.getLike_num());
        viewHolder.setSelected(R.id.iv_like, dynamic.isIs_like());
        viewHolder.setVisibility(R.id.iv_auth,dynamic.getUser().getReal_person_status() == 1? View.VISIBLE:View.GONE);
        //地理位置
        viewHolder.setTextOrHide(R.id.tv_location,dynamic.getCity_name());
        // The separator between time and city appears only when both texts are present, so it
        // never dangles at either end.
        viewHolder.setVisible(R.id.v_time_line_location,!TextUtils.isEmpty(dynamic.getCity_name())&&!TextUtils.isEmpty(dynamic.getShow_at_text()));
        //是否实人认证
        viewHolder.setVisibility(R.id.iv_auth,user.isRealAuthPerson()? View.VISIBLE:View.GONE);
        //贵族
        if (TextUtils.isEmpty(user.getNoble_icon_url())) {
            viewHolder.setVisibility(R.id.iv_noble, View.GONE);
        } else {
            viewHolder.setVisibility(R.id.iv_noble, View.VISIBLE);
            viewHolder.loadImage(R.id.iv_noble, user.getNoble_icon_url());
        }
        //动态内容
        if (!TextUtils.isEmpty(dynamic.getContent())) {
            // Empty content hides the text view so no blank gap is left in the row.
            viewHolder.setTextOrHide(R.id.tv_content, dynamic.getContent());
        } else {
            viewHolder.setVisibility(R.id.tv_content, View.GONE);
        }
        //视频和图片显示
        bindVideo(viewHolder,i,dynamic);
        // bindVideo runs first and bindImages returns at once for video posts, so exactly one
        // media block is set up per row.
        bindImages(viewHolder,i,dynamic);
        // Stored on the holder and as the item view's tag so code holding only the view can find
        // its row.
        viewHolder.position = i;
        viewHolder.itemView.setTag(viewHolder);
    }

    private void bindVideo(ItemViewHolder viewHolder, final int i, Dynamic dynamic){
        //视频
        if (dynamic.isVideo()){
            viewHolder.setVisibility(R.id.tv_audio_container,View.GONE);
            viewHolder.setVisibility(R.id.rv_image,View.GONE);
            viewHolder.setVisibility(R.id.player_container,View.VISIBLE);
            viewHolder.setVisibility(R.id.view_video_cover,View.VISIBLE);

            //控制自适应播放容器的宽高
            RelativeLayout playerContainer =  ((RelativeLayout)viewHolder.findView(R.id.player_container));
            ViewGroup.LayoutParams params4 = playerContainer.getLayoutParams();
            // The container, preview and cover all get the same size from the screen width; e.g.
            // at 1080 px width this is 1080*2/5 = 432 wide and 1080*2*207/790 = 565 high after
            // integer division.
            params4.width = DisplayHelper.getWidthPixels()*2/5;
            params4.height = DisplayHelper.getWidthPixels()*2*207/790;
            playerContainer.setLayoutParams(params4);


            PrepareView prepareView = ((PrepareView) viewHolder.findView(R.id.prepare_view));
            ViewGroup.LayoutParams params = prepareView.getLayoutParams();
            params.width = DisplayHelper.getWidthPixels()*2/5;
            params.height = DisplayHelper.getWidthPixels()*2*207/790;
            prepareView.setLayoutParams(params);

            View view = viewHolder.findView(R.id.view_video_cover);
            ViewGroup.LayoutParams params2 = view.getLayoutParams();
            params2.width = DisplayHelper.getWidthPixels()*2/5;
            params2.height =  DisplayHelper.getWidthPixels()*2*207/790;
            view.setLayoutParams(params2);
            //预览图
            if (prepareView != null) {
                imageLoader.displayImage(
                        dynamic.getVideoPreviewUrl(),
                        prepareView.getThumbView(),
                        R.mipmap.icon_video_empty);
            }
        } else {
            // Non-video posts hide the player and cover; the voice and image areas are then set by
            // bindImages.
            viewHolder.setVisibility(R.id.player_container,View.GONE);
            viewHolder.setVisibility(R.id.view_video_cover,View.GONE);
        }
    }

    private void bindImages(ItemViewHolder viewHolder, final int i, final Dynamic dynamic){
        if (dynamic.isVideo()){
            return;
        }
        final User user = dynamic.getUser();
        // The voice bar appears only when both a URL and a duration exist; the duration must be a
        // plain integer string because it is parsed before formatting.
        if (TextUtils.isEmpty(dynamic.getAudio_url())||TextUtils.isEmpty(dynamic.getDuration())){
            viewHolder.setVisibility(R.id.tv_audio_container,View.GONE);
        }else {
            viewHolder.setVisibility(R.id.tv_audio_container,View.VISIBLE);
            viewHolder.setText(R.id.tv_audio, TimeFormatUtil.formatDuration(Integer.parseInt(dynamic.getDuration())));
        }
        //图片
        final String[] imgUrls = dynamic.getPreview_urls();
        // Without preview URLs the image grid is hidden and nothing else is bound.
        if (imgUrls==null){
            viewHolder.setVisibility(R.id.rv_image,View.GONE);
            return;
        }else{
            viewHolder.setVisibility(R.id.rv_image,View.VISIBLE);
            RecyclerView rvImage = (RecyclerView) viewHolder.findView(R.id.rv_image);
            //图片集合
            List<Album> albums = new ArrayList<>();
            for (String url : imgUrls) {
                albums.add(new Album(url));
            }
            final int count = albums.size();
            //设置图片对齐方式
            final GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 6, GridLayoutManager.VERTICAL, false);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (count == 4 || count == 2) {
                        return 3;
                    }
                    return 2;
                }
            });
            ViewGroup.LayoutParams params = rvImage.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // One or two images are kept to half the screen width minus a 5 dp gap, e.g. (1080 -
            // 15) / 2 = 532 px when 5 dp is 15 px; larger sets size themselves.
            if (count == 1 || count == 2) {
                params.width = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(5)) / 2;
            } else {
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            rvImage.setLayoutParams(params);
            rvImage.setNestedScrollingEnabled(false);
            rvImage.setLayoutManager(gridLayoutManager);
            //动态图片的adapter
            final AlbumAdapter albumAdapter = new AlbumAdapter(albums);
            rvImage.setAdapter(albumAdapter);
            albumAdapter.setListener(new AlbumAdapter.OnAlbumClickListener() {
                @Override
                public void onAlbumClick(int position) {
                    // Full-size URLs are read from the presenter at tap time, while the grid shows
                    // preview URLs; a tap is ignored if its index is beyond the full-size list.
                    String[] imageUrls = presenter.getFeed(i).getFile_urls();
                    if (imageUrls != null && position <= imageUrls.length - 1) {
                        // The presenter is told which post is being opened before the viewer
                        // starts, and the viewer gets the post's like state, owner data and the
                        // tapped index.
                        presenter.updateDynamic(dynamic);
                        PictureData pictureData = new PictureData(user.getId(), dynamic.getId(), "from_dynamic", dynamic.isIs_like(), i, user.getRing_status(), user.getSex(), dynamic.getLike_num(), position, imageUrls);
                        presenter.getController().showPictures(pictureData);
                    }
                }
            });
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Recycling goes through onViewDetachedFromWindow so a row that is playing voice stops
        // before it is reused.
        final ItemViewHolder viewHolder = (ItemViewHolder)holder;
        onViewDetachedFromWindow(viewHolder);

    }

    @Override
    public void setClickListeners(final ItemViewHolder viewHolder) {
        super.setClickListeners(viewHolder);
        // One listener per holder serves every clickable view in the row and tells them apart by
        // view id.
        ItemClickListener clickListener = new ItemClickListener(viewHolder);
        viewHolder.setOnClickListener(R.id.rl_like, clickListener);
        viewHolder.setOnClickListener(R.id.view_video_cover, clickListener);
        viewHolder.setOnClickListener(R.id.iv_avatar, clickListener);
        viewHolder.setOnClickListener(R.id.tv_audio_container,clickListener);
        viewHolder.setOnClickListener(R.id.iv_dynamic_more, clickListener);
        viewHolder.setOnClickListener(R.id.tv_content, clickListener);
        viewHolder.itemView.setOnClickListener(clickListener);
    }

    private class ItemClickListener extends ViewClickListener {
        private ItemViewHolder holder;

        ItemClickListener(ItemViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onViewClick(View v) {
            int viewId = v.getId();

            // Position is read when the tap happens, so it follows the row's current binding
            // rather than the one seen when the listener was made.
            int position = holder.getPosition();

            final Dynamic dynamic = presenter.getFeed(position);
            if (dynamic == null) {
                return;
            }
            User user = dynamic.getUser();
            MLog.i("dev", "viewHolder.getAdapterPosition(): " + position);
            if (viewId == R.id.rl_like) {
                presenter.likeDynamic(position);
            } else if (viewId == R.id.view_video_cover) {
                //点击播放视频
                presenter.getController().showVideo(dynamic.getVideoForm());
            } else if (viewId == R.id.tv_audio_container) {
                // Voice playback is refused while a call is active.
                if (CallDialogManager.getInstance().isInCall()) return;
                playAudio(dynamic.getAudio_url(),audioPlayer,holder);


            }

        }

    }

    /**
     * The clip is downloaded or found locally first; an empty file path means nothing is played.
     */
    private void playAudio(String audioUrl, final AudioPlayer audioPlayer, final ItemViewHolder viewHolder){
        DownloadUtil.load(audioUrl, new ActionCallback() {
            @Override
            public void weexCallback(String filepath, com.alibaba.fastjson.JSONObject result) {
                if (!TextUtils.isEmpty(filepath)){
                    final SVGAImageView svgaImageView=(SVGAImageView)viewHolder.findView(R.id.svga_audio_play);
                    final AnsenImageView audioIcon=(AnsenImageView)viewHolder.findView(R.id.iv_audio);
                    // Playback is started from a runnable posted to the row's animation view, so
                    // the UI state changes after the download callback has returned.
                    svgaImageView.post(new Runnable() {
                        @Override
                        public void run() {
                            // The previous row's animation is reset before this row becomes
                            // currentHolder, so only one row looks active.
                            stopAudio();
                            currentHolder=viewHolder;
                            playingPosition=viewHolder.getPosition();
                            audioPlayer.play(context, "file://"+filepath, svgaImageView,audioIcon,"dynamic_audio_play.svga");
                        }
                    });
                }
            }
        });
    }

    /**
     * Resets only the play animation and icon of the row recorded in currentHolder; nothing
     * happens if no row has started.
     */
    public void stopAudio() {
        if (currentHolder != null) {
            SVGAImageView svgaImageView =(SVGAImageView)currentHolder.findView(R.id.svga_audio_play);
            AnsenImageView audioIcon=(AnsenImageView)currentHolder.findView(R.id.iv_audio);
            if (svgaImageView != null) {
                svgaImageView.stopAnimation(true);
                svgaImageView.setImageResource(R.mipmap.audio_play_placeholder);
            }
            if (audioIcon != null) {
                audioIcon.setSelected(false);
            }
        }
    }

    //回收正在播放语音的条目时停止播放
    public void onViewDetachedFromWindow(ItemViewHolder holder) {
        super.onViewRecycled(holder);
        // Stops and releases the player only when the detached row is the one last started and
        // sound is still playing.
        if (holder.getPosition() == playingPosition && null != audioPlayer && audioPlayer.isPlaying()) {
            audioPlayer.stop();
            audioPlayer.release();
        }
    }

    @Override
    public int getItemCount() {
        // A null feed list from the presenter counts as no rows.
        if (presenter.getFeeds() == null) {
            return 0;
        }
        return presenter.getFeeds().size();
    }
}

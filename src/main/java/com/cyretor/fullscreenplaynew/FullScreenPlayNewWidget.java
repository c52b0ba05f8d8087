/*
 * Plays one video full screen from a VideoNewForm parameter, using the widget_full_screen_play_new
 * layout. onCreateContent builds an IjkVideoView in the player container, adds the TikTokView to a
 * MyVideoController as a control component and starts looping playback; without a form or url it
 * closes the activity. onAfterCreate shows the thumbnail in the TikTokView's thumb image. onPause
 * and pausePlayback pause the video and onDestroy releases it. getPresenter creates the
 * ImagePresenter for the thumbnail and the FullScreenPlayNewPresenter, which forwards call events
 * to pausePlayback.
 */
package com.cyretor.fullscreenplaynew;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.activity.BaseWidget;
import com.app.model.protocol.form.VideoNewForm;
import com.app.player.MyVideoController;
import com.app.player.TikTokView;
import com.app.player.ikj.IjkVideoView;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImagePresenter;
import com.app.util.StatusBarHelper;
import com.cyretor.dynamiclist.R;

public class FullScreenPlayNewWidget extends BaseWidget implements FullScreenPlayNewView {
    private FullScreenPlayNewPresenter presenter;
    private VideoNewForm videoForm;
    /**
     * Stays null when onCreateContent closes the activity, so onPause, onDestroy and pausePlayback
     * all check it first.
     */
    private IjkVideoView videoView;
    private ImageView thumbView;
    private ImagePresenter imagePresenter;

    /**
     * Finishes the host activity when the back icon is clicked.
     */
    private OnClickListener backClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_back) {
                getActivity().finish();
            }
        }
    };


    public FullScreenPlayNewWidget(Context context) {
        super(context);
    }

    public FullScreenPlayNewWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullScreenPlayNewWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        videoForm = (VideoNewForm) getParam();
        if (videoForm != null && !TextUtils.isEmpty(videoForm.url)) {
            StatusBarHelper.setStatusBarColor(getActivity(), android.R.color.transparent);
            videoView = new IjkVideoView(getContext());
            Uri uri = Uri.parse(videoForm.url);
            //本地资源，禁用缓存
            if (TextUtils.isEmpty(uri.getScheme())
                    || TextUtils.equals("file", uri.getScheme())) {
                videoView.setCanCache(false);
            } else {
                videoView.setCanCache(true);
            }
            // Passing this widget as the root attaches the inflated layout to it, and the call
            // returns the widget, so the lookups below search the widget.
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.widget_full_screen_play_new, this);
            itemView.findViewById(R.id.iv_back).setOnClickListener(backClickListener);
            ViewGroup playerContainer = itemView.findViewById(R.id.player_container);
            //设置容器
            videoView.setRootView(playerContainer);
            //设置视频地址
            videoView.setUrl(videoForm.url);
            MyVideoController controller = new MyVideoController(getContext());
            TikTokView tikTokView = itemView.findViewById(R.id.tiktok_view);
            // Stored so that onAfterCreate can load the thumbnail image into it after the
            // presenters exist.
            thumbView = tikTokView.getThumbView();
            //添加控制组件
            controller.addControlComponent(tikTokView, true);
            videoView.setVideoController(controller);
            //循环播放
            videoView.setLooping(true);
            //选择屏幕缩放模式
            videoView.setScreenScaleType(0);
            //开始播放
            videoView.start();
        } else {
            getActivity().finish();
        }
    }

    @Override
    protected void addViewAction() {
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // A null thumbView means playback was never set up; otherwise imagePresenter must already
        // be set by getPresenter before this line runs.
        if (thumbView == null) {
            return;
        }
        imagePresenter.displayImage(videoForm.thumbUrl, thumbView);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            videoView.release();
        }
    }

    @Override
    public void pausePlayback() {
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    public BasePresenter getPresenter() {
        // imagePresenter is created alongside the playback presenter but is not returned; only
        // FullScreenPlayNewPresenter is.
        if (imagePresenter == null) {
            imagePresenter = new ImagePresenter(-1);
        }
        if (presenter == null) {
            presenter = new FullScreenPlayNewPresenter(this);
        }
        return presenter;
    }
}

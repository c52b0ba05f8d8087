/*
 * Base widget that shares one muted, looping IjkVideoView among the rows of a SwipeRecyclerView
 * and releases it when its row scrolls off screen or the widget pauses. onCreateContent configures
 * the player, calls initRecyclerView, which subclasses must use to assign recyclerView, then
 * listens for detached rows. playPosition tracks the row now playing and lastPosition the one to
 * restart on resume through playAt; initRecyclerView and playAt are empty here and meant to be
 * overridden.
 */
package com.cyretor.dynamic;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.player.StandardVideoController;
import com.app.player.ikj.IjkVideoView;
import com.app.presenter.BasePresenter;
import com.app.util.DisplayHelper;
import com.cyretor.add_commond_word.R;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

/**
 * 列表中的视频播放，包含滑动到正好消失时停止播放
 */

public class RecyclerViewVideoWidget extends BaseWidget {
    protected IjkVideoView videoView;
    /**
     * -1 means no row is playing.
     */
    protected int playPosition = -1;
    protected StandardVideoController videoController;

    /**
     * Starts at -1, so resumeVideo does nothing until the player's state listener has recorded a
     * position.
     */
    protected int lastPosition = playPosition;
    protected SwipeRecyclerView recyclerView;



    public RecyclerViewVideoWidget(Context context) {
        super(context);
    }

    public RecyclerViewVideoWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewVideoWidget(Context context, AttributeSet attrs, int defAttr) {
        super(context, attrs, defAttr);
    }

    @Override
    protected void addViewAction() {

    }

    @Override
    protected void onCreateContent() {
        // Enabled on the shared manager instance, so it applies to every player it manages.
        VideoViewManager.instance().setPlayOnMobileNetwork(true);
        initVideo();
        initRecyclerView();
        // recyclerView must be non-null here, so initRecyclerView has to assign it first.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                RelativeLayout relativeLayout = view.findViewById(R.id.player_container);
                // Rows without a player container are ignored.
                if (relativeLayout == null) {
                    return;
                }
                View v = relativeLayout.getChildAt(0);
                // Releases only when the detached row holds the shared player, and not while it is
                // full screen.
                if (v != null && v == videoView) {
                    if (!videoView.isFullScreen()) {
                        releaseVideo();
                    }
                }
            }
        });
    }

    protected void initVideo() {
        videoView = new IjkVideoView(getActivity());
        videoView.setCanCache(false);
        videoView.setLooping(true);
        videoView.setMute(true);
        videoView.setOutlineProvider(new RoundedOutlineProvider(DisplayHelper.dp2px(5)));
        videoView.setClipToOutline(true);
        videoView.setScreenScaleType(5);
        videoView.setOnStateChangeListener(new VideoView.SimpleOnStateChangeListener() {
            @Override
            public void onPlayStateChanged(int state) {
                // On state 0 the player leaves its row, and its position moves from playPosition
                // into lastPosition, which resumeVideo later reads.
                if (state == 0) {
                    detachView(videoView);
                    lastPosition = playPosition;
                    playPosition = -1;
                }
            }
        });
        videoController = new StandardVideoController(getActivity());
        // The controller is made non-interactive: no loading view, gestures, focus or clicks.
        videoController.setShowLoading(false);
        videoController.setGestureEnabled(false);
        videoController.setFocusable(false);
        videoController.setClickable(false);
        videoView.setVideoController(videoController);
    }

    public void initRecyclerView(){

    }

    @Override
    public void onPause() {
        super.onPause();
        stopPlayback();
    }

    protected void stopPlayback() {
        releaseVideo();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeVideo();
    }

    protected void resumeVideo() {
        // Nothing to restart if no position was recorded.
        if (lastPosition == -1) {
            return;
        }
        playAt(lastPosition);
    }

    protected void playAt(int playPosition) {

    }

    protected void releaseVideo() {
        // Releases first, then leaves full screen and returns the activity to portrait if it was
        // changed.
        videoView.release();
        if (videoView.isFullScreen()) {
            videoView.stopFullScreen();
        }
        // Checks for a null activity before restoring the orientation.
        if (getActivity() !=null && getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Only playPosition is cleared; lastPosition is kept so onResume after onPause can restart
        // that row.
        playPosition = -1;
    }

    /**
     * A null view is ignored. Any ViewGroup parent, such as a row's player container, releases
     * the view.
     */
    protected void detachView(View videoView) {
        if (videoView == null) {
            return;
        }
        ViewParent parent = videoView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(videoView);
        }
    }



    @Override
    public BasePresenter getPresenter() {
        return null;
    }
}

/*
 * Video controller that adds no views or behaviour of its own; both constructors only forward to
 * BaseVideoController, so anything it shows comes from components added to it.
 */
package com.app.player;

import android.content.Context;
import android.util.AttributeSet;

import com.dueeeke.videoplayer.controller.BaseVideoController;

/**
 * 全屏播放页的控制器，界面全由添加的控制组件（TikTokView）提供
 */
public class MyVideoController extends BaseVideoController {

    public MyVideoController(Context context) {
        super(context);
    }

    public MyVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

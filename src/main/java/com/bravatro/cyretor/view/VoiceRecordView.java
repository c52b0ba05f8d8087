/*
 * A plain subclass of PerfectAudioView that only forwards its three constructors, giving layouts
 * another name for the same recording widget with no added behaviour.
 */
package com.bravatro.cyretor.view;

import android.content.Context;
import android.util.AttributeSet;

import com.cyretor.perfect.audiotag.PerfectAudioView;

/**
 * 即 PerfectAudioView(上传语音、语音签名页用的名字): 按住录音、试听、重录
 */
public class VoiceRecordView extends PerfectAudioView {

    public VoiceRecordView(Context context) {
        super(context);
    }

    public VoiceRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VoiceRecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

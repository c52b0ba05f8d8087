package com.braletia.chatinput.voice;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.app.audio.recorder.AudioRecordHelper;
import com.app.util.DisplayHelper;
import com.braletia.chatinput.R;

import java.io.File;

/**
 * 按住说话: 按下开始录音, 松开发送; 上滑到取消区松开则取消; 不足 1 秒算太短;
 * 录满 60 秒自动结束并发送。录音由 AudioRecordHelper 录到 init 给的目录。
 */
public class VoiceButton extends TextView {
    static final long MIN_DURATION = 1000;
    static final long MAX_DURATION = 60 * 1000;

    private final AudioRecordHelper recorder = new AudioRecordHelper();
    private final int cancelDistance = DisplayHelper.dp2px(50);
    private VoiceListener voiceListener;
    private String saveDir;
    private String recordPath;
    private long startTime;
    private boolean recording;
    private boolean outside;

    public VoiceButton(Context context) {
        this(context, null);
    }

    public VoiceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(R.string.chatinput_hold_to_talk);
    }

    /**
     * @param saveDir 录音文件存放目录
     */
    public void init(Activity activity, String saveDir) {
        this.saveDir = saveDir;
    }

    public void setVoiceListener(VoiceListener listener) {
        this.voiceListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onDown();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (recording) {
                    boolean nowOutside = event.getY() < -cancelDistance;
                    if (nowOutside != outside) {
                        outside = nowOutside;
                        setText(outside ? R.string.chatinput_release_to_cancel : R.string.chatinput_release_to_send);
                        if (voiceListener != null) {
                            if (outside) {
                                voiceListener.onMoveOutside();
                            } else {
                                voiceListener.onMoveInside();
                            }
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (voiceListener != null) {
                    voiceListener.onTouchUp();
                }
                if (recording) {
                    // 系统收回触摸(ACTION_CANCEL)与在取消区松手一样
                    finishRecord(outside || event.getAction() == MotionEvent.ACTION_CANCEL);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void onDown() {
        if (voiceListener != null) {
            voiceListener.onRecordCheck();
            if (!voiceListener.canRecord() || voiceListener.needRequestPermission()) {
                voiceListener.onRecordAbort();
                return;
            }
            voiceListener.onTouchDown();
        }
        startRecord();
    }

    private void startRecord() {
        String dir = saveDir != null ? saveDir : getContext().getCacheDir().getAbsolutePath();
        recording = true;
        outside = false;
        recordPath = null;
        startTime = SystemClock.elapsedRealtime();
        setSelected(true);
        setText(R.string.chatinput_release_to_send);
        recorder.startRecord(dir, recordCallback);
    }

    private final AudioRecordHelper.RecordCallback recordCallback = new AudioRecordHelper.RecordCallback() {
        @Override
        public void onRecordPrepared(String path, long countDown) {
            recordPath = path;
        }

        @Override
        public void onRecordStart(String path) {
            recordPath = path;
            startTime = SystemClock.elapsedRealtime();
            if (voiceListener != null) {
                voiceListener.onRecordStart();
            }
        }

        @Override
        public void onRecordProgress(long currentTime) {
            if (recording && currentTime >= MAX_DURATION) {
                if (voiceListener != null) {
                    voiceListener.onRecordTimeout();
                }
                finishRecord(false);
            }
        }

        @Override
        public void onRecordError(String errorMsg) {
            reset();
            deleteRecord();
            if (voiceListener != null) {
                voiceListener.onRecordError(errorMsg);
            }
        }

        @Override
        public void onPermissionResult(boolean granted) {
            if (!granted) {
                // 录音器已去申请权限, 这次不录
                reset();
                if (voiceListener != null) {
                    voiceListener.onRecordAbort();
                }
            }
        }
    };

    /**
     * 停止录音, 然后按取消、太短、完成之一回调
     */
    void finishRecord(boolean cancel) {
        long duration = SystemClock.elapsedRealtime() - startTime;
        recorder.stopRecord();
        reset();
        if (voiceListener != null) {
            voiceListener.onRecordStop();
        }
        if (cancel) {
            deleteRecord();
            if (voiceListener != null) {
                voiceListener.onRecordCancel();
            }
        } else if (duration < MIN_DURATION || recordPath == null) {
            deleteRecord();
            if (voiceListener != null) {
                voiceListener.onRecordTooShort();
                voiceListener.onToast(getContext().getString(R.string.chatinput_record_too_short));
            }
        } else if (voiceListener != null) {
            voiceListener.onRecordFinish(recordPath, Math.min(duration, MAX_DURATION));
        }
    }

    private void reset() {
        recording = false;
        outside = false;
        setSelected(false);
        setText(R.string.chatinput_hold_to_talk);
    }

    private void deleteRecord() {
        if (recordPath != null) {
            new File(recordPath).delete();
            recordPath = null;
        }
    }

    /**
     * 离开页面时: 正在录的作废
     */
    public void release() {
        if (recording) {
            recorder.stopRecord();
            reset();
            deleteRecord();
        }
    }
}

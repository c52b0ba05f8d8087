/*
 * A compound view that records a voice clip, shows its progress and length, plays it back and
 * reports the result to a VoiceListener. A tap on the record button requests transient audio
 * focus, starts the shared AudioRecorder and a CountDownTimer that fills the circular progress bar
 * every 100 ms. The recorder's permission callback posts a message that sets isRecording and
 * starts recordLoop on a worker thread, which adds 100 ms to recordedTime per step and posts time
 * updates to messageHandler. A second tap or the timer running out calls stopRecording, which
 * rejects clips shorter than minAudioTime or switches the view to play, send and reset mode. The
 * owner must call release to cancel the timer, handler messages, playback and recording.
 */
package com.cyretor.perfect.audiotag;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braletia.shape.AnsenRelativeLayout;
import com.app.audio.recorder.AudioRecordHelper;
import com.app.audio.recorder.AudioRecorder;
import com.app.voice.AudioPlayer;
import com.app.voice.VoiceListener;
import com.app.util.FileUtil;
import com.cyretor.editinfo.R;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.bravatro.cyretor.util.TimeUtil;

public class PerfectAudioView extends LinearLayout implements AudioRecordHelper.RecordCallback {

    private CircularProgressBar progressBar;

    private TextView voiceTimeText;

    private TextView sendText;

    private TextView resetText;

    private TextView startRecordText;

    private ImageView recordButton;

    private AnsenRelativeLayout svgaContainer;

    /**
     * Both limits are in milliseconds; the owner may overwrite them through the setters before
     * recording starts.
     */
    public int minAudioTime = 5 * 1000;

    public int maxAudioTime = 3 * 60 * 1000;

    private String voiceSaveDir;

    /**
     * Set from the recorder callbacks, or given directly by setRecordedAudio and restoreRecord.
     */
    private String recordingFilePath = "";

    /**
     * Written by the recordLoop worker thread and read on the UI thread, hence volatile.
     */
    private volatile long recordedTime;

    private volatile boolean isRecording;

    /**
     * Grows by 100 on each timer tick, in the same unit as the bar's maximum.
     */
    private int recordedProgress;

    /**
     * When set, a finished recording shows the reviewing message instead of hiding the prompt
     * text.
     */
    private boolean needsReview;

    /**
     * When set, the container stays visible and the send and reset buttons stay hidden after
     * recording or playback.
     */
    private boolean keepVisible;

    /**
     * Compared in updateRecordButton so that an unchanged state does not redraw the icon or resend
     * its message.
     */
    private int currentState = 100001;

    private final int msgPrepare = 100009;

    private boolean hasRecorded;

    private boolean recordingStarted;

    private CountDownTimer recordTimer;

    private AudioManager audioManager;

    private AudioPlayer recorder;

    private VoiceListener voiceListener;

    OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.tv_reset) {

                reset();

            } else if (view.getId() == R.id.tv_send) {

                if (voiceListener != null) {
                    voiceListener.onRecordFinished(recordingFilePath, recordedTime);
                }
            } else if (view.getId() == R.id.iv_record) {

                // After a recording exists, a tap either ends the current recording or plays the
                // saved file.
                if (isRecording || hasRecorded) {

                    if (isRecording) {
                        if (recordTimer != null) {
                            // Calling onFinish directly ends the recording now instead of waiting
                            // for maxAudioTime to run out.
                            recordTimer.onFinish();
                        }
                    } else {

                        // -1 matches none of the named states, so the pause icon is shown while
                        // the clip plays.
                        updateRecordButton(-1);

                        if (recorder == null) {
                            // The player is created once and reused for later playbacks.
                            recorder = new AudioPlayer(recordCallback);
                        }
                        recorder.play(getContext(), recordingFilePath, null, true);
                    }
                } else {

                    // Recording starts only when a listener exists and allows it.
                    if (voiceListener != null && voiceListener.canRecord()) {
                        startRecording();
                        showAudioContainer();
                    }
                }
            }
        }
    };


    public PerfectAudioView(Context context) {
        this(context, null);
    }

    public PerfectAudioView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    private void initViews(Context context, String saveDir) {

        LayoutInflater inflater = LayoutInflater.from(context);

        View view = inflater.inflate(R.layout.view_perfect_audio, this, true);
        voiceTimeText = (TextView) view.findViewById(R.id.tv_voice_time);
        startRecordText = view.findViewById(R.id.tv_start_record);
        sendText = view.findViewById(R.id.tv_send);
        resetText = view.findViewById(R.id.tv_reset);
        recordButton = (ImageView) view.findViewById(R.id.iv_record);
        progressBar = view.findViewById(R.id.progressbar);
        svgaContainer = view.findViewById(R.id.arl_svga_container);

        // The cache path from the constructor is the directory where AudioRecorder writes new
        // clips.
        voiceSaveDir = saveDir;
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);

        recordButton.setOnClickListener(clickListener);
        resetText.setOnClickListener(clickListener);
        sendText.setOnClickListener(clickListener);

        progressBar.setProgress(0);
        progressBar.setProgressBarWidth(3);// 进度条宽度
        progressBar.setBackgroundColor(0xFFD1D1D1);// 设置进度条背景色
        progressBar.setProgressBarColor(0xFFA967F2);
    }

    /**
     * 重置按钮对应的事件
     */
    public void reset() {

        // Hides the send and reset buttons and clears all recording state before telling the
        // listener the clip was cancelled.
        setControlsVisible(false);
        resetState();
        if (voiceListener != null) {
            voiceListener.onRecordCancel();
        }

        if (startRecordText != null) {
            startRecordText.setVisibility(VISIBLE);
            startRecordText.setText("点击开始录制");
            startRecordText.setTextColor(0xFF666666);
        }
    }

    private void onIdle() {

    }

    /**
     * 展示view
     */
    private void showAudioContainer(){
        if (svgaContainer == null){
            return;
        }
        svgaContainer.setVisibility(View.VISIBLE);
    }

    public String getRecordingFilePath() {
        return recordingFilePath;
    }

    public long getRecordingTime() {
        return recordedTime;
    }

    public int getShortTime() {
        return minAudioTime;
    }


    private void setControlsVisible(boolean send) {

        // Returns early if any of these views was not found in the inflated layout.
        if (sendText == null || resetText == null || svgaContainer == null){
            return;
        }

        // INVISIBLE keeps the container's space in the layout, while GONE on the buttons removes
        // theirs.
        svgaContainer.setVisibility(keepVisible || send ? View.VISIBLE : View.INVISIBLE);
        sendText.setVisibility(send ? View.VISIBLE : View.GONE);
        resetText.setVisibility(send ? View.VISIBLE : View.GONE);
    }

    private void startRecording() {
        recordedTime = 0;
        // Focus is requested before recording; when it is neither granted nor refused (for example
        // delayed), the recorder is not started but the progress bar and timer still run.
        int result = audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            recordingStarted = true;
            AudioRecorder.getInstance().startRecord(voiceSaveDir, this);
        } else if (result == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
            Log.i("ansen", "111 录音出错");
            if (voiceListener != null) {
                voiceListener.onError("AUDIO_FOCUS_REQUEST_FAILED");
            }
        }


        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgressMax(maxAudioTime);

        recordedProgress = 0;
        progressBar.setProgress(recordedProgress);
        if (recordTimer != null) {
            recordTimer.cancel();
            recordTimer = null;
        }

        // The timer lasts maxAudioTime and ticks every 100 ms, so the default 180000 ms gives
        // about 1800 ticks, each adding 100 to the progress.
        recordTimer = new CountDownTimer(maxAudioTime, 100) {
            @Override
            public void onTick(long l) {
                recordedProgress += 100;
                progressBar.setProgress(recordedProgress);

            }

            @Override
            public void onFinish() {

                progressBar.setProgress(0);
                // stopRecording checks recordedTime, which the worker thread counts, against
                // minAudioTime.
                stopRecording();

                onIdle();
                // Needed because onFinish is also called by hand from the click listener while the
                // timer is still running.
                recordTimer.cancel();

                recordedProgress = 0;
                progressBar.setVisibility(View.GONE);
            }
        };
        recordTimer.start();
    }

    public void setMaxAudioTime(int time) {
        maxAudioTime = time;
    }

    public void setMinAudioTime(int time) {
        minAudioTime = time;
    }

    private void updateRecordButton(int state) {

        // This early return ends the chain 100010, then message 100011, then stopRecording, then
        // updateRecordButton(100010) again, which would otherwise repeat.
        if (currentState == state) {
            return;
        }

        currentState = state;

        if (currentState == 100001) {
            recordButton.setImageResource(R.mipmap.icon_voice_start_perfect);//开始图标

        } else if (currentState == 100002) {
            recordButton.setImageResource(R.mipmap.icon_voice_stop_perfect);//停止图标

        } else if (currentState == 100010) {
            // Entering the play state also posts 100011, so the recorder is stopped and the
            // finished-recording UI is applied again.
            messageHandler.sendEmptyMessage(100011);
            recordButton.setImageResource(R.mipmap.icon_voice_play_perfect);//播放图标

        } else {
            recordButton.setImageResource(R.mipmap.icon_voice_pause_perfect);//暂停图标
        }
    }

    private void resetState() {

        recordingStarted = false;
        // Clearing isRecording also ends the recordLoop worker on its next check.
        isRecording = false;
        hasRecorded = false;
        recordedTime = 0;
        updateRecordButton(100001);// 开始图标
        voiceTimeText.setText("00:00");
        progressBar.setProgress(0);

        onIdle();

        if (recorder != null) {
            recorder.stop();
        }

        if (audioManager != null) {
            // Passing null matches the null listener given to requestAudioFocus.
            audioManager.abandonAudioFocus(null);
        }
    }

    public void release() {

        if (recordTimer != null) {
            recordTimer.cancel();
        }
        isRecording = false;
        // Drops pending time updates and the delayed messages so none reach the view after
        // release.
        messageHandler.removeCallbacksAndMessages(null);

        if (recorder != null) {
            recorder.stop();
        }

        AudioRecorder.getInstance().stopRecord();
    }


    public void stopRecording() {

        AudioRecorder.getInstance().stopRecord();

        // Both values are in milliseconds; for example 3200 against 5000 resets the view and
        // reports onTooShort(5).
        if (recordedTime < minAudioTime) {

            setControlsVisible(false);

            resetState();

            startRecordText.setTextColor(0xFF666666);
            startRecordText.setText("点击开始录制");
            startRecordText.setVisibility(VISIBLE);

            if (voiceListener != null) {
                voiceListener.onTooShort(minAudioTime / 1000);
            }
            return;
        }

        if (needsReview) {
            startRecordText.setText("录制成功！正在审核中…");
            startRecordText.setTextColor(0xFFA967F2);
        } else {
            startRecordText.setVisibility(View.GONE);
        }

        isRecording = false;
        hasRecorded = true;
        // isRecording was just cleared, so this direct run exits its loop at once without
        // sleeping.
        recordLoop.run();

        updateRecordButton(100010);

        if (audioManager != null) {
            audioManager.abandonAudioFocus(null);
        }

        // With keepVisible set, the send and reset buttons stay hidden and the container stays
        // visible.
        setControlsVisible(!keepVisible);
    }


    public String getVoiceSaveDir() {
        return voiceSaveDir;
    }

    public void setVoiceListener(VoiceListener listener) {
        voiceListener = listener;
    }

    public void savePreference(String key, boolean value) {
        SharedPreferences pref = getContext().getSharedPreferences("VoiceButton", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = pref.edit();
        if (editor != null) {
            editor.putBoolean(key, value);
            // commit writes synchronously on the calling thread and returns whether the write
            // worked.
            editor.commit();
        }
    }

    @Override
    public void onRecordPrepared(String path, long countDown) {
        Log.i("ansen", "VoiceButton prepareFinish 录音准备完成:" + path);
        // Keeps the output path as soon as the recorder reports it, before recording starts.
        recordingFilePath = path;
    }

    @Override
    public void onRecordStart(String path) {
        Log.i("ansen", "开始录音 " + path);
        if (voiceListener != null) {
            voiceListener.onRecordStart();
        }
        recordingFilePath = path;
        updateRecordButton(100002);

    }

    @Override
    public void onRecordProgress(long currentTime) {

    }

    @Override
    public void onRecordError(String errorMsg) {
        if (voiceListener != null) {
            voiceListener.onError(errorMsg);
        }
    }

    @Override
    public void onPermissionResult(boolean granted) {

        if (granted) {
            // Recording state and the worker thread are started only after permission is granted.
            messageHandler.sendEmptyMessage(100004);
        }
    }

    public void setRecordedAudio(long duration, String filePath, boolean autoPlay, boolean forHost) {

        recordingFilePath = filePath;
        // The duration arrives in seconds and is stored in milliseconds; 12 becomes 12000, which
        // stopRecording then checks against minAudioTime.
        recordedTime = duration * 1000;
        keepVisible = autoPlay;
        needsReview = forHost;
        voiceTimeText.setText(TimeUtil.format(duration));

        stopRecording();
    }

    public void restoreRecord(long duration, String filePath, boolean autoPlay, boolean forHost, boolean recording) {

        recordingFilePath = filePath;
        recordedTime = duration * 1000;
        keepVisible = autoPlay;
        needsReview = forHost;
        // reset calls resetState, which zeroes recordedTime, so only the path and the two flags
        // survive this call; the listener also receives onRecordCancel.
        reset();
    }


    AudioPlayer.PlayerCallback recordCallback = new AudioPlayer.PlayerCallback() {

        @Override
        public void onStart() {
            showAudioContainer();
            setControlsVisible(!keepVisible);
        }

        @Override
        public void onProgress(int progress) {
            // post runs the text update on this view's UI thread, whatever thread the player calls
            // from.
            post(new Runnable() {
                @Override
                public void run() {
                    voiceTimeText.setText(TimeUtil.format(progress / 1000));
                }
            });
        }

        @Override
        public void onComplete() {
            onIdle();
            // Going back to the play state also posts 100011, which applies the finished-recording
            // UI again.
            updateRecordButton(100010);
            setControlsVisible(!keepVisible);
        }

        @Override
        public void onStop() {
            onIdle();
            updateRecordButton(100010);
        }

        @Override
        public void onError(String msg) {

        }
    };

    public PerfectAudioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Every constructor ends here, so the views exist before any setter is called.
        initViews(context, FileUtil.getCachePath());
    }

    private Runnable recordLoop = new Runnable() {
        @Override
        public void run() {
            // The loop has no braces, so the whole try block is its body, repeated while
            // isRecording stays true.
            while (isRecording)

                try {
                    Thread.sleep(100);

                    if (recordedTime >= maxAudioTime) {
                        // Once the maximum is reached, every 100 ms step posts the stop message
                        // until the handler clears isRecording.
                        messageHandler.sendEmptyMessage(100011);
                    } else {
                        messageHandler.sendEmptyMessage(100005);
                        messageHandler.sendEmptyMessage(100008);// 更新界面时间
                    }
                    // Counted from 100 ms sleeps rather than from the recorder, so the time shown
                    // can drift from the real clip length.
                    recordedTime += 100;

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
        }
    };


    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100004:
                    Log.i("ansen", "准备录音");
                    // Set before the worker thread starts, so recordLoop's first check sees true.
                    isRecording = true;
                    hasRecorded = false;

                    startRecordText.setText("点击后完成录制");
                    startRecordText.setTextColor(0xFF666666);

                    savePreference("record_Request_Permission", true);
                    (new Thread(recordLoop)).start();
                    break;
                case 100008:
                    // 更新界面时间
                    voiceTimeText.setText(TimeUtil.format(recordedTime / 1000));

                    break;
                case 100009:
                    AudioRecorder.getInstance().startRecord(voiceSaveDir, PerfectAudioView.this);
                    messageHandler.sendEmptyMessageDelayed(100006, 1000L);

                    // resetState runs after the recorder has started, so the button shows the
                    // start icon and isRecording is false.
                    resetState();
                    break;
                case 100011:
                    AudioRecorder.getInstance().stopRecord();
                    onIdle();
                    // Stops the recorder first, then lets stopRecording check the length and
                    // switch the UI.
                    stopRecording();
                    break;
            }
        }
    };


}

/*
 * Screen that records a read-aloud voice tag with VoiceRecordView and submits it through
 * AudioTagPresenter. getPresenter creates the presenter lazily, and onAfterCreate uses it to load
 * prompts, so it must exist by then. getOptionSuccess runs when prompts arrive and on taps of
 * tv_change; it shows a random prompt and applies positive server limits, multiplied by 1000, to
 * the recorder. A successful recording is uploaded at once, while cancel, failure or a too-short
 * take clear the stored path and duration. A successful submit finishes the screen, and the back
 * key finishes it too.
 */
package com.cyretor.subinfo.audiotag;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.app.activity.BaseWidget;
import com.app.calldialog.CallDialogManager;
import com.app.listener.ViewClickListener;
import com.app.presenter.BasePresenter;
import com.app.voice.VoiceListener;
import com.cyretor.editinfo.R;
import com.bravatro.cyretor.view.VoiceRecordView;

public class AudioTagWidget extends BaseWidget implements AudioTagView {
    private VoiceRecordView recordView;
    private TextView contentView;
    private TextView changeButton;
    private AudioTagPresenter presenter;
    private String audioUrl;
    /**
     * Kept as the recorder reports it; the presenter treats it as milliseconds.
     */
    private long audioDuration;

    public AudioTagWidget(Context context) {
        super(context);
    }

    public AudioTagWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioTagWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_audio_tag);
        recordView = findViewById(R.id.voice_record_view);
        contentView = findViewById(R.id.tv_content);
        changeButton = findViewById(R.id.tv_change);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // The prompt and recorder limits are set later, when the reply reaches getOptionSuccess.
        presenter.loadOptions();
    }

    @Override
    protected void addViewAction() {
        changeButton.setOnClickListener(changeClickListener);
        recordView.setVoiceListener(voiceListener);
    }

    @Override
    public BasePresenter getPresenter() {
        // Created on first call and reused afterwards, so every caller shares one presenter.
        if (presenter == null) {
            presenter = new AudioTagPresenter(this);
        }
        return presenter;
    }

    private ViewClickListener changeClickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View view) {
            if (view.getId() == R.id.tv_change) {
                // Draws a new random prompt from the cached options with no new request.
                getOptionSuccess();
            }

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Release only happens when the recorder view was found in onCreateContent.
        if (recordView != null) {
            recordView.release();
        }
    }

    @Override
    public void showMessageAndFinish(final String message) {
        // Handler() uses the calling thread's Looper; the toast is posted 300 ms after the call.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showToast(message);
            }
        }, 300);
        // finish runs at once, before the delayed toast appears.
        finish();
    }

    @Override
    public void getOptionSuccess() {
        String option = presenter.randomOption();
        contentView.setText(option);
        // Without options the prompt stays blank and the recorder keeps its own limits.
        if (presenter.getOptions() == null) {
            return;
        }
        // A server value of 5 becomes 5000 before reaching the recorder; zero or negative values
        // are skipped.
        if (presenter.getOptions().getMin_duration() > 0) {
            recordView.setMinAudioTime(presenter.getOptions().getMin_duration() * 1000);
        }
        if (presenter.getOptions().getMax_duration() > 0) {
            recordView.setMaxAudioTime(presenter.getOptions().getMax_duration() * 1000);
        }
    }

    VoiceListener voiceListener = new VoiceListener() {
        @Override
        public void onRecordSuccess(String filePath, long duration) {
            audioUrl = filePath;
            audioDuration = duration;
            // Upload starts as soon as recording succeeds, with no step to confirm it.
            presenter.uploadAudio(audioUrl, audioDuration);
        }

        @Override
        public void onRecordCancel() {
            audioUrl = "";
            audioDuration = 0;
        }

        @Override
        public void onRecordFail() {
            audioUrl = "";
            audioDuration = 0;
        }

        @Override
        public boolean canRecord() {
            // Recording is refused while CallDialogManager reports a call in progress.
            return !CallDialogManager.getInstance().isCalling();
        }

        @Override
        public void onRecordTooShort(int leftTime) {
            // leftTime is passed to the format string as an int.
            showToast(getString(R.string.audio_tag_too_short, leftTime));
            audioUrl = "";
            audioDuration = 0;
        }

        @Override
        public void onRecordFile(String filePath) {
        }
    };

    /**
     * Used by the back key below to close the screen.
     */
    public void finishWithResult() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back always finishes the screen and consumes the event by returning true; any other
            // key goes to the superclass.
            case KeyEvent.KEYCODE_BACK:
                finishWithResult();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

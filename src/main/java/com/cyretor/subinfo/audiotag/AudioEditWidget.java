/*
 * Screen part that shows a prompt to read aloud, records it with PerfectAudioView and hands the
 * recording to AudioEditPresenter to upload and save. getPresenter creates the presenter lazily,
 * and onAfterCreate reads it directly, so the presenter must exist before that step.
 * getOptionSuccess runs when prompts arrive and when view_period is tapped; it shows a fresh
 * random prompt and applies the server's duration limits to the recorder. A successful recording
 * is uploaded at once, while cancel, failure or a too-short take clear the stored path and
 * duration.
 */
package com.cyretor.subinfo.audiotag;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.app.activity.BaseWidget;
import com.app.calldialog.CallDialogManager;
import com.app.listener.ViewClickListener;
import com.app.voice.VoiceListener;
import com.cyretor.editinfo.R;
import com.cyretor.perfect.audiotag.PerfectAudioView;

public class AudioEditWidget extends BaseWidget implements AudioEditView {

    private PerfectAudioView recordView;
    private TextView contentView;
    private AudioEditPresenter presenter;
    private String audioUrl;
    /**
     * Kept as the recorder reports it; the presenter treats it as milliseconds.
     */
    private long audioDuration;

    public AudioEditWidget(Context context) {
        super(context);
    }

    public AudioEditWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioEditWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_audio_edit);
        contentView = (TextView) findViewById(R.id.tv_content);
        recordView = (PerfectAudioView) findViewById(R.id.voice_record_view);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        setText(R.id.tv_title, "读一段话");
        setText(R.id.tv_red_title, presenter.getUser2().getAudio_red_title());
        // TextUtils.isEmpty counts null as empty, so a missing red title hides the row as well as
        // a blank one.
        setVisibility(R.id.tv_red_title, TextUtils.isEmpty(presenter.getUser2().getAudio_red_title()) ? GONE : VISIBLE);
        // The prompt text and recorder limits are only set later, when the reply reaches
        // getOptionSuccess.
        presenter.loadOptions();
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setViewOnClick(R.id.view_period, periodClickListener);
        recordView.setVoiceListener(voiceListener);
    }

    @Override
    public AudioEditPresenter getPresenter() {
        // Created on first call and reused afterwards, so every caller shares one presenter.
        if (presenter == null) {
            presenter = new AudioEditPresenter(this);
        }
        return presenter;
    }

    private ViewClickListener periodClickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View view) {
            if (view.getId() == R.id.view_period) {
                // Draws a new random prompt from the cached options with no new request.
                getOptionSuccess();
            }
        }
    };

    @Override
    public void getOptionSuccess() {
        String option = presenter.randomOption();
        contentView.setText(option);
        // Without options the prompt stays blank and the recorder keeps its own limits.
        if (presenter.getOptions() == null) {
            return;
        }
        // Only positive values are applied, multiplied by 1000: a server value of 5 becomes 5000.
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
            // leftTime is passed to the format string as text.
            showToast(getString(R.string.audio_tag_too_short, "" + leftTime));
            audioUrl = "";
            audioDuration = 0;
        }

        @Override
        public void onRecordFile(String filePath) {
        }
    };

    @Override
    public void finishWithResult() {
        // Reached only after the profile save succeeds.
        mActivity.setResult();
    }

}

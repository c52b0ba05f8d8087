/*
 * Hosts a VoiceRecordView and uploads each finished recording through UploadVoicePresenter. A
 * non-empty reply id string in the parameter makes the upload a reply; otherwise it is a new
 * message. The record listener stores the latest path and duration, and clears them on cancel, on
 * error or when a recording is too short. It refuses to start while a call is in progress.
 * onUploadError closes the widget and shows the given message.
 */
package com.cyretor.uploadvoice;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.app.activity.BaseWidget;
import com.app.calldialog.CallDialogManager;
import com.app.presenter.BasePresenter;
import com.app.voice.VoiceRecordListener;
import com.cyretor.newssteward.R;
import com.bravatro.cyretor.view.VoiceRecordView;

public class UpLoadWidget extends BaseWidget implements UploadVoiceView {
    private UploadVoicePresenter presenter;
    private VoiceRecordView recordView;
    /**
     * When non-empty, this must parse as an int, or Integer.parseInt throws NumberFormatException.
     */
    private String replyId;
    /**
     * The presenter divides this by 1000, so it is handled as milliseconds.
     */
    private long duration;
    private String audioUrl;

    public UpLoadWidget(Context context) {
        super(context);
    }

    public UpLoadWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UpLoadWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_upload_voice);
        recordView = findViewById(R.id.iv_upload_talk);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        replyId = getParamStr();
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        recordView.setVoiceListener(voiceListener);
    }

    VoiceRecordListener voiceListener = new VoiceRecordListener() {
        @Override
        public void onRecordCancel() {
            audioUrl = "";
            duration = 0;
        }

        @Override
        public void onRecordFinish(String audioUrl, long duration) {
            // The qualified names are needed because the parameters shadow the fields.
            UpLoadWidget.this.audioUrl = audioUrl;
            UpLoadWidget.this.duration = duration;
            if (!TextUtils.isEmpty(replyId)) {
                // For example, "42" becomes 42; a non-numeric string throws here and nothing is
                // uploaded.
                int id = Integer.parseInt(replyId);
                presenter.uploadVoiceReply(id, audioUrl, duration);
            } else {
                presenter.uploadVoice(audioUrl, duration);
            }
        }

        @Override
        public void onRecordStatus(String status) {
        }

        @Override
        public void onRecordError() {
            audioUrl = "";
            duration = 0;
        }

        @Override
        public boolean canStartRecord() {
            // Blocks recording while CallDialogManager reports an active call.
            return !CallDialogManager.getInstance().isCalling();
        }

        @Override
        public void onRecordTooShort(int seconds) {
            // seconds fills the format argument of the string resource.
            showToast(getString(R.string.audio_tag_too_short, seconds));
            audioUrl = "";
            duration = 0;
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers the case where onCreateContent never assigned recordView.
        if (recordView != null) {
            recordView.release();
        }
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new UploadVoicePresenter(this);
        }
        return presenter;
    }

    @Override
    public void onUploadError(String msg) {
        // The widget closes first, and the toast goes through the presenter's controller instead
        // of the widget's own showToast.
        finish();
        presenter.getController().showToast(msg);
    }
}

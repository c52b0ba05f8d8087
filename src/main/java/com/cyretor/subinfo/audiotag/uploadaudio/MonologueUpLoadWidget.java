/*
 * Records a voice clip through a VoiceRecordView and hands the finished file to
 * UploadAudioPresenter, either to create a new recording or, when the widget was opened with an id
 * parameter, to update that existing one. The recorder callbacks store the latest path and
 * duration. On cancel, error or a too-short take they reset them. The presenter reports back
 * through onAudioUploaded, which closes the widget.
 */
package com.cyretor.subinfo.audiotag.uploadaudio;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.app.activity.BaseWidget;
import com.app.calldialog.CallDialogManager;
import com.app.presenter.BasePresenter;
import com.app.voice.VoiceListener;
import com.cyretor.editinfo.R;
import com.bravatro.cyretor.view.VoiceRecordView;

/**
 * 上传录音
 */
public class MonologueUpLoadWidget extends BaseWidget implements UploadAudioView {

    private UploadAudioPresenter presenter;
    private VoiceRecordView voiceRecordView;
    private String audioPath;
    private long duration;
    //不为空时更新已有录音
    private String paramId;

    public MonologueUpLoadWidget(Context context) {
        super(context);
    }

    public MonologueUpLoadWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MonologueUpLoadWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_monologue_upload_voice);
        voiceRecordView = (VoiceRecordView) findViewById(R.id.iv_upload_talk);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // Read once after creation; a non-empty value later selects the update path in
        // onRecordFinished.
        paramId =  getParamStr();
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        voiceRecordView.setVoiceListener(voiceListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (voiceRecordView != null) {
            voiceRecordView.release();
        }
    }

    @Override
    public BasePresenter getPresenter() {
        // Created lazily; the record callbacks use the presenter field directly, so this must have
        // run before a recording finishes.
        if (presenter == null) {
            presenter = new UploadAudioPresenter(this);
        }
        return presenter;
    }

    //录音回调
    VoiceListener voiceListener = new VoiceListener() {

        @Override
        public void onRecordStart(String msg) {
        }

        @Override
        public void onRecordFinished(String audioPath, long duration) {
            MonologueUpLoadWidget.this.audioPath = audioPath;
            MonologueUpLoadWidget.this.duration =  duration;
            // A non-numeric parameter makes Integer.parseInt throw NumberFormatException instead
            // of uploading.
            if (!TextUtils.isEmpty(paramId)){
                int audioId = Integer.parseInt(paramId);
                presenter.uploadAudioById(audioId,audioPath,duration);
            }else {
                presenter.uploadAudio(audioPath,duration);
            }
        }

        @Override
        public void onRecordCancel() {
            // Cancel, error and too-short takes all clear the stored clip to an empty path and
            // zero duration.
            MonologueUpLoadWidget.this.audioPath = "";
            MonologueUpLoadWidget.this.duration = 0;
        }

        @Override
        public void onRecordError() {
            MonologueUpLoadWidget.this.audioPath = "";
            MonologueUpLoadWidget.this.duration = 0;
        }

        @Override
        public boolean canRecord() {
            // Recording is refused while a call dialog reports an active call.
            return !CallDialogManager.getInstance().isCalling();
        }

        @Override
        public void onRecordTooShort(int second) {
            showToast(getString(R.string.audio_tag_too_short, second));
            MonologueUpLoadWidget.this.audioPath = "";
            MonologueUpLoadWidget.this.duration = 0;
        }

    };

    @Override
    public void onAudioUploaded(String id) {
        // The string passed in is shown as a toast through the presenter's controller after the
        // widget is finished.
        finish();
        presenter.getController().showToast(id);
    }
}

/*
 * Records a voice answer for one respond task and submits it. On creation it takes the task index
 * from the widget parameter, which is 1-based, and looks the task up in the user's stored respond
 * list. If the task has saved detail content and no result upload is flagged, it shows that
 * recording and asks the host to relabel the action button. A finished recording is uploaded and
 * submitted at once through the presenter, and a successful submission shows a toast and closes
 * the widget. setCallBack must be called before onAfterCreate runs, because that method uses the
 * callback.
 */
package com.cyretor.respond_chat.audio_chat;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.app.activity.BaseWidget;
import com.app.calldialog.CallDialogManager;
import com.app.model.protocol.bean.Respond;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.record.VoiceRecordListener;
import com.cyretor.editinfo.R;
import com.cyretor.perfect.audiotag.PerfectAudioView;
import com.cyretor.respond_chat.AudioChatCallback;

public class AudioChatWidget extends BaseWidget implements AudioChatView {

    private AudioChatPresenter presenter;
    private PerfectAudioView audioView;
    private AudioChatCallback callBack;

    private String audioPath;// 录音输出文件
    private long duration;//时长


    public AudioChatWidget(Context context) {
        super(context);
    }

    public AudioChatWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioChatWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_audio_chat);
        audioView = (PerfectAudioView) findViewById(R.id.voice_record_view);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();

        String index = getParamStr();
        presenter.setIndex(index);
        User user = presenter.getUser2();
        // The index is 1-based, so parameter "1" maps to list element 0, and a non-numeric
        // parameter throws.
        Respond respond = user.getRespond_message().get(Integer.parseInt(index) - 1);
        presenter.setRespond(respond);

        if (respond != null) {
            // Nothing is restored when there is no saved detail, its content is empty, or a result
            // upload was already flagged.
            if (respond.getDetail() == null || TextUtils.isEmpty(respond.getDetail().getContent())
                    || respond.isResultUpload()) {

            } else {
                // The last argument is true only while the task is under review (status 1).
                audioView.setRecordedAudio(respond.getDetail().getAudio_duration(), respond.getDetail().getContent(),
                        true, respond.getStatus() == 1 ? true : false);
                callBack.setActionText("重新录制");
            }
            callBack.showContent(respond.getContent());
        }
    }

    public void submit() {
        // Fixed-type tasks reset the recorder to empty. Other tasks are flagged as uploaded and
        // opened by index through the controller, and then this widget closes.
        if (presenter.getRespond().isFixed_type()) {
            audioView.restoreRecord(0L, "", false, false, true);
        } else {
            presenter.getUser2().getRespond_message().get(Integer.parseInt(presenter.getIndex()) - 1).setResultUpload(true);
            presenter.getController().openRespond(presenter.getIndex());
            finish();
        }
    }

    public void setCallBack(AudioChatCallback callBack) {
        this.callBack = callBack;
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        audioView.setVoiceListener(voiceListener);
    }

    @Override
    public BasePresenter getPresenter() {
        if (null == presenter) {
            presenter = new AudioChatPresenter(this);
        }
        return presenter;
    }


    @Override
    public void onUploadSuccess() {
        presenter.getController().showToast("提交成功! 正在审核中");
        finish();
    }

    // 录音事件监听
    VoiceRecordListener voiceListener = new VoiceRecordListener() {

        @Override
        public void onRecordReset() {
            audioPath = "";
            duration = 0;
        }

        @Override
        public boolean canStartRecord() {
            // Recording is refused while a call is in progress.
            if (CallDialogManager.getInstance().isCalling()) {
                return false;
            }
            return true;
        }

        @Override
        public void onRecordFinish(String path, long duration) {
            audioPath = path;
            AudioChatWidget.this.duration = duration;
            // The upload starts as soon as recording ends, with no separate confirm step.
            presenter.uploadAndSubmit(audioPath, AudioChatWidget.this.duration);
        }

        @Override
        public void onRecordCancel() {
            audioPath = "";
            duration = 0;
        }

        @Override
        public void onRecordTooShort(int time) {
            showToast(getString(R.string.audio_tag_too_short, time + ""));
            audioPath = "";
            duration = 0;
        }

        public void onRecordError(String msg) {
        }

    };
}

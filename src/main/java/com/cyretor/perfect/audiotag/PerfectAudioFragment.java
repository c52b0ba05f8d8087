/*
 * Shows a prompt text for the user to read aloud, records it through PerfectAudioView and sends
 * the clip to PerfectPresenter for upload. The view reports recording events to voiceListener,
 * which keeps the recorded path and duration; tapping send in the view triggers the upload, and
 * the Next button only tells the step listener that the step is done once a path exists. Tags are
 * loaded when the step is unfinished, either after creation or when the page becomes visible, and
 * each loaded result or "change one" tap picks a random tag and applies the min and max durations
 * from the user options.
 */
package com.cyretor.perfect.audiotag;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.activity.BaseFragment;
import com.app.calldialog.CallDialogManager;
import com.app.model.protocol.bean.Perfect;
import com.app.presenter.BasePresenter;
import com.app.voice.VoiceListener;
import com.app.listener.ViewClickListener;
import com.cyretor.editinfo.R;
import com.cyretor.perfect.PerfectPresenter;
import com.cyretor.perfect.PerfectStepListener;
import com.cyretor.perfect.PerfectView;

public class PerfectAudioFragment extends BaseFragment implements PerfectView {

    private PerfectPresenter presenter;

    private TextView contentText;

    private PerfectAudioView audioView;

    private Perfect perfect;

    private String recordedFilePath;

    private long recordDuration;

    private PerfectStepListener callback;

    /**
     * Handles the two buttons registered in addViewAction.
     */
    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if (v.getId() == R.id.tv_next) {// 提交

                // The path is filled only by onRecordFinished, which the view calls from its send
                // button, so Next does nothing until a clip has been sent; start, cancel and
                // too-short callbacks clear it again.
                if (TextUtils.isEmpty(recordedFilePath)){
                    return;
                }
                if (callback != null){
                    callback.onItemFinished();
                }



            } else if (v.getId() == R.id.view_period) {// 换一个
                // Picks another random tag and re-applies the duration limits, the same as after a
                // successful load.
                getOptionSuccess();
            }
        }
    };

    /**
     * Receives callbacks from PerfectAudioView; this is what links the view's events to the upload
     * and the Next check.
     */
    VoiceListener voiceListener = new VoiceListener() {
        @Override
        public void onRecordFinished(String filePath, long duration) {

            recordedFilePath = filePath;
            recordDuration = duration;

            // The upload runs on each send, so sending again after a re-record uploads the new
            // file.
            presenter.uploadAudio(recordedFilePath, recordDuration);

        }

        @Override
        public void onRecordStart() {
            recordedFilePath = "";
            recordDuration = 0;

        }

        @Override
        public void onRecordCancel() {
            recordedFilePath = "";
            recordDuration = 0;

        }

        @Override
        public boolean canRecord() {
            // Recording is refused while a call dialog is showing, so the view does not start the
            // recorder.
            return !CallDialogManager.getInstance().isDialogShowing();
        }

        @Override
        public void onTooShort(int shortTime) {

            // shortTime arrives in seconds, because the view divides its millisecond minimum by
            // 1000.
            showToast(getString(R.string.audio_tag_too_short, "" + shortTime));
            recordedFilePath = "";
            recordDuration = 0;

        }

        @Override
        public void onError(String errorMessage) {

        }
    };

    public PerfectAudioFragment(Perfect perfect, PerfectStepListener listener) {
        this.perfect = perfect;
        this.callback = listener;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_audio_tag_perfect);
        super.onCreateContent(savedInstanceState);

        audioView = (PerfectAudioView) findViewById(R.id.voice_record_view);
        contentText = (TextView) findViewById(R.id.tv_content);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);

        setText(R.id.tv_title, Html.fromHtml(perfect.getTitle()));
        setText(R.id.tv_red_title, perfect.getRed_title());

        // A finished step skips the tag request, so its prompt text stays unset.
        if (!perfect.isFinished()) {
            presenter.loadAudioTags();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // getPresenter is called first because the visibility hint can arrive before the presenter
        // has been created, and presenter.loadAudioTags would otherwise have no object to call.
        if (isVisibleToUser && !perfect.isFinished()){
            getPresenter();
            presenter.loadAudioTags();
        }
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setViewClickListener(R.id.tv_next, clickListener);
        setViewClickListener(R.id.view_period, clickListener);

        audioView.setVoiceListener(voiceListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (audioView != null){
            audioView.release();
        }

    }

    @Override
    public void showPerfectData() {
        setSelected(R.id.tv_next, true);
    }

    @Override
    public void onUploadDone() {

    }

    @Override
    protected BasePresenter getPresenter() {

        // Created lazily and then reused, so every call returns the same presenter.
        if (presenter == null){
            presenter = new PerfectPresenter(this);
        }

        return presenter;
    }

    @Override
    public void getOptionSuccess() {

        String text = presenter.randomAudioTag();
        contentText.setText(text);

        // Without user options, the view keeps its default limits of 5000 ms minimum and 180000 ms
        // maximum.
        if (presenter.getUserOption() == null){
            return;
        }
        // Zero or negative values are ignored; a min_duration of 10 becomes 10000 ms.
        if (presenter.getUserOption().getMin_duration() > 0){
            audioView.setMinAudioTime(presenter.getUserOption().getMin_duration() * 1000);// 秒-毫秒
        }
        if (presenter.getUserOption().getMax_duration() > 0){
            audioView.setMaxAudioTime(presenter.getUserOption().getMax_duration() * 1000);// 秒-毫秒
        }
    }
}

/*
 * Shows one of two call-control button sets, one for audio and one for video, and turns taps into
 * VideoFunctionCallback calls. updateView first mirrors the dialog's mute-video, mute-audio and
 * speaker flags into the buttons' selected states. It then shows the audio set for an accepted
 * audio call, the video set for an accepted video call, and hides both while the call is not
 * accepted. The two sets share callbacks: both narrow buttons call onNarrow, both gift buttons
 * call onSendGift, mute-audio and silence both call onMuteAudio, and close and video hang-up both
 * call onHangUp.
 */
package com.app.calldialog.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.calldialog.R;
import com.app.listener.ViewClickListener;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.Gift;
import com.app.svga.SVGAImageView;
import com.app.util.MLog;
import com.app.views.GiftComboView;

public class VideoFunctionView extends RelativeLayout {
    private AnsenImageView narrow, switchCamera, muteVideo,  hangUpVideo, silenceVideo, narrowVideo;
    private AnsenTextView  muteAudio, speaker, closeButton;
    private SVGAImageView giftSend, giftSendVideo;
    private GiftComboView giftComboView;
    private VideoFunctionCallback callBack = null;
    /**
     * The null check comes first, so until setCallBack registers a callback every tap is dropped,
     * including the hang-up statistics event.
     */
    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            int id = v.getId();
            if(null == callBack){
                return;
            }
            if( id == R.id.iv_dialog_narrow ){  //音频缩小
                callBack.onNarrow();
            }else if( id == R.id.iv_switch_camera ){
                callBack.onSwitchCamera();
            }else if( id == R.id.iv_mute_video ){
                callBack.onMuteVideo();
            }else if( id == R.id.iv_mute_audio ){
                callBack.onMuteAudio();
            }else if( id == R.id.iv_speaker ){
                callBack.onSpeaker();
            }else if( id == R.id.svga_gift_send){  //音频礼物
                callBack.onSendGift();
            }else if( id == R.id.svga_gift_send_video){
                callBack.onSendGift();
            }else if( id == R.id.iv_dialog_close ){
                callBack.onHangUp();
                // Both hang-up buttons record the same statistics event, after the callback has
                // run.
                RuntimeData.getInstance().addStatisticalEvent("dial_voice", "通话中挂断");
            }else if(id == R.id.iv_dialog_narrow_video){ //视频缩小
                callBack.onNarrow();
            }else if(id == R.id.iv_silence_video){//视频静音
                callBack.onMuteAudio();
            }else if(id == R.id.iv_hang_up_video){// 视频挂断
                callBack.onHangUp();
                RuntimeData.getInstance().addStatisticalEvent("dial_voice", "通话中挂断");
            }
        }
    };
    public VideoFunctionView(Context context) {
        this(context, null);
    }

    public VideoFunctionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void initView(Context context) {
        // Inflating with attachToRoot true places the layout's buttons directly under this
        // RelativeLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_video_function, this, true);
        narrow = (AnsenImageView) view.findViewById(R.id.iv_dialog_narrow);
        switchCamera = (AnsenImageView) view.findViewById(R.id.iv_switch_camera);
        muteVideo = (AnsenImageView) view.findViewById(R.id.iv_mute_video);
        muteAudio = (AnsenTextView) view.findViewById(R.id.iv_mute_audio);
        hangUpVideo = (AnsenImageView) view.findViewById(R.id.iv_hang_up_video);
        silenceVideo = (AnsenImageView)view.findViewById(R.id.iv_silence_video);
        narrowVideo = (AnsenImageView)view.findViewById(R.id.iv_dialog_narrow_video);
        speaker = (AnsenTextView) view.findViewById(R.id.iv_speaker);
        giftSend = (SVGAImageView) view.findViewById(R.id.svga_gift_send);
        giftSendVideo = (SVGAImageView) view.findViewById(R.id.svga_gift_send_video);
        giftComboView = (GiftComboView)view.findViewById(R.id.gift_combo_view);
        closeButton = (AnsenTextView) view.findViewById(R.id.iv_dialog_close);

        // All eleven buttons share one listener. giftComboView gets none and is driven only
        // through showGift.
        narrow.setOnClickListener(clickListener);
        switchCamera.setOnClickListener(clickListener);
        muteVideo.setOnClickListener(clickListener);
        muteAudio.setOnClickListener(clickListener);
        speaker.setOnClickListener(clickListener);
        giftSend.setOnClickListener(clickListener);
        giftSendVideo.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
        narrowVideo.setOnClickListener(clickListener);
        silenceVideo.setOnClickListener(clickListener);
        hangUpVideo.setOnClickListener(clickListener);

    }
    public void updateView(AgoraDialog dialog) {
        if(dialog == null) return;
        MLog.i("shizhe","updateView isMuteVideo() " + dialog.isMuteVideo());
        // Selected states are set before the visibility branch, so hidden buttons still carry the
        // current flags. silenceVideo and muteAudio both mirror isMuteAudio.
        muteVideo.setSelected(dialog.isMuteVideo());
        silenceVideo.setSelected(dialog.isMuteAudio());
        muteAudio.setSelected(dialog.isMuteAudio());
        speaker.setSelected(dialog.isSpeakerOpen());
        // Accepted audio shows narrow, giftSend, muteAudio, speaker and closeButton. Accepted
        // video shows switchCamera, muteVideo, hangUpVideo, silenceVideo, narrowVideo and
        // giftSendVideo. Each branch sets the other set to GONE.
        if (dialog.isAccept()) {
            if (dialog.isAudio()) {
                switchCamera.setVisibility(View.GONE);
                muteVideo.setVisibility(View.GONE);
                hangUpVideo.setVisibility(View.GONE);
                silenceVideo.setVisibility(View.GONE);
                narrowVideo.setVisibility(View.GONE);
                giftSendVideo.setVisibility(View.GONE);

                narrow.setVisibility(View.VISIBLE);
                giftSend.setVisibility(View.VISIBLE);
                muteAudio.setVisibility(View.VISIBLE);
                speaker.setVisibility(View.VISIBLE);
                closeButton.setVisibility(VISIBLE);
            } else {
                switchCamera.setVisibility(View.VISIBLE);
                muteVideo.setVisibility(View.VISIBLE);
                hangUpVideo.setVisibility(View.VISIBLE);
                silenceVideo.setVisibility(View.VISIBLE);
                narrowVideo.setVisibility(View.VISIBLE);
                giftSendVideo.setVisibility(View.VISIBLE);

                muteAudio.setVisibility(View.GONE);
                speaker.setVisibility(View.GONE);
                narrow.setVisibility(View.GONE);
                giftSend.setVisibility(View.GONE);
                closeButton.setVisibility(View.GONE);
            }
        } else {
            // Not accepted: the audio-only buttons become INVISIBLE and keep their space. The
            // video-only buttons become GONE, and because the later calls win, switchCamera and
            // muteVideo also end up GONE.
            narrow.setVisibility(View.INVISIBLE);
            switchCamera.setVisibility(View.INVISIBLE);
            muteVideo.setVisibility(View.INVISIBLE);
            muteAudio.setVisibility(View.INVISIBLE);
            speaker.setVisibility(View.INVISIBLE);
            giftSend.setVisibility(View.INVISIBLE);
            closeButton.setVisibility(View.INVISIBLE);

            switchCamera.setVisibility(View.GONE);
            muteVideo.setVisibility(View.GONE);
            hangUpVideo.setVisibility(View.GONE);
            silenceVideo.setVisibility(View.GONE);
            narrowVideo.setVisibility(View.GONE);
            giftSendVideo.setVisibility(View.GONE);
        }

    }
    /**
     * Replaces any earlier callback, and a null brings back the state where taps are dropped.
     */
    public void setCallBack(VideoFunctionCallback callBack){
        this.callBack = callBack;
    }
    public interface VideoFunctionCallback{
        public void onNarrow();
        public void onSwitchCamera();
        public void onMuteVideo();
        public void onMuteAudio();
        public void onSpeaker();
        public void onSendGift();
        public void onHangUp();

    }
    public void showGift(Gift gift, int comboSeed){
         // The gift and comboSeed are passed through to GiftComboView.bindGift along with two null
         // arguments, and the combo view decides what the seed controls.
         giftComboView.bindGift(gift, null, null, comboSeed);
    }
}

/*
 * Action-picker dialog with audio, chat, video and back entries. It is styled from the current
 * user's sex and notifies a SpeedActionListener whose methods all have empty defaults, so callers
 * override only what they need. A tap closes the dialog, reports onDismiss, then reports the
 * chosen action. dismiss is overridden so other close paths also report onDismiss.
 */
package com.app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.app.base.R;
import com.app.listener.ViewClickListener;
import com.app.model.BaseRuntimeData;
import com.app.presenter.BasePresenter2;

public class SpeedDialog extends BaseDialog {

    private SpeedActionListener listener;
    private LinearLayout audioButton, chatButton, backButton, videoButton;

    public SpeedDialog(Context context) {
        this(context, R.style.speed_dialog);
    }

    public SpeedDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_speed);
        audioButton = findViewById(R.id.tv_audio);
        chatButton = findViewById(R.id.tv_chat);
        backButton = findViewById(R.id.tv_back);
        videoButton = findViewById(R.id.tv_video);
        int sex = BaseRuntimeData.getInstance().getUser().getSex();
        // All three labels are selected only when sex equals 0, which lets their selectors switch
        // appearance by that value.
        findViewById(R.id.tv_audio_content).setSelected( sex== 0);
        findViewById(R.id.tv_video_content).setSelected( sex == 0);
        findViewById(R.id.tv_chat_content).setSelected( sex == 0);
        setViewClickListener(audioButton, clickListener);
        setViewClickListener(chatButton, clickListener);
        setViewClickListener(backButton, clickListener);
        setViewClickListener(videoButton, clickListener);
    }

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View view) {
            int id = view.getId();
            // SpeedDialog.super.dismiss() calls the superclass method directly and skips the
            // override below. The override's onDismiss is therefore not fired here, and the next
            // lines report it once, before the chosen action.
            SpeedDialog.super.dismiss();
            if(listener != null) {
                listener.onDismiss();
            }
            if (id == R.id.tv_audio) {
                if (listener != null) {
                    listener.onAudio();
                }
            } else if (id == R.id.tv_chat) {
                if (listener != null) {
                    listener.onChat();
                }
            }else if (id == R.id.tv_back) {
                if (listener != null) {
                    listener.onBack();
                }
            }else if (id == R.id.tv_video) {
                if (listener != null) {
                    listener.onVideo();
                }
            }
        }
    };

    @Override
    public synchronized void dismiss() {
        super.dismiss();
        if(listener != null) {
            listener.onDismiss();
        }
    }

    public void setListener(SpeedActionListener listener) {
        this.listener = listener;
    }

    /**
     * The video entry is removed from the layout when the presenter reports the auth version and
     * shown otherwise. Until this is called, the entry keeps its layout-defined visibility.
     */
    public void updateVideoVisibility(BasePresenter2 presenter){
        videoButton.setVisibility(presenter.isAuthVersion() ? View.GONE :View.VISIBLE );
    }

    public interface SpeedActionListener {
        default void onBack(){

        }

        default void onAudio(){

        }

        default void onVideo(){

        }

        default void onChat(){

        }

        default void onDismiss(){
        }

    }
}

/*
 * Lets the user pick a video or an audio call from a list of call abilities. Each ability carries
 * a price text and a lock flag. The constructor copies each flag into the selected state of its
 * row's label. The click listener reads that state back to decide which CallOptionListener method
 * to call. The status bar is also made transparent over the dialog window. setListener must run
 * before any option can be tapped, because the click handler calls the listener without a null
 * check.
 */
package com.app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.braletia.shape.AnsenTextView;
import com.app.base.R;
import com.app.model.protocol.bean.GroupAbilitie;
import com.app.listener.ViewClickListener;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 视频语音个性通话选择
 */

public class CallOptionDialog extends BaseDialog {

    private CallOptionListener listener;
    private AnsenTextView videoText;
    private AnsenTextView audioText;
    /**
     * Both option rows use the label's selected state to choose the callback. A selected label
     * gives onAlreadyUnlocked, and an unselected one gives the matching request. No null check
     * guards listener.
     */
    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            int id = v.getId();
            if (id == R.id.v_video) {
                if (videoText.isSelected()) {
                    listener.onAlreadyUnlocked();
                } else {
                    listener.onVideoRequested();
                }
            } else if (id == R.id.v_audio) {
                if (audioText.isSelected()) {
                    listener.onAlreadyUnlocked();
                } else {
                    listener.onAudioRequested();
                }
            }
            // Every handled view dismisses the dialog, including view_all, which triggers no
            // callback.
            dismiss();
        }
    };
    private View videoView;
    private View divider;

    public CallOptionDialog(Context context, List<GroupAbilitie> dialog) {
        this(context, R.style.dialog, dialog);
    }

    public CallOptionDialog(Context context, int themeResId, List<GroupAbilitie> dialog) {
        super(context, themeResId);
        setContentView(R.layout.dialog_call_option);

        findViewById(R.id.view_all).setOnClickListener(clickListener);
        videoView = findViewById(R.id.v_video);
        videoView.setOnClickListener(clickListener);
        findViewById(R.id.v_audio).setOnClickListener(clickListener);
        videoText = (AnsenTextView) findViewById(R.id.tv_video);
        divider = findViewById(R.id.view_line);
        audioText = (AnsenTextView) findViewById(R.id.tv_audio);

        Window window = getWindow();
        // Adding both flags and a transparent colour lets the dialog window draw under a
        // see-through status bar from Lollipop on.
        if (null != window && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    // From Android N, reflection sets a private DecorView field so the status bar
                    // tint is transparent as well. Any exception is swallowed, which leaves the
                    // system tint in place.
                    Class clazz = Class.forName("com.android.internal.policy.DecorView");
                    Field field = clazz.getDeclaredField("mSemiTransparentStatusBarColor");
                    field.setAccessible(true);
                    field.setInt(getWindow().getDecorView(), Color.TRANSPARENT);
                } catch (Exception e) {

                }
            }
        }

        if (dialog != null) {
            // Items are matched by type string, and types other than audio or video are ignored.
            // If a type appears twice, the later item overwrites the earlier text and lock state.
            // A type that is absent leaves its row as laid out.
            for (int i = 0; i < dialog.size(); i++) {
                if (TextUtils.equals(dialog.get(i).getType(), "dialog/audio")) {
                    // The price text is rendered as HTML, so markup in it shows as formatting.
                    audioText.setText(Html.fromHtml(String.format("%s", dialog.get(i).getPrice_text())));
                    audioText.setSelected(dialog.get(i).isIs_lock());
                } else if (TextUtils.equals(dialog.get(i).getType(), "dialog/video")) {
                    videoText.setText(Html.fromHtml(String.format("%s", dialog.get(i).getPrice_text())));
                    videoText.setSelected(dialog.get(i).isIs_lock());
                }
            }
        }
    }

    /**
     * Hides only the video label, the video row and the divider. The audio option stays visible.
     */
    public void hideOptions() {
        setViewVisibility(videoText, View.GONE);
        setViewVisibility(videoView, View.GONE);
        setViewVisibility(divider, View.GONE);
    }

    public void showOptions() {
        setViewVisibility(videoText, View.VISIBLE);
        setViewVisibility(videoView, View.VISIBLE);
        setViewVisibility(divider, View.VISIBLE);
    }

    public void setListener(CallOptionListener listener) {
        this.listener = listener;
    }

    public interface CallOptionListener {
        void onAlreadyUnlocked();

        void onVideoRequested();

        void onAudioRequested();
    }
}

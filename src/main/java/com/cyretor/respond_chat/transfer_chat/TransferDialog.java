/*
 * A dialog offering text, image and audio choices plus a close view. The constructor does all the
 * setup: it loads the layout, lets outside taps cancel, makes the status bar transparent, and
 * registers one listener on all four views. Any tap dismisses the dialog first. The three choices
 * then call the matching ChoiceListener method, while the close view does nothing more.
 */
package com.cyretor.respond_chat.transfer_chat;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.app.dialog.BaseDialog;
import com.app.listener.ViewClickListener;
import com.cyretor.editinfo.R;

import java.lang.reflect.Field;

public class TransferDialog extends BaseDialog{
    private ChoiceListener listener;

    public TransferDialog(Context context) {
        this(context , R.style.dialog);
    }

    public TransferDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_transfer);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        // On Lollipop and later the window draws its own system bar background, with a translucent
        // and transparent status bar.
        if (window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
            // From N, DecorView keeps a separate semi-transparent status bar color, which is set
            // to transparent through reflection; any failure, such as a missing field, leaves the
            // default in place.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                try{
                    Field mSemiTransparentStatusBarColorField = Class.forName("com.android.internal.policy.DecorView").getDeclaredField("mSemiTransparentStatusBarColor");
                    mSemiTransparentStatusBarColorField.setAccessible(true);
                    mSemiTransparentStatusBarColorField.setInt(getWindow().getDecorView() , Color.TRANSPARENT);
                }catch (Exception e){
                    //ignore
                }
            }
        }
        // Field initializers run before the constructor body, so clickListener is already assigned
        // here.
        setViewClickListener(findViewById(R.id.tv_text) , clickListener);
        setViewClickListener(findViewById(R.id.tv_image) , clickListener);
        setViewClickListener(findViewById(R.id.tv_audio) , clickListener);
        setViewClickListener(findViewById(R.id.view_close) , clickListener);
    }

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            // Every tap dismisses the dialog before any callback runs; with no listener set, a
            // choice only closes the dialog.
            dismiss();
            if(v.getId() == R.id.tv_text){
                if(listener != null){
                    listener.onTextClick();
                }

            } else if(v.getId() == R.id.tv_image){
                if(listener != null){
                    listener.onImageClick();
                }
            } else if(v.getId() == R.id.tv_audio){
                if(listener != null){
                    listener.onAudioClick();
                }
            }
        }
    };

    /**
     * The listener is read at click time, so it may be set after construction, as
     * TransferChatWidget does.
     */
    public void setListener(ChoiceListener listener) {
        this.listener = listener;
    }

    public interface ChoiceListener{
        void onTextClick();
        void onImageClick();
        void onAudioClick();
    }
}

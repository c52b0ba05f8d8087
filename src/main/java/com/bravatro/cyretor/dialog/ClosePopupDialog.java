/*
 * Popup built from a ClosePopup that shows either an SVGA animation or a static centre image, plus
 * an optional top image and HTML content. After bindProducts it can also show a countdown for one
 * product. Each countdown tick writes the seconds left into remainingSeconds. The confirm button
 * hands that value and the chosen product index to Callback.onConfirm, and the cancel button calls
 * onCancel. dismiss always stops the countdown, so no further ticks update the view.
 */
package com.bravatro.cyretor.dialog;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.braletia.shape.AnsenImageView;
import com.bravatro.cyretor.R;
import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.ClosePopup;
import com.app.model.protocol.bean.Product;
import com.app.presenter.ImagePresenter;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.app.views.HtmlTextView;

import java.util.List;

public class ClosePopupDialog extends BaseDialog {

    private final AnsenImageView topImage;
    private final HtmlTextView contentView;
    private  TextView timeView;
    private CountDownTimer countDownTimer;
    /**
     * Updated on each countdown tick and left at the last tick's value when the timer finishes. It
     * stays 0 when no countdown runs.
     */
    private int remainingSeconds = 0;
    private final AnsenImageView centerImage;
    private ImagePresenter imageLoader;
    /**
     * -1 means no product with a countdown has been chosen.
     */
    private int selectedIndex = -1;
    /**
     * Set through setCallback. The cancel path skips it when it is null.
     */
    private Callback callback;

    public ClosePopupDialog(Context context, ClosePopup closePopup) {
        super(context, R.style.bottom_dialog);
        setContentView(R.layout.dialog_recharge_vip_exit);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        // Neither back nor an outside tap closes the popup; only the two buttons dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        imageLoader = new ImagePresenter(-1);

        centerImage = (AnsenImageView) findViewById(R.id.iv_center);
        topImage = (AnsenImageView) findViewById(R.id.iv_top);
        contentView = (HtmlTextView)findViewById(R.id.tv_content);
        timeView = (TextView) findViewById(R.id.tv_time);

        // svga弹窗宽高设置
        SVGAImageView svgImage = findViewById(R.id.svga_vip_exit);
        // The SVGA view gets a fixed size of 400 x 90 dp.
        ViewGroup.LayoutParams layoutParams = svgImage.getLayoutParams();
        layoutParams.width = DisplayHelper.dp2px(400);
        layoutParams.height = DisplayHelper.dp2px(90);
        svgImage.setLayoutParams(layoutParams);

        findViewById(R.id.tv_cancel).setOnClickListener(confirmClickListener);
        findViewById(R.id.tv_confirm).setOnClickListener(confirmClickListener);
        if(closePopup.isSvga()) {
            svgImage.loadUrl(closePopup.getIcon_url());
            svgImage.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the centre image's space in the layout, while the unused SVGA view
            // in the other branch is GONE.
            setViewVisibility(centerImage, View.INVISIBLE);
        } else {
            imageLoader.displayImage(closePopup.getIcon_url(), centerImage);
            centerImage.setVisibility(View.VISIBLE);
            svgImage.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(closePopup.getTop_icon_url())) {
            imageLoader.displayImage(closePopup.getTop_icon_url(), topImage);
        }

        if (!TextUtils.isEmpty(closePopup.getContent())) {
            contentView.setHtmlText(closePopup.getContent());
        }
    }

    public void bindProducts(List<Product> productList) {
        // Keeps the last product whose countdown is nonzero. Countdowns [0, 300, 600] select index
        // 2 and count down from 600. An empty list or all zeros hides the time row.
        for(int i = 0; i < productList.size(); i++){
            if(productList.get(i).getCountdown() != 0){
                selectedIndex = i;
            }
        }

        if(selectedIndex != -1){
            setViewVisibility(findViewById(R.id.ll_time), View.VISIBLE);
            startCountdown(productList.get(selectedIndex).getCountdown(), timeView);
        } else {
            setViewVisibility(findViewById(R.id.ll_time), View.GONE);
        }
    }

    private void startCountdown(int countdown, TextView timeTv) {
        // The text is set at once, so the first tick is not waited for. A countdown of 90 first
        // shows "00:01:30".
        timeTv.setText(formatTime(countdown));
        countDownTimer = null;
        // The countdown is in seconds; the timer runs countdown * 1000 ms and ticks every 1000 ms.
        countDownTimer = new CountDownTimer(countdown * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                // The cast applies before the division and truncates, so 89,600 ms gives 89
                // seconds.
                int countdown = (int) millisUntilFinished / 1000;
                String countdownString = formatTime(countdown);
                timeTv.setText(countdownString);
                remainingSeconds = countdown;
            }

            public void onFinish() {
                // Clears the text, but remainingSeconds keeps the last tick value.
                timeTv.setText("");
            }
        };
        countDownTimer.start();
    }

    public void cancelCountdown(){
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == com.app.base.R.id.tv_confirm) {
                    dismiss();
                // Passes the seconds left and the index chosen in bindProducts.
                callback.onConfirm(remainingSeconds, selectedIndex);
            } else if (v.getId() == com.app.base.R.id.tv_cancel) {
                dismiss();
                if (callback != null) {
                    callback.onCancel();
                }
            }
        }
    };

    /**
     * Builds a zero-padded HH:MM:SS string. 754 gives "00:12:34"; 3725 gives hour 1 with remainder
     * 125, then minute 2 and second 5, which is "01:02:05". Hours of 100 or more print with more
     * digits.
     */
    public String formatTime(int seconds) {
        int hour = 0,
                minute = 0,
                second = 0;

        if (seconds < 3600) {
            hour = 0;
            minute = seconds / 60;
            second = seconds % 60;
        } else {
            hour = seconds / 3600;

            second = seconds % 3600;
            // An exact hour leaves minute and second at 0. A remainder under 60 keeps minute at 0
            // and the remainder as seconds, so 3650 gives "01:00:50".
            if (second != 0) {
                if (second >= 60) {
                    minute = second / 60;
                    second = second % 60;
                    if (second != 0) {
                        second = second;
                    }
                } else {
                    minute = 0;
                }
            }
        }

        StringBuilder durationStr = new StringBuilder();
        durationStr.append(hour >= 10 ? hour : ("0" + hour)).append(":");
        durationStr.append(minute >= 10 ? minute : ("0" + minute)).append(":");
        durationStr.append(second >= 10 ? second : ("0" + second));
        return durationStr.toString();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public synchronized void dismiss() {
        super.dismiss();
        // Stops the timer so that no ticks update the view after the popup closes.
        cancelCountdown();
    }

    /**
     * Receives the popup's button results.
     */
    public interface Callback{
        void onConfirm(int remainingSeconds, int selectedIndex);
        void onCancel();
    }
}

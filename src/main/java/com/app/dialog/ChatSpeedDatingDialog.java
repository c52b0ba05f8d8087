/*
 * Shows a speed-dating purchase sheet. The presenter loads the options and pushes them back
 * through render, which fills up to five avatars, a price line and three option labels. Option
 * taps move the selected state and selectedIndex. Both the start button, which calls
 * purchaseOption, and the add button, which opens EditChatUpDialog, use that index. A non-zero
 * countdown in the response hides the start button and runs a one-second CountDownTimer until the
 * cooldown ends; dismiss cancels that timer.
 */
package com.app.dialog;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.base.R;
import com.app.iview.SpeedDatingView;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.ChatSpeedP;
import com.app.model.protocol.bean.ChatSpeedDating;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImagePresenter;
import com.app.presenter.SpeedDatingPresenter;

public class ChatSpeedDatingDialog extends BaseDialog implements SpeedDatingView {


    /**
     * Assigned only in the one-argument constructor, after the chained constructor has returned;
     * render uses it to load each avatar image.
     */
    private ImagePresenter imgtool;
    /**
     * Kept so dismiss can cancel it; it is null when no cooldown has been started and after
     * dismissal.
     */
    private CountDownTimer countDownTimer;
    /**
     * Cooldown length in seconds, taken from the response and multiplied by 1000 for the timer.
     */
    private int countdownTime;

    private AnsenImageView avatar1; // 头像1
    private AnsenImageView avatar2; // 头像2
    private AnsenImageView avatar3; // 头像3
    private AnsenImageView avatar4; // 头像4
    private AnsenImageView avatar5; // 头像5
    private TextView goldPriceTextView;
    private AnsenTextView countdownTextView;
    private AnsenTextView optionOneTextView;
    private AnsenTextView optionTwoTextView;
    private AnsenTextView optionThreeTextView;
    private AnsenTextView startDatingButton;
    private AnsenTextView addWomenButton;
    private AnsenTextView userGenderTitle;


    private SpeedDatingPresenter presenter;
    /**
     * Index into the option list, 0 to 2, read by both purchase and the add button; it starts at 2
     * to match the third option, which the constructor pre-selects.
     */
    private int selectedIndex = 2;

    /**
     * The chained constructor has already created the presenter through getDatingPresenter, so the
     * call below returns that same cached instance.
     */
    public ChatSpeedDatingDialog(Context context) {
        this(context, R.style.base_dialog);
        presenter = getDatingPresenter();
        imgtool = new ImagePresenter(0xFFFFFFFF);

    }

    public ChatSpeedDatingDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_chat_speed_dating);
        setCanceledOnTouchOutside(false);
        avatar1 = (AnsenImageView) findViewById(R.id.iv_avatar1);
        avatar2 = (AnsenImageView) findViewById(R.id.iv_avatar2);
        avatar3 = (AnsenImageView) findViewById(R.id.iv_avatar3);
        avatar4 = (AnsenImageView) findViewById(R.id.iv_avatar4);
        avatar5 = (AnsenImageView) findViewById(R.id.iv_avatar5);
        goldPriceTextView = (TextView) findViewById(R.id.tv_diamonds_number);
        countdownTextView = (AnsenTextView) findViewById(R.id.tv_daojishi);
        optionOneTextView = (AnsenTextView) findViewById(R.id.tv_one_option);
        optionTwoTextView = (AnsenTextView) findViewById(R.id.tv_two_option);
        optionThreeTextView = (AnsenTextView) findViewById(R.id.tv_three_option);
        startDatingButton = (AnsenTextView) findViewById(R.id.tv_speed_dating);
        addWomenButton = (AnsenTextView) findViewById(R.id.tv_edit_accect);
        userGenderTitle = (AnsenTextView) findViewById(R.id.tv_title);
        // getDatingPresenter creates the presenter on first use here, which is why presenter is
        // non-null when the options are loaded at the end of the constructor. The title is
        // selected when the user's sex is 0.
        userGenderTitle.setSelected(getDatingPresenter().getUser2().getSex() == 0);

        ((RelativeLayout) findViewById(R.id.iv_close)).setOnClickListener(clickListener);
        startDatingButton.setOnClickListener(clickListener);
        optionOneTextView.setOnClickListener(clickListener);
        optionTwoTextView.setOnClickListener(clickListener);
        optionThreeTextView.setOnClickListener(clickListener);
        addWomenButton.setOnClickListener(clickListener);
        optionThreeTextView.setSelected(true);
        // Starts the request; the results arrive later through render.
        presenter.loadSpeedDatingOptions();

    }


    @Override
    public void render(ChatSpeedP chatSpeedDating) {

        // Null input does nothing, and a missing or empty avatar list returns before any view
        // changes, so the price, options and countdown keep their previous state.
        if (chatSpeedDating != null) {
            if (chatSpeedDating.getAvatars() == null || chatSpeedDating.getAvatars().size() == 0)
                return;
            // Up to five avatars are shown; expects three options, because the indexes below are
            // read without size checks.
            int avatarCount = chatSpeedDating.getAvatars().size();
            imgtool.displayImage(chatSpeedDating.getAvatars().get(0), avatar1);
            if (avatarCount > 1) imgtool.displayImage(chatSpeedDating.getAvatars().get(1), avatar2);
            if (avatarCount > 2) imgtool.displayImage(chatSpeedDating.getAvatars().get(2), avatar3);
            if (avatarCount > 3) imgtool.displayImage(chatSpeedDating.getAvatars().get(3), avatar4);
            if (avatarCount > 4) imgtool.displayImage(chatSpeedDating.getAvatars().get(4), avatar5);
            // The price line is hidden when the text is null or empty.
            if (chatSpeedDating.getPrice_text() != null && !chatSpeedDating.getPrice_text().isEmpty()) {
                goldPriceTextView.setVisibility(View.VISIBLE);
                goldPriceTextView.setText(chatSpeedDating.getPrice_text());

            } else {
                goldPriceTextView.setVisibility(View.GONE);
            }
            // The add button is hidden on every render that gets past the avatar check. Its
            // selected state is still updated below and acts as the cooldown flag that the click
            // handler checks.
            addWomenButton.setVisibility(View.GONE);
            optionOneTextView.setText(chatSpeedDating.getOptions().get(0).getNum_text());
            optionTwoTextView.setText(chatSpeedDating.getOptions().get(1).getNum_text());
            optionThreeTextView.setText(chatSpeedDating.getOptions().get(2).getNum_text());
            // A countdown of 0 means no cooldown. For example, 90 gives a 90000 ms timer that
            // ticks each second and shows 01:30, 01:29 and so on.
            if (chatSpeedDating.getCountdown() != 0) {
                startDatingButton.setVisibility(View.GONE);
                countdownTextView.setVisibility(View.VISIBLE);
                addWomenButton.setSelected(true);
                countdownTime = chatSpeedDating.getCountdown();
                String formattedTime = formatCountdown(countdownTime);
                countdownTextView.setText("冷却时间恢复中：" + formattedTime);
                countDownTimer = null;
                countDownTimer = new CountDownTimer(countdownTime * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Integer division truncates, so 89500 ms remaining shows as 89 seconds,
                        // that is 01:29.
                        int secondsRemaining = (int) (millisUntilFinished / 1000);
                        String formattedTime = formatCountdown(secondsRemaining);
                        countdownTextView.setText("冷却时间恢复中：" + formattedTime);
                    }

                    @Override
                    public void onFinish() {
                        // Restores the no-cooldown state with the same three settings as the else
                        // branch below.
                        startDatingButton.setVisibility(View.VISIBLE);
                        countdownTextView.setVisibility(View.GONE);
                        addWomenButton.setSelected(false);
                    }
                };
                countDownTimer.start();

            } else {
                startDatingButton.setVisibility(View.VISIBLE);
                countdownTextView.setVisibility(View.GONE);
                addWomenButton.setSelected(false);
            }
        }
    }

    // Formats as mm:ss; whole hours are not shown
    public String formatCountdown(int countdownTime) {
        int minutes;
        int seconds;
        // Remainder after whole hours, used only when the input is above 3600. For example, 3725
        // gives 125, which becomes minutes 2 and seconds 5, shown as "02:05".
        int totalCountdownTime = countdownTime % 3600;
        // Exactly 3600 is not above the limit and takes the other branch, giving "60:00". 7200
        // leaves a remainder of 0 and gives "00:00".
        if (countdownTime > 3600) {
            if (totalCountdownTime != 0) {
                // A remainder of 60 or less is shown as seconds only, so 3630 gives minutes 0 and
                // seconds 30, shown as "00:30".
                if (totalCountdownTime > 60) {
                    minutes = totalCountdownTime / 60;
                    seconds = totalCountdownTime % 60;
                    if (seconds != 0) {
                        seconds = totalCountdownTime % 60;
                    } else {
                        seconds = 0;
                    }
                } else {
                    minutes = 0;
                    seconds = totalCountdownTime;
                }
            } else {
                minutes = 0;
                seconds = 0;
            }
        } else {
            minutes = countdownTime / 60;
            seconds = countdownTime % 60;
            if (seconds != 0) {
                seconds = countdownTime % 60;
            } else {
                seconds = 0;
            }
        }
        // Each part below 10 gets a leading zero, so minutes 2 and seconds 5 print as "02:05".
        return (minutes < 10 ? "0" + minutes : minutes) + ":" + (seconds < 10 ? "0" + seconds : seconds);
    }


    @Override
    public BasePresenter getPresenter() {
        return getDatingPresenter();
    }

    /**
     * Lazily creates the presenter bound to this view and caches it. The constructors and
     * getPresenter all go through here, so each dialog has one instance.
     */
    public SpeedDatingPresenter getDatingPresenter() {
        if (presenter == null) {
            presenter = new SpeedDatingPresenter(this);

        }
        return presenter;
    }

    /**
     * One listener handles all six clickable views, telling them apart by id.
     */
    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_speed_dating) {
                // Dismissing first also cancels any running timer; the presenter then buys the
                // option at selectedIndex.
                dismiss();
                presenter.purchaseOption(selectedIndex);
            } else if (id == R.id.iv_close) {
                dismiss();
            } else if (id == R.id.tv_one_option) {
                // Each of the three option branches keeps exactly one option selected and sets
                // selectedIndex to match it.
                optionOneTextView.setSelected(true);
                optionTwoTextView.setSelected(false);
                optionThreeTextView.setSelected(false);
                selectedIndex = 0;
            } else if (id == R.id.tv_two_option) {
                optionOneTextView.setSelected(false);
                optionTwoTextView.setSelected(true);
                optionThreeTextView.setSelected(false);
                selectedIndex = 1;
            } else if (id == R.id.tv_three_option) {
                optionOneTextView.setSelected(false);
                optionTwoTextView.setSelected(false);
                optionThreeTextView.setSelected(true);
                selectedIndex = 2;
            } else if (id == R.id.tv_edit_accect) {
                // Acts only outside cooldown and once the options are in. It passes the num of
                // the selected option from the presenter's protocol to EditChatUpDialog.
                if (!addWomenButton.isSelected() && presenter.getSpeedDatingProtocol() != null) {
                    dismiss();
                    new EditChatUpDialog(getContext(), presenter.getSpeedDatingProtocol().getOptions().get(selectedIndex).getNum()).show();
                }
            }
        }
    };

    @Override
    public synchronized void dismiss() {
        // Cancelling and clearing the timer here stops onTick and onFinish from updating views
        // after the dialog closes.
        super.dismiss();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}

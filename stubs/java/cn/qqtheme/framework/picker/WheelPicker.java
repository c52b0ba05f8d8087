// Stand-in for the qqtheme pickers (no registry serves them as a jar): the base of the wheel
// pickers, a dialog at the bottom of the screen with cancel and submit buttons over the wheels
// that makeCenterView() builds; submit closes it and calls onSubmit().
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.qqtheme.framework.widget.WheelView;

public abstract class WheelPicker {
    protected final Activity activity;
    protected WheelView.DividerConfig dividerConfig = new WheelView.DividerConfig();
    protected float lineSpaceMultiplier = 2f;
    protected int textColor = 0xFF0288CE;

    private final TextView cancelButton;
    private final TextView submitButton;
    private final View topLine;
    private int cancelTextColor = Color.BLACK;
    private int submitTextColor = Color.BLACK;
    private int pressedTextColor = Color.GRAY;
    private Dialog dialog;

    protected WheelPicker(Activity activity) {
        this.activity = activity;
        int padding = (int) (15 * activity.getResources().getDisplayMetrics().density);
        cancelButton = new TextView(activity);
        cancelButton.setText(android.R.string.cancel);
        cancelButton.setPadding(padding, padding, padding, padding);
        submitButton = new TextView(activity);
        submitButton.setText(android.R.string.ok);
        submitButton.setPadding(padding, padding, padding, padding);
        topLine = new View(activity);
        topLine.setBackgroundColor(0xFFDDDDDD);
        applyButtonColors();
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onSubmit();
            }
        });
    }

    /** Builds the wheels shown between the buttons. */
    protected abstract View makeCenterView();

    /** Called when the submit button is clicked, to hand the picked items to the listener. */
    public abstract void onSubmit();

    /** A wheel with this picker's text colour, line spacing and dividers. */
    protected WheelView createWheelView() {
        WheelView wheelView = new WheelView(activity);
        wheelView.setTextColor(textColor);
        wheelView.setLineSpaceMultiplier(lineSpaceMultiplier);
        wheelView.setDividerConfig(dividerConfig);
        return wheelView;
    }

    public void setLineSpaceMultiplier(float multiplier) {
        this.lineSpaceMultiplier = multiplier;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public void setDividerColor(int color) {
        dividerConfig.setColor(color);
    }

    public void setDividerConfig(WheelView.DividerConfig config) {
        this.dividerConfig = config == null ? new WheelView.DividerConfig() : config;
    }

    public void setCancelTextColor(int color) {
        this.cancelTextColor = color;
        applyButtonColors();
    }

    public void setSubmitTextColor(int color) {
        this.submitTextColor = color;
        applyButtonColors();
    }

    /** Text colour of a button while pressed. */
    public void setPressedTextColor(int color) {
        this.pressedTextColor = color;
        applyButtonColors();
    }

    public void setCancelVisible(boolean visible) {
        cancelButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTopLineVisible(boolean visible) {
        topLine.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTopLineColor(int color) {
        topLine.setBackgroundColor(color);
    }

    public TextView getSubmitButton() {
        return submitButton;
    }

    private void applyButtonColors() {
        int[][] states = {{android.R.attr.state_pressed}, {}};
        cancelButton.setTextColor(new ColorStateList(states, new int[]{pressedTextColor, cancelTextColor}));
        submitButton.setTextColor(new ColorStateList(states, new int[]{pressedTextColor, submitTextColor}));
    }

    public void show() {
        if (dialog == null) {
            dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(makeContentView());
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private View makeContentView() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout topBar = new LinearLayout(activity);
        topBar.setOrientation(LinearLayout.HORIZONTAL);
        topBar.addView(cancelButton);
        // In this stub, a blank weighted space sits between the cancel and submit buttons, whereas
        // the qqtheme ConfirmPopup puts a title text view in that spot.
        View space = new View(activity);
        topBar.addView(space, new LinearLayout.LayoutParams(0, 1, 1f));
        topBar.addView(submitButton);
        root.addView(topBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(topLine, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        root.addView(makeCenterView(), new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }
}

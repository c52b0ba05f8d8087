/*
 * A confirm/cancel dialog with optional title and cancel button that reports the pressed button,
 * with the dialog itself, to a DialogConfirmListener. Each constructor funnels into the
 * five-argument one.
 */
package com.app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.core.R;
import com.app.listener.DialogConfirmListener;

public class ConfirmDialog extends BaseDialog {
  protected TextView titleText;
  protected TextView contentText;
  private DialogConfirmListener listener;
  protected TextView cancelText;
  protected TextView confirmText;
  private boolean autoDismiss = true;
  private View.OnClickListener clickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // autoDismiss is true and is never changed here, so the dialog closes before the listener
      // runs. A listener that calls show() again reopens it. Without a listener, a tap only closes
      // the dialog.
      if (autoDismiss) {
        dismiss();
      }
      if (v.getId() == R.id.tv_confirm) {
        if (listener != null) {
          listener.confirm(ConfirmDialog.this);
        }
      } else if (v.getId() == R.id.tv_cancel) {
        if (listener != null) {
          listener.cancel(ConfirmDialog.this);
        }
      }
    }
  };

  public ConfirmDialog(Context context, String content) {
    // An empty title makes setTitleText return early, so no title row appears.
    this(context, R.style.base_dialog, "", content, false);
  }

  public ConfirmDialog(Context context, String title, String content) {
    this(context, R.style.base_dialog, title, content, false);
  }

  public ConfirmDialog(Context context, int themeResId, String content, boolean showCancel) {
    this(context, themeResId, "", content, showCancel);
  }

  public ConfirmDialog(Context context, int themeResId, String title, String content,
                       boolean showCancel) {
    super(context, themeResId);
    setContentView(R.layout.dialog_custom_confirm);
    Window window = getWindow();
    WindowManager.LayoutParams layoutParams = window.getAttributes();
    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    window.setAttributes(layoutParams);
    // Back press and outside touches are both disabled, so only the buttons can close the dialog.
    setCancelable(false);
    setCanceledOnTouchOutside(false);
    contentText = (TextView) findViewById(R.id.tv_content);
    contentText.setText(content);
    titleText = (TextView) findViewById(R.id.tv_title);
    cancelText = (TextView) findViewById(R.id.tv_cancel);
    confirmText = (TextView) findViewById(R.id.tv_confirm);

    // The cancel button and its divider are shown together, either here or by a non-empty
    // setCancelText.
    if (showCancel) {
      cancelText.setVisibility(View.VISIBLE);
      findViewById(R.id.view_line).setVisibility(View.VISIBLE);
    }
    setTitleText(title);
    cancelText.setOnClickListener(clickListener);
    confirmText.setOnClickListener(clickListener);

  }

  /**
   * Empty or null text is ignored. Any other text also makes the cancel button and divider
   * visible, even if the constructor hid them.
   */
  public void setCancelText(String cancelTxt) {
    if (!TextUtils.isEmpty(cancelTxt)) {
      cancelText.setText(cancelTxt);
      cancelText.setVisibility(View.VISIBLE);
      findViewById(R.id.view_line).setVisibility(View.VISIBLE);
    }

  }

  public void setConfirmText(String confirmTxt) {
    if (!TextUtils.isEmpty(confirmTxt))
      confirmText.setText(confirmTxt);
  }

  public void setTitleText(String title) {
    if (TextUtils.isEmpty(title))
      return;
    // Showing a title shrinks the body text to 12sp. An empty title leaves the body size and the
    // title hidden.
    contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
    titleText.setVisibility(View.VISIBLE);
    titleText.setText(title);
  }

  public void setListener(DialogConfirmListener listener) {
    this.listener = listener;
  }
}

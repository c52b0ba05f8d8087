/*
 * Shows a full-screen dialog with an optional title and content and two buttons, and reports taps
 * and dismissal to a GeneralDialogCallback together with an opaque data string. Each constructor
 * first calls setup, which inflates dialog_general, stretches the window to match its parent,
 * stores context, data and callback, and wires both buttons to one listener. The constructor then
 * fills or hides views. Each text, colour and visibility helper looks the view up by id and does
 * nothing if it is absent. A button click dismisses the dialog before the button's callback runs,
 * so onDismiss arrives ahead of onConfirmWithInput or onConfirm.
 */
package com.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.base.R;

public class GeneralDialog extends Dialog{

    private Context context;
    private GeneralDialogCallback callback;
    /**
     * Opaque value handed back unchanged to every callback; setData replaces it after
     * construction.
     */
    private String data;
    public GeneralDialog(Context context, String title, String content,  String confirmText, GeneralDialogCallback callback){
        // The full constructor shows its 4th argument on the confirm button, as its callers expect.
        this(context, title, content, confirmText, "", "", callback);
    }


    /**
     * An empty title or content hides that view, and empty button texts keep the layout's default
     * labels. cancelText is written to tv_confirm and confirmText to tv_cancel.
     */
    public GeneralDialog(Context context, String title,String content, String cancelText, String confirmText,String data, GeneralDialogCallback callback){
        super(context, R.style.base_dialog);
        setup(R.layout.dialog_general, context, data, callback);
        if (!TextUtils.isEmpty(title)){
            setViewText(R.id.tv_title, title);
            setViewVisibility(R.id.tv_title, View.VISIBLE);
        }else{
            setViewVisibility(R.id.tv_title, View.GONE);
        }

        if (!TextUtils.isEmpty(content)){
            setViewText(R.id.tv_content, content);
            setViewVisibility(R.id.tv_content, View.VISIBLE);
        }else{
            setViewVisibility(R.id.tv_content, View.GONE);
        }

        if (!TextUtils.isEmpty(cancelText)){
            setViewText(R.id.tv_confirm, cancelText);
        }

        if (!TextUtils.isEmpty(confirmText)){
            setViewText(R.id.tv_cancel, confirmText);
        }
    }


    /**
     * Single-button form: tv_cancel and the divider line are hidden, so only tv_confirm remains.
     * Title and content are set even when empty, and neither is hidden.
     */
    public GeneralDialog(Context context, String title, String content, String confirmText, String data,GeneralDialogCallback callback) {
        super(context, R.style.base_dialog);
        setup(R.layout.dialog_general, context, data, callback);
        setViewText(R.id.tv_title, title);
        setViewText(R.id.tv_content, content);
        setViewText(R.id.tv_confirm, confirmText);
        setViewVisibility(R.id.tv_cancel, View.GONE);
        setViewVisibility(R.id.view_line_split, View.GONE);
    }


    /**
     * Content-only form: the title is hidden and both buttons keep their layout labels.
     */
    public GeneralDialog(Context context, String content, String data, GeneralDialogCallback callback) {
        super(context, R.style.base_dialog);
        setup(R.layout.dialog_general, context, data, callback);
        setViewVisibility(R.id.tv_title, View.GONE);
        setViewText(R.id.tv_content, content);
    }



    /**
     * Must run before any setViewText call, because those calls find views in the layout inflated
     * here.
     */
    private void setup(int layoutResId, Context context, String data, GeneralDialogCallback callback) {
        setContentView(layoutResId);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;    //宽度
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;   //高度
        dialogWindow.setAttributes(lp);

        // Cancelling by the back key or an outside touch goes through dismiss. The callback then
        // gets onDismiss(data) but neither button method.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        this.context = context;
        this.data = data;
        this.callback = callback;
        setViewClickListener(R.id.tv_confirm, clickListener);
        setViewClickListener(R.id.tv_cancel, clickListener);
    }

    public void setConfirmText(String confirmText) {
        setViewText(R.id.tv_confirm, confirmText);
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setCancelText(String cancelText) {
        setViewText(R.id.tv_cancel, cancelText);
    }

    public void setConfirmTextColor(int color){
        setViewTextColor(R.id.tv_confirm, color);
    }

    public void setCancelTextColor(int color){
        setViewTextColor(R.id.tv_cancel, color);
    }

    public void setContentTextColor(int color){
        setViewTextColor(R.id.tv_content, color);
    }


    /**
     * findViewById returns null for ids not in the layout, and such calls are skipped instead of
     * throwing.
     */
    public void setViewText(int resId, String txt) {
        TextView txtView = (TextView) findViewById(resId);
        if (txtView != null) {
            txtView.setText(txt);
        }
    }
    public void setViewTextColor(int resId, int color) {
        TextView txtView = (TextView) findViewById(resId);
        if (txtView != null) {
            txtView.setTextColor(color);
        }
    }

    public void setViewVisibility(int resId, int visibility) {
        View view = findViewById(resId);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Dismisses first, so onDismiss(data) reaches the callback before the button-specific call.
     * tv_confirm passes the trimmed text of tv_content, or "" if that view is missing, to
     * onConfirmWithInput. tv_cancel calls onConfirm with only the data.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            dismiss();
            if (callback == null) {
                return;
            }
            if (v.getId() == R.id.tv_confirm) {
                TextView editView = ((TextView) findViewById(R.id.tv_content));
                callback.onConfirmWithInput(data, editView == null ? "" : editView.getText().toString().trim());
            } else if (v.getId() == R.id.tv_cancel) {
                callback.onConfirm(data);
            }
        }
    };


    protected void setViewClickListener(int resId, View.OnClickListener clickListener) {
        View view = this.findViewById(resId);
        if (view != null)
            view.setOnClickListener(clickListener);
    }


    /**
     * Every dismissal path reports onDismiss before the window is removed: either button, back key
     * or outside touch.
     */
    @Override
    public void dismiss() {
        if (callback != null){
            callback.onDismiss(data);
        }
        super.dismiss();
    }






    /**
     * onDismiss has an empty default, so implementers only have to supply the two button methods.
     */
    public interface GeneralDialogCallback {

        void onConfirmWithInput(String data, String text);

        void onConfirm(String data);

        default void onDismiss(String data){}

    }
}

/*
 * Shows the stored reply message for one numbered slot and lets the user switch that slot to a
 * text, image or audio reply. The slot comes from the widget's string parameter and is 1-based, so
 * "2" reads the second entry of the current user's respond messages. The content is shown and also
 * passed to the callback, so setCallBack must be called before onAfterCreate runs. Tapping the
 * text opens TransferDialog, and each choice hands the same slot to the matching controller screen
 * and then finishes.
 */
package com.cyretor.respond_chat.transfer_chat;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.app.activity.BaseWidget;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.Respond;
import com.app.presenter.BasePresenter;
import com.cyretor.editinfo.R;
import com.cyretor.respond_chat.AudioChatCallback;
import com.cyretor.respond_chat.RespondChatPresenter;
import com.cyretor.respond_chat.RespondChatView;

public class TransferChatWidget extends BaseWidget implements RespondChatView{
    private RespondChatPresenter presenter;
    private AudioChatCallback callBack;
    private String position;
    public TransferChatWidget(Context context) {
        super(context);
    }

    public TransferChatWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TransferChatWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_transfer_chat);

    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        position = getParamStr();

        // Subtracting one turns the slot into a list index, so the parameter must parse as a
        // number from 1 up to the list size.
        Respond respond = presenter.getUser2().getRespond_message().get(Integer.parseInt(position)-1);
        // A null entry at that index leaves the text unset and the callback uncalled.
        if(respond != null){
            setText(R.id.tv_edit, respond.getContent());
            callBack.showContent(respond.getContent());
        }
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setViewOnClick(R.id.tv_edit , clickListener);
    }

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            showDialog();
        }
    };


    /**
     * 显示弹窗
     */
    private void showDialog(){
        // Without a slot there is nothing to forward, so no dialog opens.
        if(TextUtils.isEmpty(position)){
            return;
        }
        TransferDialog dialog = new TransferDialog(getContext());
        dialog.setListener(new TransferDialog.ChoiceListener() {
            @Override
            public void onTextClick() {
                // The slot string is passed on unchanged, and finish runs after each open call.
                presenter.getController().openTextRespond(position);
                finish();
            }

            @Override
            public void onImageClick() {
                presenter.getController().openImageRespond(position);
                finish();
            }

            @Override
            public void onAudioClick() {
                presenter.getController().openAudioRespond(position);
                finish();
            }
        });
        dialog.show();
    }
    @Override
    public BasePresenter getPresenter() {
        // Created on first request and reused by onAfterCreate and by the dialog choices.
        if (presenter == null) {
            presenter = new RespondChatPresenter(this);
        }
        return presenter;
    }

    public void setCallBack(AudioChatCallback callBack) {
        this.callBack = callBack;
    }

    @Override
    public void refreshList() {

    }

    @Override
    public void showPendingPopup() {

    }
}

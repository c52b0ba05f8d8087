/*
 * Hosts the respond task list: it creates the presenter lazily, connects a recycler view to an
 * adapter that reads from that presenter, and reloads the list on every resume. When the user taps
 * a task that cannot be opened yet, it finds the last clickable unfinished task. It then shows a
 * dialog that names that task and offers an upload button carrying the task's URL, plus a dismiss
 * button.
 */
package com.cyretor.respond_chat;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.dialog.IntimacyDialog;
import com.app.model.protocol.bean.Button;
import com.app.model.protocol.bean.Respond;
import com.app.model.protocol.bean.TipPopup;
import com.app.presenter.BasePresenter;
import com.app.views.WLinearLayoutManager;
import com.cyretor.editinfo.R;

import java.util.ArrayList;
import java.util.List;

public class RespondChatWidget extends BaseWidget implements RespondChatView{

    private RecyclerView recyclerView;
    private RespondAdapter adapter;
    private RespondChatPresenter presenter;

    public RespondChatWidget(Context context) {
        super(context);
    }

    public RespondChatWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RespondChatWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_respond_chat);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new WLinearLayoutManager(getContext()));
        // The adapter is given the field that getPresenter fills, so getPresenter must have run
        // before this method.
        adapter = new RespondAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching again on each resume keeps the task statuses current when the widget is shown
        // again.
        presenter.loadRespondList();
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null)
            presenter = new RespondChatPresenter(this);
        return presenter;
    }

    @Override
    public void refreshList() {
        adapter.refreshData();
    }

    @Override
    public void showPendingPopup() {
        List<Respond> list = presenter.getResponds();
        int lastIndex = -1;
        // Last item that is clickable but not yet completed
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getCan_click() == 1 && list.get(i).getStatus() == 0) {
                lastIndex = i;
            }
        }
        // If no clickable task is unfinished, no popup is shown, for example when every clickable
        // task is under review or done.
        if (lastIndex == -1) {
            return;
        }
        showPopup(buildPopup(lastIndex));
    }

    private void showPopup(TipPopup popup) {
        IntimacyDialog dialog = new IntimacyDialog(getContext(), popup);
        dialog.show();
    }

    private TipPopup buildPopup(int lastIndex) {
        TipPopup popup = new TipPopup();
        ArrayList<Button> buttons = new ArrayList<>();
        Button buttonA = new Button();
        buttonA.setContent("马上上传");
        buttonA.setStyle("background");
        // The primary button is given the target task's URL, and the second button has none.
        buttonA.setClient_url(presenter.getRespond(lastIndex).getUrl());
        Button buttonB = new Button();
        buttonB.setContent("一会再去");
        buttonB.setStyle("close");
        buttons.add(buttonA);
        buttons.add(buttonB);
        popup.setButtons(buttons);
        popup.setTitle("温馨提示");
        popup.setShow_close(false);
        // The content is HTML markup: a grey instruction line followed by the target task's text
        // in bold.
        String value = "<font color=\"#666666\">请按照顺序编辑<br />请先</font>"
                + "<font color=\"#FF0064\"><b>" + presenter.getRespond(lastIndex).getContent() + "</b></font>";
        popup.setContent(value);
        return popup;
    }
}

/*
 * Holds the bound user's reply list, picks which entries start selected, and turns the selection
 * into a submit. bindUser must run first: it restores the positions saved by the last submit or
 * selects defaults, then stores the user that every other method reads. submit collects the
 * selected entries, saves their positions for next time and passes them to the listener.
 */
package com.cyretor.chat.respond;

import android.text.TextUtils;

import com.app.iview.BaseView;
import com.app.model.protocol.bean.Respond;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;
import com.app.util.SPManager;

import java.util.ArrayList;
import java.util.List;

public class RespondChatPresenter extends BasePresenter2 {
    private RespondSelectListener listener;
    private User user;
    /**
     * Counts entries with a status other than 2 that selectDefaults examined; it stays 0 when a
     * saved selection is restored.
     */
    private int invalidCount;

    public RespondChatPresenter(RespondSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public BaseView getIView() {
        return listener;
    }

    public void bindUser(User user) {
        String index = SPManager.getInstance().getString("last_time_select_chat", "");
        if (TextUtils.isEmpty(index)) {
            selectDefaults(user);
        } else {
            restoreSelection(user, index);
        }
        this.user = user;
    }

    // Restores the positions saved by submit(); falls back to the defaults when none of them is usable.
    public void restoreSelection(User user, String index) {
        try {
            // Example: a saved "0,3," splits into 0 and 3, because Java drops the trailing empty
            // piece; with three replies, 3 is unusable while 0 is selected if its status is 2.
            String[] array = index.split(",");
            int temIndex = 0;
            for (String s : array) {
                int i = Integer.parseInt(s);
                if (i >= user.getRespond_message().size() || user.getRespond_message().get(i).getStatus() != 2) {
                    temIndex++;
                } else {
                    user.getRespond_message().get(i).setSelect(true);
                }
            }
            // Defaults apply only when every saved position was unusable; a position beyond the
            // list counts as unusable. A parse error jumps to the catch, which keeps any
            // selections already made and skips the defaults.
            if (temIndex == array.length) {
                selectDefaults(user);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void selectDefaults(User user) {
        List<Respond> list = user.getRespond_message();
        int tem = 0;
        for (int i = 0; i < list.size(); i++) {
            // Stops once two entries are selected, so at most two defaults apply and later entries
            // go unexamined, including for invalidCount.
            if (tem > 1) {
                break;
            }
            // Example: statuses 2, 1, 2, 2, all with content, select entries 0 and 2, count 1 as
            // invalid and stop before entry 3.
            if (list.get(i).getStatus() != 2) {
                invalidCount++;
            } else {
                if (list.get(i).getDetail() == null) {
                    continue;
                }
                if (TextUtils.isEmpty(list.get(i).getDetail().getContent())) {
                    continue;
                }
                list.get(i).setSelect(true);
                tem++;
            }
        }
    }


    public List<Respond> getRespondMessages() {
        return user.getRespond_message();
    }

    public Respond getRespond(int postion) {
        // Returns null for a missing list or a position past its end, so callers must check the
        // result.
        if (user.getRespond_message() == null || user.getRespond_message().size() <= postion) {
            return null;
        }
        return user.getRespond_message().get(postion);
    }

    public void submit() {
        if(invalidCount == 5){
            listener.showToast("请先去编辑回复语");
        }else{
            ArrayList<Respond> values = new ArrayList<>();
            List<Respond> list = getRespondMessages();
            // Selected positions are saved as a comma separated list.
            String index = "";
            for(int i = 0; i< list.size(); i++){
                if(list.get(i).isSelect()){
                    values.add(list.get(i));
                    index += i + ",";
                }
            }
            // Nothing is saved when no entry is selected, so the previously saved positions remain
            // for the next bindUser.
            if(!TextUtils.isEmpty(index)){
                SPManager.getInstance().putString("last_time_select_chat", index);
            }
            // The list is passed on even when empty; the dialog decides what an empty selection
            // means.
            listener.submitSelected(values);
        }
    }
}

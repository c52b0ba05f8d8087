/*
 * Submits edited text as a "text" respond for the current chatId, with empty strings for the
 * remaining two string arguments. The callback casts the result to User and checks it with
 * handleProtocol. It then either reports success to the view or shows the server's error reason.
 * The widget sets chatId and the Respond after loading, before submitText can be reached.
 */
package com.cyretor.respond_chat.text_chat;

import com.app.controller.AccosstingController;
import com.app.controller.AppController;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Respond;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;
import com.app.view.BaseView;

public class TextChatPresenter extends BasePresenter2 {

    private TextChatView view;
    private AccosstingController controller;

    private String chatId;
    private Respond respond;

    public TextChatPresenter(TextChatView view) {
        this.view = view;
        controller = AppController.getAccosstingController();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void submitText(String content) {
        // The text goes as content unchanged, and emptiness is checked by the widget's click
        // listener rather than here.
        controller.submitRespond(chatId, "text", content,"","", new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleUser((User) object);
            }

            public void handleUser(User user) {
                // Only a true result from handleProtocol leads to the success or error-reason
                // branch.
                if (handleProtocol(user, true)) {
                    if (user.isErrorNone()) {
                        view.onSubmitSuccess();
                    } else {
                        view.showToast(user.getError_reason());
                    }
                }
            }
        });
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getChatId() {
        return chatId;
    }

    public Respond getRespond() {
        return respond;
    }

    public void setRespond(Respond respond) {
        this.respond = respond;
    }
}

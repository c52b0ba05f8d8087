/*
 * Small dialog payload of two strings, dialog_fr and content, both stored exactly as given, with
 * no defaults.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class ChatSimpleDialog implements Serializable {

    private String dialog_fr;
    private String content;

    public String getDialog_fr() {
        return dialog_fr;
    }

    public void setDialog_fr(String dialog_fr) {
        this.dialog_fr = dialog_fr;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

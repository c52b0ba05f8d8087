/*
 * Carries one notification's title, text, client URL, numeric id and push id as a serializable
 * form, with plain getters and setters and no checks.
 */
package com.app.model.form;

public class NotificationForm extends Form {

    private String client_url;
    private String content;
    private String title;
    /**
     * A primitive int, so an id never set or missing from the source reads as 0.
     */
    private int id;
    private String pushId;

    public String getClient_url() {
        return client_url;
    }

    public void setClient_url(String client_url) {
        this.client_url = client_url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }
}

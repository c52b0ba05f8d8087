/*
 * Plain bean for the JSON held in a chat message's content string, which Chat.getContentObject
 * parses into it.
 */
package com.app.model.protocol.bean;

public class Content {

    private String content;
    private String sub_title_prefix;
    private String fr;
    private long double_profit_expired_at;
    private String progress_bar_content;


    /**
     * Fills only content. The no-argument constructor below leaves every field null or 0 for a
     * parser or the setters to fill.
     */
    public Content(String content) {
        this.content = content;
    }

    public Content() {

    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSub_title_prefix() {
        return sub_title_prefix;
    }

    public void setSub_title_prefix(String sub_title_prefix) {
        this.sub_title_prefix = sub_title_prefix;
    }

    public String getFr() {
        return fr;
    }

    public void setFr(String fr) {
        this.fr = fr;
    }

    public long getDouble_profit_expired_at() {
        return double_profit_expired_at;
    }

    public void setDouble_profit_expired_at(long double_profit_expired_at) {
        this.double_profit_expired_at = double_profit_expired_at;
    }

    public String getProgress_bar_content() {
        return progress_bar_content;
    }

    public void setProgress_bar_content(String progress_bar_content) {
        this.progress_bar_content = progress_bar_content;
    }
}

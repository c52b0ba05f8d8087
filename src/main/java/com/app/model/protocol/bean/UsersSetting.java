/*
 * Holds audio and video prices, each twice: as an int and as a display text, with plain accessors
 * over BaseProtocol.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class UsersSetting extends BaseProtocol {

    /**
     * The int and its text form have separate setters, so nothing here keeps audio_price and
     * audio_price_text in step. The same holds for video_price and video_price_text.
     */
    private int audio_price;
    private String audio_price_text;
    private int video_price;
    private String video_price_text;

    public int getAudio_price() {
        return audio_price;
    }

    public void setAudio_price(int audio_price) {
        this.audio_price = audio_price;
    }

    public String getAudio_price_text() {
        return audio_price_text;
    }

    public void setAudio_price_text(String audio_price_text) {
        this.audio_price_text = audio_price_text;
    }

    public int getVideo_price() {
        return video_price;
    }

    public void setVideo_price(int video_price) {
        this.video_price = video_price;
    }

    public String getVideo_price_text() {
        return video_price_text;
    }

    public void setVideo_price_text(String video_price_text) {
        this.video_price_text = video_price_text;
    }
}

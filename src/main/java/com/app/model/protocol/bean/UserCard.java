/*
 * Holds one user's card data: identity, profile text, media, verification statuses and online
 * state. Each field has a getter and setter, and there is no other logic. Several values a reader
 * might expect to be numbers, such as age, height and distance, are strings, so they stay as
 * given. The lists of MonologueAudio and Album are stored by reference and are null until set.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;
import java.util.List;

public class UserCard implements Serializable {

    /**
     * age is a String, so code that sorts or compares ages must parse it first. An unset age is
     * null, not 0.
     */
    private String age;
    private int id;
    /**
     * audio_duration, audio_status and audio_url describe one audio entry that sits beside the
     * audios list. Nothing here keeps them consistent with that list.
     */
    private int audio_duration;
    /**
     * audio_status is an int code with a matching audio_status_text. The two are set separately,
     * so readers should not assume the text follows the code.
     */
    private int audio_status;
    private String nickname;
    private String avatar_url;
    private String cover_url;
    /**
     * sex is an int code that defaults to 0. Unlike UserTotal.isMan, this class has no helper for
     * it, so callers compare the values themselves.
     */
    private int sex;
    private boolean vip;
    /**
     * id_card_status and real_person_status are separate int codes, and both read 0 when unset.
     */
    private int id_card_status;
    private int real_person_status;
    /**
     * height is text, and height_text is a second text form. Each has its own setter, so the two
     * can differ.
     */
    private String height;
    private String audio_url;
    private String height_text;
    private String audio_status_text;
    private String monologue;
    /**
     * Defaults to false when never set.
     */
    private boolean hidden_card;
    /**
     * distance is text, so it stays as given and is not used for arithmetic here.
     */
    private String distance;
    /**
     * Stored and returned by reference, so edits made to the returned list change this card's
     * list. albums behaves the same way.
     */
    private List<MonologueAudio> audios;
    private String occupation;
    private List<Album> albums;
    private String degree;
    private String location_description;
    /**
     * online is an int rather than a boolean, so it can hold more than two states. It reads 0 when
     * unset.
     */
    private int online;

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAudio_duration() {
        return audio_duration;
    }

    public void setAudio_duration(int audio_duration) {
        this.audio_duration = audio_duration;
    }

    public int getAudio_status() {
        return audio_status;
    }

    public void setAudio_status(int audio_status) {
        this.audio_status = audio_status;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public int getId_card_status() {
        return id_card_status;
    }

    public void setId_card_status(int id_card_status) {
        this.id_card_status = id_card_status;
    }

    public int getReal_person_status() {
        return real_person_status;
    }

    public void setReal_person_status(int real_person_status) {
        this.real_person_status = real_person_status;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public String getHeight_text() {
        return height_text;
    }

    public void setHeight_text(String height_text) {
        this.height_text = height_text;
    }

    public String getAudio_status_text() {
        return audio_status_text;
    }

    public void setAudio_status_text(String audio_status_text) {
        this.audio_status_text = audio_status_text;
    }

    public String getMonologue() {
        return monologue;
    }

    public void setMonologue(String monologue) {
        this.monologue = monologue;
    }

    public boolean isHidden_card() {
        return hidden_card;
    }

    public void setHidden_card(boolean hidden_card) {
        this.hidden_card = hidden_card;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public List<MonologueAudio> getAudios() {
        return audios;
    }

    public void setAudios(List<MonologueAudio> audios) {
        this.audios = audios;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public List<Album> getAlbums() {
        return albums;
    }

    public void setAlbums(List<Album> albums) {
        this.albums = albums;
    }

    public String getDegree() {
        return degree;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public String getLocation_description() {
        return location_description;
    }

    public void setLocation_description(String location_description) {
        this.location_description = location_description;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }
}

/*
 * Option catalogue for editing a profile: hometown places and the current city and province, two
 * tag groups, voice setup status and durations, price ladders for voice and video, occupation
 * groups, and pick lists for age, constellation, height, weight, education, marriage and income.
 * The nested Price and MainJob types describe one price step and one occupation group, and both
 * are Serializable like the rest of the data. The class only stores values, and no method checks
 * that min_duration is at most max_duration or that the price lists are in any order.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Hometown;
import com.app.model.protocol.bean.UserTag;
import java.io.Serializable;
import java.util.List;

/**
 * 资料编辑的选项: 家乡、标签、语音/视频价格、职业等.
 */
public class UserOptionP extends BaseProtocol {

    /**
     * Hometown entries offered for picking. city_name and province_name separately hold the names
     * that are set now, as plain strings.
     */
    private List<Hometown> hometown;
    private String city_name;
    private String province_name;
    /**
     * Numeric voice setup status, paired with audio_status_text for display. The codes are not
     * defined in this class, and an unset value reads as 0.
     */
    private int audio_status;
    private String audio_status_text;
    /**
     * personal_tags and tours share the UserTag type, so both groups have the same shape.
     */
    private UserTag personal_tags;
    private UserTag tours;
    /**
     * Voice tag choices as plain strings.
     */
    private List<String> audio_tag_options;
    /**
     * min_duration and max_duration are bounds held as ints with no unit stated here. Both default
     * to 0 when absent, which would make the range empty.
     */
    private int min_duration;
    private int max_duration;
    /**
     * Voice and video keep separate Price lists, and each has its own tip text,
     * exceed_max_price_tip for voice and video_exceed_max_price_tip for video.
     */
    private List<Price> audio_prices;
    private List<Price> video_prices;
    private String exceed_max_price_tip;
    private String video_exceed_max_price_tip;
    /**
     * Occupations are grouped: each MainJob has a title and its own list of job names.
     */
    private List<MainJob> occupations;
    /**
     * Each pick list from here on is a list of display strings only, with no ids or numeric ranges
     * attached.
     */
    private List<String> age;
    private List<String> constellation;
    private List<String> height;
    private List<String> weight;
    private List<String> education;
    private List<String> marriage;
    private List<String> income;

    public List<Hometown> getHometown() {
        return hometown;
    }

    public void setHometown(List<Hometown> hometown) {
        this.hometown = hometown;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getProvince_name() {
        return province_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public int getAudio_status() {
        return audio_status;
    }

    public void setAudio_status(int audio_status) {
        this.audio_status = audio_status;
    }

    public String getAudio_status_text() {
        return audio_status_text;
    }

    public void setAudio_status_text(String audio_status_text) {
        this.audio_status_text = audio_status_text;
    }

    public UserTag getPersonal_tags() {
        return personal_tags;
    }

    public void setPersonal_tags(UserTag personal_tags) {
        this.personal_tags = personal_tags;
    }

    public UserTag getTours() {
        return tours;
    }

    public void setTours(UserTag tours) {
        this.tours = tours;
    }

    public List<String> getAudio_tag_options() {
        return audio_tag_options;
    }

    public void setAudio_tag_options(List<String> audio_tag_options) {
        this.audio_tag_options = audio_tag_options;
    }

    public int getMin_duration() {
        return min_duration;
    }

    public void setMin_duration(int min_duration) {
        this.min_duration = min_duration;
    }

    public int getMax_duration() {
        return max_duration;
    }

    public void setMax_duration(int max_duration) {
        this.max_duration = max_duration;
    }

    public List<Price> getAudio_prices() {
        return audio_prices;
    }

    public void setAudio_prices(List<Price> audio_prices) {
        this.audio_prices = audio_prices;
    }

    public List<Price> getVideo_prices() {
        return video_prices;
    }

    public void setVideo_prices(List<Price> video_prices) {
        this.video_prices = video_prices;
    }

    public String getExceed_max_price_tip() {
        return exceed_max_price_tip;
    }

    public void setExceed_max_price_tip(String exceed_max_price_tip) {
        this.exceed_max_price_tip = exceed_max_price_tip;
    }

    public String getVideo_exceed_max_price_tip() {
        return video_exceed_max_price_tip;
    }

    public void setVideo_exceed_max_price_tip(String video_exceed_max_price_tip) {
        this.video_exceed_max_price_tip = video_exceed_max_price_tip;
    }

    public List<MainJob> getOccupations() {
        return occupations;
    }

    public void setOccupations(List<MainJob> occupations) {
        this.occupations = occupations;
    }

    public List<String> getAge() {
        return age;
    }

    public void setAge(List<String> age) {
        this.age = age;
    }

    public List<String> getConstellation() {
        return constellation;
    }

    public void setConstellation(List<String> constellation) {
        this.constellation = constellation;
    }

    public List<String> getHeight() {
        return height;
    }

    public void setHeight(List<String> height) {
        this.height = height;
    }

    public List<String> getWeight() {
        return weight;
    }

    public void setWeight(List<String> weight) {
        this.weight = weight;
    }

    public List<String> getEducation() {
        return education;
    }

    public void setEducation(List<String> education) {
        this.education = education;
    }

    public List<String> getMarriage() {
        return marriage;
    }

    public void setMarriage(List<String> marriage) {
        this.marriage = marriage;
    }

    public List<String> getIncome() {
        return income;
    }

    public void setIncome(List<String> income) {
        this.income = income;
    }

    /**
     * One step of a price ladder: an int price, its display text and a level number. The level is
     * stored as given and is not tied to the step's position in the list.
     */
    public static class Price implements Serializable {

        private String price_text;
        private int price;
        private int level;

        public String getPrice_text() {
            return price_text;
        }

        public void setPrice_text(String price_text) {
            this.price_text = price_text;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }
    }

    /**
     * One occupation group. select is a mutable boolean kept with the data, so setting it changes
     * the same instance that the occupations list holds.
     */
    public static class MainJob implements Serializable {

        private boolean select;
        private List<String> jobs;
        private String job_title;

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public List<String> getJobs() {
            return jobs;
        }

        public void setJobs(List<String> jobs) {
            this.jobs = jobs;
        }

        public String getJob_title() {
            return job_title;
        }

        public void setJob_title(String job_title) {
            this.job_title = job_title;
        }
    }
}

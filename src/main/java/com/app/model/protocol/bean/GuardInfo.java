/*
 * Describes one guard relationship entry: the other user's profile pieces, a progress pair of
 * molecule over denominator, guard status and days, intimacy figures with their display texts,
 * noble marks and a button list. Fields are filled and read through plain accessors, and nothing
 * here computes one value from another. Static members give status numbers 0 to 2 and the two
 * string keys guard_me and my_guard.
 */
package com.app.model.protocol.bean;

import java.util.List;

public class GuardInfo {

    private int id;
    private String avatar_url;
    private String nickname;
    private int molecule;//分子
    /**
     * The pair is stored raw and no ratio is computed here; any division must handle a denominator
     * of 0, which is also its value when unset.
     */
    private int denominator;//分母
    private String describe;
    private int sex;
    private String click_url;
    /**
     * Held as a bare int; this class never checks it against the GUARDING constants.
     */
    private int guard_status;
    private int guard_days;//守护天数
    private String other_avatar_url;// 和对方的头像
    private int age;
    private String tag_url;
    private int anonymous_status;
    private String title_url;
    private int guardian;
    /**
     * Stays null until set; the getter returns the stored list itself.
     */
    private List<Button> buttons;
    private String description;
    private String title;
    /**
     * The numeric intimacy travels with intimacy_text, score_text and upgrade_score_text, which
     * are stored separately and never derived from it here.
     */
    private double intimacy;
    private String intimacy_text;
    private String upgrade_score_text;
    private String score_text;

    /**
     * noble and noble_icon_url are set independently, so a true flag does not guarantee an icon
     * URL.
     */
    private boolean noble;
    private String noble_icon_url;

    /**
     * No initializer, so GUARDING holds 0, which keeps it distinct from GUARDING_KNIGHT at 1 and
     * GUARDED_KNIGHT at 2. None of these statics is final, so any code can reassign them for the
     * whole process.
     */
    public static int GUARDING;// 守护中
    public static int GUARDING_KNIGHT= 1;// 骑士守护中
    public static int GUARDED_KNIGHT = 2;// 骑士被守护

    /**
     * These two keys are plain static Strings shared by all instances and not tied to any field of
     * this class.
     */
    public static String GUARD_ME= "guard_me";// 守护我的
    public static String MY_GUARD= "my_guard";// 我守护的

    public String getOther_avatar_url() {
        return other_avatar_url;
    }

    public void setOther_avatar_url(String other_avatar_url) {
        this.other_avatar_url = other_avatar_url;
    }

    public int getGuardian() {
        return guardian;
    }

    public void setGuardian(int guardian) {
        this.guardian = guardian;
    }

    public List<Button> getButtons() {
        return buttons;
    }

    public void setButtons(List<Button> buttons) {
        this.buttons = buttons;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle_url() {
        return title_url;
    }

    public void setTitle_url(String title_url) {
        this.title_url = title_url;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getTag_url() {
        return tag_url;
    }

    public void setTag_url(String tag_url) {
        this.tag_url = tag_url;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getMolecule() {
        return molecule;
    }

    public void setMolecule(int molecule) {
        this.molecule = molecule;
    }

    public int getDenominator() {
        return denominator;
    }

    public void setDenominator(int denominator) {
        this.denominator = denominator;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getClick_url() {
        return click_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }

    public int getGuard_days() {
        return guard_days;
    }

    public void setGuard_days(int guard_days) {
        this.guard_days = guard_days;
    }

    public int getGuard_status() {
        return guard_status;
    }

    public void setGuard_status(int guard_status) {
        this.guard_status = guard_status;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public boolean isNoble() {
        return noble;
    }

    public void setNoble(boolean noble) {
        this.noble = noble;
    }

    public String getNoble_icon_url() {
        return noble_icon_url;
    }

    public void setNoble_icon_url(String noble_icon_url) {
        this.noble_icon_url = noble_icon_url;
    }

    public int getAnonymous_status() {
        return anonymous_status;
    }

    public void setAnonymous_status(int anonymous_status) {
        this.anonymous_status = anonymous_status;
    }

    public double getIntimacy() {
        return intimacy;
    }

    public void setIntimacy(double intimacy) {
        this.intimacy = intimacy;
    }

    public String getScore_text() {
        return score_text;
    }

    public void setScore_text(String score_text) {
        this.score_text = score_text;
    }

    public String getUpgrade_score_text() {
        return upgrade_score_text;
    }

    public void setUpgrade_score_text(String upgrade_score_text) {
        this.upgrade_score_text = upgrade_score_text;
    }

    public String getIntimacy_text() {
        return intimacy_text;
    }

    public void setIntimacy_text(String intimacy_text) {
        this.intimacy_text = intimacy_text;
    }
}

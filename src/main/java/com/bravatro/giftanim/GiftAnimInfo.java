/*
 * Holds the data for one gift animation: which gift and how many, who sent it, its icon, thumbnail
 * and animation URLs, frame count, description, premium flag and rank, plus playback state
 * (duration, repeat flag, repeat count and a finished flag) that callers change through setters.
 * The eleven-argument constructor fills only the descriptive fields, so playback state keeps its
 * defaults until set.
 */
package com.bravatro.giftanim;

public class GiftAnimInfo {

    private String giftName;
    private String iconUrl;
    private int giftId;
    private int count;
    private String senderName;
    private String thumbUrl;
    private boolean premium;
    private int rank;
    private String animUrl;
    private int frames;
    private long durationMillis;
    private String description;
    private boolean repeat;
    /**
     * Starts false in both constructors; only setFinished changes it.
     */
    private boolean finished = false;
    /**
     * Defaults to 1 in both constructors; setRepeatCount stores any int, including zero or
     * negatives, without checks.
     */
    private int repeatCount = 1;

    public GiftAnimInfo() {
    }

    /**
     * Leaves durationMillis at 0, repeat and finished false and repeatCount 1, so playback
     * settings must be applied with the setters afterwards.
     */
    public GiftAnimInfo(String giftName, String iconUrl, int giftId, int count, String senderName, String thumbUrl, String animUrl, int frames, String description, boolean premium, int rank) {
        this.giftName = giftName;
        this.iconUrl = iconUrl;
        this.giftId = giftId;
        this.count = count;
        this.senderName = senderName;
        this.thumbUrl = thumbUrl;
        this.animUrl = animUrl;
        this.frames = frames;
        this.description = description;
        this.premium = premium;
        this.rank = rank;
    }

    public String getGiftName() {
        return giftName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getCount() {
        return count;
    }

    public int getFrames() {
        return frames;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getAnimUrl() {
        return animUrl;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public boolean getRepeat() {
        return repeat;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public long getDurationMillis() {
        return durationMillis;
    }

    public void setDurationMillis(long durationMillis) {
        this.durationMillis = durationMillis;
    }

    public String getSenderName() {
        return senderName;
    }

    public boolean getPremium() {
        return premium;
    }

    public boolean getFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public String getDescription() {
        return description;
    }

    public int getRank() {
        return rank;
    }

    /**
     * Rank is the only constructor-set field that can be changed later.
     */
    public void setRank(int rank) {
        this.rank = rank;
    }
}

/*
 * Carries one received gift animation: the GiftAnimInfo fields plus sender and receiver ids, a
 * highlight string and its own count. The constructor hands the gift and sender data to the
 * parent, filling three numeric slots with zero, and keeps a local copy of the count.
 */
package com.bravatro.giftanim;

/**
 * 一次收到的礼物动画: GiftAnimInfo 加上送礼人/收礼人 id、送礼人头像和高亮文字
 */
public class GiftAnimationItem extends GiftAnimInfo {

    private final int senderId;
    private final int receiverId;
    private final String highlight;
    private int count;

    /**
     * @param premium 非普通礼物, 有 svga 时全屏播放
     */
    public GiftAnimationItem(String senderName, String senderAvatar, int senderId, int receiverId,
                             String giftName, String giftImage, String svgaUrl, int count,
                             String content, boolean premium, String highlight) {
        super(giftName, giftImage, 0, count, senderName, senderAvatar, svgaUrl, 0, content, premium, 0);
        this.senderId = senderId;
        this.receiverId = receiverId;
        this.highlight = highlight;
        this.count = count;
    }

    public int getSenderId() {
        return senderId;
    }

    public int getReceiverId() {
        return receiverId;
    }

    public String getHighlight() {
        return highlight;
    }

    /**
     * Reads the local field, so setCount changes what callers see without touching the count that
     * was given to the parent.
     */
    @Override
    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}

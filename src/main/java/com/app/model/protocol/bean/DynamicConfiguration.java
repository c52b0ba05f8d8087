/*
 * Upload limits for posting: the minimum and maximum video duration and the largest number of
 * images. All three are ints that default to 0 when unset, and no unit is stated for the
 * durations.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class DynamicConfiguration extends BaseProtocol {

    private int min_video_duration;
    private int max_image_num;
    private int max_video_duration;

    public int getMin_video_duration() {
        return min_video_duration;
    }

    public void setMin_video_duration(int min_video_duration) {
        this.min_video_duration = min_video_duration;
    }

    public int getMax_image_num() {
        return max_image_num;
    }

    public void setMax_image_num(int max_image_num) {
        this.max_image_num = max_image_num;
    }

    public int getMax_video_duration() {
        return max_video_duration;
    }

    public void setMax_video_duration(int max_video_duration) {
        this.max_video_duration = max_video_duration;
    }
}

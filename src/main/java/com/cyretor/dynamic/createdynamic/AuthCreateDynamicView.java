/*
 * Callbacks the presenter uses to drive the post screen: publish success and failure, media
 * clicks, list changes and removals, and configuration loading. The widget implements them.
 */
package com.cyretor.dynamic.createdynamic;

import com.app.iview.BaseView;
import com.app.model.protocol.bean.Dynamic;

public interface AuthCreateDynamicView extends BaseView {

    /**
     * 发布成功的回调
     */
    void onPublishSuccess(Dynamic dynamic);

    /**
     * 媒体项点击的回调
     */
    void onMediaClick(int position);

    /**
     * 图片视频列表数据更新后的 回调
     */
    void onMediaListChanged(boolean mMediaListIsZero);

    /**
     * 发布失败的回调
     */
    void onPublishError();

    /**
     * 媒体列表数据删除后的 回调
     */
    void onMediaRemoved(int position);

    /**
     * 获取媒体配置的回调
     */
    void onConfigLoaded();
}

/*
 * Callback interface with one method, given the clicked ad's Fish.
 */
package com.app.presenter;

import com.app.model.protocol.bean.Fish;

/**
 * 广告点击回调
 */
public interface AdClickListener {

    void onAdClick(Fish fish);
}

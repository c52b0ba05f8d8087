/*
 * Declares view callbacks for finished data loads and chat-up results.
 */
package com.cyretor.contract;

import com.app.iview.BaseView;

public interface NearbyContract extends BaseView {

    void onDataFinished();

    void onChatUp(boolean hasRing, int position);
}

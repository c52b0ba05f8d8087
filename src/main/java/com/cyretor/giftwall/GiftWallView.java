/*
 * Callback the gift wall presenter invokes after a successful load, passing whether its gift list
 * is empty.
 */
package com.cyretor.giftwall;

import com.app.iview.BaseView;

public interface GiftWallView extends BaseView {

    void onDataChanged(boolean empty);

}

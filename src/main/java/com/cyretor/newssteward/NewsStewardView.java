/*
 * Marker view interface for the assistant settings screen that adds no methods to BaseView.
 */
package com.cyretor.newssteward;

import com.app.iview.BaseView;

public interface NewsStewardView extends BaseView {
}

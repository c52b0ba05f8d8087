/*
 * Marker view interface for the monologue screen; it adds nothing to BaseView.
 */
package com.cyretor.subinfo.monologue;

import com.app.iview.BaseView;

public interface MonologueView extends BaseView {
}

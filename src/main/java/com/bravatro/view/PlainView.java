/*
 * Base view contract with no extra callbacks, for presenters that need only the shared ones.
 */
package com.bravatro.view;

import com.app.view.BaseView;

public interface PlainView extends BaseView {

}

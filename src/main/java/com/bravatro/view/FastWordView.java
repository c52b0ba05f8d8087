/*
 * Callbacks for a quick-reply picker: redraw after loading and react to a chosen item.
 */
package com.bravatro.view;

import com.app.view.BaseView;

public interface FastWordView extends BaseView {

    void refreshFastWords();
    void onItemSelected(int position);
}

/*
 * View contract that the profile-completion presenter calls back into.
 */
package com.cyretor.perfect;

import com.app.iview.BaseView;

public interface PerfectView extends BaseView {

    void showPerfectData();

    void getOptionSuccess();

    void onUploadDone();
}

/*
 * Callbacks for step pages to report a finished step or flow.
 */
package com.cyretor.perfect;

public interface PerfectStepListener {

    void onItemFinished();

    void onAllFinished();
}

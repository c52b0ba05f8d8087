// Stand-in for SmartRefreshLayout (no registry serves it as a jar): the refresh layout's API under
// the scrambled name the code uses; api.RefreshLayout is the same thing under its plain name.
package com.scwang.smart.refresh.layout.jw;

import com.scwang.smart.refresh.layout.gd.lo;
import com.scwang.smart.refresh.layout.gd.nc;

public interface rh {

    /** Ends the refresh state; the code calls it when any request is done, so a load-more ends too. */
    rh gd();

    /** Ends the load-more state and closes load-more: the last page was reached. */
    rh rh();

    /** Ends the load-more state and opens load-more again for the next page. */
    rh rx();

    /** Turns pull-to-refresh on or off. */
    rh gd(boolean enabled);

    /** Turns pull-up load-more on or off. */
    rh rk(boolean enabled);

    /** Sets the listener told when a pull-down refresh starts. */
    rh jw(nc listener);

    /** Sets the listener told when a refresh or a load-more starts. */
    rh jw(lo listener);
}

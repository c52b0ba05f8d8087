// Stand-in for the dueeeke player's control component (no registry serves the player as a jar):
// a view that follows the player's states.
package com.dueeeke.videoplayer.controller;

import android.view.View;

public interface IControlComponent {

    void attach(BaseVideoController controller);

    View getView();

    /** VideoView.STATE_* */
    void onPlayStateChanged(int playState);

    /** VideoView.PLAYER_* */
    void onPlayerStateChanged(int playerState);
}

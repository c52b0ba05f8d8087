/*
 * Hosts the user's album screen. The layout's widget view is cast to MyAlbumWidget, started with
 * this activity and kept in a field, and after creation the screen gets its title and a back icon
 * that finishes it.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.listener.ViewClickListener;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.cyretor.album.MyAlbumWidget;
import com.bravatro.assemble.R;

public class AlbumActivity extends BaseActivity {

    /**
     * Assigned in onCreateWidget; onAfterCreate reads it to decide whether to add the title bar
     * items.
     */
    private MyAlbumWidget albumWidget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_album);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, android.R.color.white, false);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        albumWidget = (MyAlbumWidget) findViewById(R.id.widget);
        albumWidget.start(this);
        return albumWidget;
    }


    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // Title and back icon are added only when onCreateWidget has already stored the widget;
        // while the field is null the bar stays bare.
        if (albumWidget != null) {
            setTitle(R.string.my_album);
            setLeftPic(R.mipmap.icon_back_black, new ViewClickListener() {
                @Override
                public void onViewClick(View v) {
                    finish();
                }
            });
        }
    }

}

/*
 * Provides the album2 widget under the album package name for the album screen. All three
 * constructors forward to the parent and add no state.
 */
package com.cyretor.album;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 相册管理 (AlbumActivity)：album2.MyAlbumWidget 的另一个名字
 */
public class MyAlbumWidget extends com.cyretor.album2.MyAlbumWidget {

    public MyAlbumWidget(Context context) {
        super(context);
    }

    public MyAlbumWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyAlbumWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

// Stand-in for the picture selector's preview screen (no registry serves the selector as a
// jar): shows the given items one at a time from the given position; a tap shows the next, the
// last tap closes it.
package com.luck.picture.lib;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PictureExternalPreviewActivity extends Activity {

    private List<LocalMedia> medias;
    private int position;
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        medias = getIntent().getParcelableArrayListExtra(PictureConfig.EXTRA_PREVIEW_SELECT_LIST);
        if (medias == null) {
            medias = new ArrayList<>();
        }
        position = getIntent().getIntExtra(PictureConfig.EXTRA_POSITION, 0);
        imageView = new ImageView(this);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                position++;
                if (position >= medias.size()) {
                    finish();
                } else {
                    show();
                }
            }
        });
        setContentView(imageView);
        if (position < 0 || position >= medias.size()) {
            finish();
            return;
        }
        show();
    }

    private void show() {
        LocalMedia media = medias.get(position);
        String path = media.getCutPath() != null ? media.getCutPath() : media.getPath();
        Glide.with(this).load(path).into(imageView);
    }
}

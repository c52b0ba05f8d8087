/*
 * Extends the link dialog with a poster showing the user's nickname and id. Sharing renders that
 * view into a PNG and inserts it into the shared images collection through MediaStore. It then
 * sends the returned content Uri together with the invite text. If any step of saving fails, it
 * falls back to the parent's text-only share. The parent constructor runs first with the poster
 * layout, so the link, the buttons and the click handling come from it, and the poster texts are
 * filled in afterwards.
 */
package com.cyretor.share;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.app.base.R;
import com.app.model.BaseRuntimeData;
import com.app.util.MLog;

import java.io.OutputStream;

/**
 * 分享邀请海报: 海报上有本人昵称、id 与邀请链接, 分享时画成图片 (存入相册) 发出; 也可复制链接.
 */
public class PosterShareDialog extends LinkShareDialog {

    /**
     * The layout container that drawPoster captures. It is looked up once in the constructor.
     */
    private View posterView;

    public PosterShareDialog(Context context, String shareType) {
        super(context, shareType, R.layout.dialog_share_poster);
        posterView = findViewById(R.id.ll_poster);
        ((TextView) findViewById(R.id.tv_poster_name)).setText(BaseRuntimeData.getInstance().getUser().getNickname());
        ((TextView) findViewById(R.id.tv_poster_id)).setText(getContext().getString(R.string.share_poster_id,
                BaseRuntimeData.getInstance().getUser().getId()));
    }

    /**
     * 海报图片与链接文字; 图片存不下时只分享文字
     */
    @Override
    protected void share() {
        Uri uri = savePoster();
        // A null Uri means the insert, the opening of the stream, or the drawing failed. The
        // parent then shares the text and link alone.
        if (uri == null) {
            super.share();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_TEXT, getShareText());
        // Without this flag, the receiving app could not read the content Uri it is handed.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startChooser(intent);
    }

    public Bitmap drawPoster() {
        int width = posterView.getWidth();
        int height = posterView.getHeight();
        // Before the dialog has been laid out, the view reports a size of 0. Measuring with
        // UNSPECIFIED gives the poster its natural size, and layout at the origin gives draw real
        // bounds. If the size is still zero, createBitmap throws, and savePoster catches that.
        if (width <= 0 || height <= 0) {
            posterView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            width = posterView.getMeasuredWidth();
            height = posterView.getMeasuredHeight();
            posterView.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        posterView.draw(new Canvas(bitmap));
        return bitmap;
    }

    private Uri savePoster() {
        ContentValues values = new ContentValues();
        // The millisecond timestamp keeps each saved poster's file name distinct.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "invite_" + System.currentTimeMillis() + ".png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        try {
            // insert returns null when the media row cannot be created. That case is treated like
            // any other failure.
            Uri uri = getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return null;
            }
            OutputStream out = getContext().getContentResolver().openOutputStream(uri);
            if (out == null) {
                return null;
            }
            try {
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                drawPoster().compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                // The finally block closes the stream even when drawing or compressing throws. The
                // exception still reaches the catch below.
                out.close();
            }
            return uri;
        } catch (Exception e) {
            MLog.e("PosterShareDialog", "save poster: " + e);
            return null;
        }
    }
}

/*
 * Supplies drawables for Html.fromHtml img tags in one TextView. Sources without an http prefix
 * resolve to a mipmap resource, then a drawable resource. http sources return an empty
 * LevelListDrawable at once and start DownloadUtil. When the file arrives, it is decoded on the
 * view's thread and becomes level 1 of that holder, and the text is set again so layout uses the
 * new bounds. fitLine scales each image to the line height.
 */
package com.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.callback.ActionCallback;

/**
 * Html.fromHtml 的 <img> 图片: src 为资源名时取本地 drawable/mipmap, 为网址时下载后刷新文字。
 * 图片高度与文字行高一致。
 */
public class HtmlImageGetter implements Html.ImageGetter {
    private final TextView textView;

    public HtmlImageGetter(TextView textView) {
        this.textView = textView;
    }

    @Override
    public Drawable getDrawable(String source) {
        if (TextUtils.isEmpty(source)) {
            return null;
        }
        Context context = textView.getContext();
        if (!source.startsWith("http")) {
            int id = context.getResources().getIdentifier(source, "mipmap", context.getPackageName());
            if (id == 0) {
                id = context.getResources().getIdentifier(source, "drawable", context.getPackageName());
            }
            if (id == 0) {
                return null;
            }
            Drawable drawable = context.getResources().getDrawable(id);
            fitLine(drawable);
            return drawable;
        }
        final LevelListDrawable holder = new LevelListDrawable();
        // Zero bounds keep the placeholder from taking space until the image loads.
        holder.setBounds(0, 0, 0, 0);
        DownloadUtil.load(source, new ActionCallback() {
            @Override
            public void weexCallback(final String path, JSONObject param) {
                // A failed download leaves the placeholder at zero size.
                if (TextUtils.isEmpty(path)) {
                    return;
                }
                // DownloadUtil can call back on a network thread, so the drawable change and
                // setText are posted to the view.
                textView.post(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = BitmapFactory.decodeFile(path);
                        if (bitmap == null) {
                            return;
                        }
                        Drawable drawable = new BitmapDrawable(textView.getResources(), bitmap);
                        fitLine(drawable);
                        holder.addLevel(1, 1, drawable);
                        holder.setBounds(drawable.getBounds());
                        holder.setLevel(1);
                        // 重新设置文字让排版用上新尺寸
                        textView.setText(textView.getText());
                    }
                });
            }
        });
        return holder;
    }

    private void fitLine(Drawable drawable) {
        int height = textView.getLineHeight();
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        // Height becomes the line height and width keeps the aspect ratio: a 200x100 image on a 40
        // px line becomes 80x40. An unknown intrinsic height gives a square.
        int width = h > 0 ? w * height / h : height;
        drawable.setBounds(0, 0, width, height);
    }
}

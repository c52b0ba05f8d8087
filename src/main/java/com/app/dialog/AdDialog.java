/*
 * Shows one ad in a dialog and passes that ad back when the user taps it. showAd accepts only
 * non-null, non-video items and keeps the item in the fish field. An image item is drawn as a
 * bitmap in an area sized from the screen width; any other item is loaded as a URL into the
 * animation view. The shared click listener reads the same fish field, so the ad last passed to
 * showAd is the one reported.
 */
package com.app.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.braletia.shape.AnsenFrameLayout;
import com.braletia.shape.AnsenTextView;
import com.app.base.R;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Fish;
import com.app.presenter.AdClickListener;
import com.app.presenter.ImagePresenter;
import com.app.svga.SVGAImageView;
import com.app.listener.ViewClickListener;
import com.app.util.DisplayHelper;

/**
 * 广告弹窗
 */
public class AdDialog extends BaseDialog {

    private AnsenFrameLayout adLayout;
    private AnsenTextView adText;
    private ImageView closeButton;
    private SVGAImageView svgaImage;
    private ImagePresenter imagePresenter;
    private Fish fish;
    private AdClickListener adListener;
    /**
     * Tapping the ad area calls the listener with the stored item and then dismisses. The close
     * icon only dismisses. If showAd never stored an item, fish is null when it is passed on.
     */
    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if (v.getId() == R.id.fl_ad) {
                if (adListener != null) {
                    adListener.onAdClick(fish);
                }
                dismiss();
            } else if (v.getId() == R.id.iv_ad_close) {
                dismiss();
            }
        }
    };

    public AdDialog(Context context, AdClickListener adListener) {
        this(context, R.style.base_dialog,adListener, -1);
    }

    public AdDialog(Context context, int themeResId, AdClickListener adListener,int showType) {
        super(context, themeResId);
        this.adListener = adListener;
        initViews(context);
    }

    private void initViews(Context context) {
        imagePresenter = new ImagePresenter(-1);
        // The back key can cancel the dialog, but a touch outside it cannot.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_ad);
        adLayout = (AnsenFrameLayout) findViewById(R.id.fl_ad);
        svgaImage = (SVGAImageView) findViewById(R.id.svga_img);
        adText = (AnsenTextView) findViewById(R.id.tv_ad);
        closeButton = (ImageView) findViewById(R.id.iv_ad_close);
        adLayout.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
    }

    /**
     * 显示广告
     */
    public void showAd(Fish fish) {
        // Null and video items return before fish is set or show() is called, so the dialog stays
        // hidden for them.
        if (fish == null) {
            return;
        }
        if (fish.isVideo()) {
            return;
        }
        this.fish = fish;
        // Image content is fetched as a bitmap through the callback. A null bitmap leaves the
        // layout size and the image view unchanged.
        if (fish.isImage()) {
            imagePresenter.loadBitmap(fish.getContent(), new RequestDataCallback<Bitmap>() {
                @Override
                public void dataCallback(Bitmap bitmap) {
                    showBitmap(bitmap);
                }

                public void showBitmap(Bitmap bitmap) {
                    if (bitmap != null) {
                        ViewGroup.LayoutParams params = adLayout.getLayoutParams();
                        params.width = DisplayHelper.getWidthPixels() * 3 / 4;
                        // The width is three quarters of the screen, and the height keeps the
                        // bitmap's aspect ratio. Multiplying before dividing keeps integer
                        // precision. For example, a 1080 px screen and a 600×800 bitmap give 810
                        // wide and 3240*800/2400 = 1080 high.
                        params.height = (DisplayHelper.getWidthPixels() * 3) * bitmap.getHeight() / (4 * bitmap.getWidth());
                        adLayout.setLayoutParams(params);
                        svgaImage.setImageBitmap(bitmap);
                    }
                }
            });
        } else {
            // Content that is neither image nor video is handed to the animation view as a URL.
            if (svgaImage != null) {
                svgaImage.loadUrl(fish.getContent());
            }
        }
        // show() runs right after the bitmap load is requested, whether or not the callback has
        // already run.
        show();
    }
}

/*
 * Wraps the svgaplayer view so callers can play an animation either by assets name or by
 * http/https address. Every public play or load method funnels into load, which builds one
 * ParseCompletion and hands the source to a lazily created SVGAParser. On success the decoded
 * entity is set on the view and playback starts. On an empty source, a malformed address or a
 * parser error, playback is stopped instead. An optional CustomerCallback hears 0 after playback
 * starts or -1 on failure.
 */
package com.app.svga;

import android.content.Context;
import android.util.AttributeSet;

import com.app.model.CustomerCallback;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * 项目的 SVGA 视图：按 assets 名或网址加载并播放
 */
public class SVGAImageView extends com.opensource.svgaplayer.SVGAImageView {
    private SVGAParser parser;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Created on first use and reused for every later load on this view, so constructing the view
     * does not build a parser.
     */
    private SVGAParser getParser() {
        if (parser == null) {
            parser = new SVGAParser(getContext());
        }
        return parser;
    }

    /** 播放 assets 里的动画 */
    public void playAsset(String name) {
        load(name, false, null);
    }

    public void play(String name) {
        playAsset(name);
    }

    public void startAnimation(String name) {
        startSvga(name);
    }

    public void startSvga(String name) {
        playAsset(name);
    }

    public void loadAsset(String name) {
        playAsset(name);
    }

    /** 播放网址的动画 */
    public void loadUrl(String url) {
        load(url, true, null);
    }

    /** 网址（http 开头）或 assets 名 */
    public void loadSvga(String nameOrUrl) {
        load(nameOrUrl, isUrl(nameOrUrl), null);
    }

    /** 网址或 assets 名；callback 收到 0 表示开始播放，-1 表示加载失败 */
    public void showSvga(String nameOrUrl, CustomerCallback callback) {
        load(nameOrUrl, isUrl(nameOrUrl), callback);
    }

    public void loadAnimation(String nameOrUrl, CustomerCallback callback) {
        showSvga(nameOrUrl, callback);
    }

    public void stopSvga() {
        stopAnimation(true);
    }

    public void stopPlay() {
        stopAnimation(true);
    }

    private static boolean isUrl(String text) {
        return text != null && (text.startsWith("http://") || text.startsWith("https://"));
    }

    /**
     * The url flag picks the decoder, and callback may be null.
     */
    private void load(String source, boolean url, final CustomerCallback callback) {
        com.opensource.svgaplayer.SVGAParser.ParseCompletion completion =
                new com.opensource.svgaplayer.SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity videoItem) {
                        // The entity must be set before startAnimation, because startAnimation
                        // plays whatever item the view currently holds.
                        setVideoItem(videoItem);
                        startAnimation();
                        if (callback != null) {
                            callback.customerCallback(0);
                        }
                    }

                    @Override
                    public void onError() {
                        stopAnimation(true);
                        if (callback != null) {
                            callback.customerCallback(-1);
                        }
                    }
                };
        // Null and empty sources report through the same onError path, so callers get -1 rather
        // than an exception.
        if (source == null || source.isEmpty()) {
            completion.onError();
            return;
        }
        if (!url) {
            getParser().decodeFromAssets(source, completion);
            return;
        }
        // new URL rejects text without a known protocol, and loadUrl can pass such text because it
        // skips isUrl.
        try {
            getParser().decodeFromURL(new URL(source), completion);
        } catch (MalformedURLException e) {
            completion.onError();
        }
    }
}

/*
 * Subclass of the svgaplayer parser with only a context constructor, used by SVGAImageView in this
 * package.
 */
package com.app.svga;

import android.content.Context;

/**
 * 项目的 SVGA 解析器
 */
public class SVGAParser extends com.opensource.svgaplayer.SVGAParser {

    public SVGAParser(Context context) {
        super(context);
    }
}

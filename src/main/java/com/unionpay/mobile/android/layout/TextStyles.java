/*
 * Keeps text spacing, heights, sizes and colors as mutable statics; loadStyles converts the eight
 * int fields from dp to pixels once, guarded by loaded, and Dimens.initDimens calls it.
 */
package com.unionpay.mobile.android.layout;

import android.content.Context;

import com.unionpay.mobile.android.utils.DensityUtils;

public final class TextStyles {
	public static int marginTiny = 12;
	public static int heightLarge = 54;
	public static int paddingXL = 20;
	public static int spacingSmall = 4;
	public static int spacingTiny = 8;
	public static int spacingMedium = 12;
	private static boolean loaded = false;
	public static int paddingLarge = 16;
	public static int heightXL = 60;
	/**
	 * loadStyles never changes the float text sizes or the colors, so they keep these values.
	 */
	public static float titleSize = 17.0f;
	public static float captionSize = 14.0f;
	public static float bodySize = 16.0f;
	public static float hintSize = 12.0f;
	public static float headerSize = 18.0f;
	public static int textColor = -1;
	public static int hintColor = -1;
	public static int titleColor = -1;

	public static final void loadStyles(final Context context) {
		// Returns early after the first call so pixel values are not scaled again.
		if (loaded) {
			return;
		}
		marginTiny = DensityUtils.dipToPx(context, marginTiny);
		heightLarge = DensityUtils.dipToPx(context, heightLarge);
		paddingXL = DensityUtils.dipToPx(context, paddingXL);
		spacingSmall = DensityUtils.dipToPx(context, spacingSmall);
		spacingTiny = DensityUtils.dipToPx(context, spacingTiny);
		spacingMedium = DensityUtils.dipToPx(context, spacingMedium);
		paddingLarge = DensityUtils.dipToPx(context, paddingLarge);
		heightXL = DensityUtils.dipToPx(context, heightXL);
		loaded = true;
	}
}

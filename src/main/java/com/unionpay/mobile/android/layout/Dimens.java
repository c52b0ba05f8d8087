/*
 * Holds layout sizes as mutable static ints that start as dp values and become pixel values once
 * initDimens runs with a Context. initDimens first has TextStyles convert its own sizes. It then
 * passes each listed field through DensityUtils.dipToPx, records the rounded density and the
 * screen size with the shorter side as screenWidth, and sets a flag. After that, later calls only
 * reach TextStyles. Code that reads these fields before initDimens gets the raw dp numbers.
 */
package com.unionpay.mobile.android.layout;

import android.content.Context;

import com.unionpay.mobile.android.utils.DensityUtils;

public final class Dimens {
	public static int titleHeight = 48;
	public static int rowHeight = 30;
	public static int paddingTiny = 4;
	public static int marginDefault = 8;
	public static int marginMedium = 8;
	public static int paddingSmall = 8;
	public static int itemSpacing = 8;
	public static int paddingMedium = 12;
	public static int marginSmall = 10;
	public static int paddingXL = 45;
	public static int smallGap = 6;
	public static int textPadding = 16;
	/**
	 * Guards initDimens; without it a second call would scale values that are already in pixels a
	 * second time.
	 */
	private static boolean initialized = false;
	public static int screenWidth = 0;
	public static int screenHeight;
	public static int densityScale = 1;
	public static int dividerHeight = 4;
	public static int strokeWidth = 2;
	public static int lineWidth = 1;
	public static int offsetX = 0;
	public static int offsetY = 0;
	public static int radius = 5;
	/**
	 * initDimens never touches dialogWidth, offsetX, offsetY or useAnimation, so they keep their
	 * initial values after conversion.
	 */
	public static int dialogWidth = 320;
	public static int buttonHeight = 52;
	public static int inputHeight = 45;
	public static int itemHeight = 54;
	/**
	 * Copies itemHeight's dp default at class load, so initDimens converts this field on its own
	 * rather than taking itemHeight's pixel value.
	 */
	public static int keyboardKeyHeight = itemHeight;
	public static int lineHeight = 40;
	public static int listItemHeight = 40;
	public static int tabHeight = 35;
	public static int cellHeight = 54;
	public static int footerHeight = 46;
	public static int hintHeight = 22;
	public static int iconSize = 32;
	public static int iconSmall = 28;
	public static int smallIconSize = 32;
	public static int checkboxSize = 25;
	public static int arrowSize = 25;
	public static int closeSize = 25;
	public static int logoHeight = 95;
	public static boolean useAnimation = true;

	public static void initDimens(final Context context) {
		// Runs before the guard on every call; loadStyles keeps its own flag, so repeated calls do
		// no work there.
		TextStyles.loadStyles(context);
		if (initialized) {
			return;
		}
		titleHeight = DensityUtils.dipToPx(context, titleHeight);
		marginDefault = DensityUtils.dipToPx(context, marginDefault);
		paddingTiny = DensityUtils.dipToPx(context, paddingTiny);
		paddingMedium = DensityUtils.dipToPx(context, paddingMedium);
		paddingSmall = DensityUtils.dipToPx(context, paddingSmall);
		marginMedium = DensityUtils.dipToPx(context, marginMedium);
		dividerHeight = DensityUtils.dipToPx(context, dividerHeight);
		itemSpacing = DensityUtils.dipToPx(context, itemSpacing);
		strokeWidth = DensityUtils.dipToPx(context, strokeWidth);
		textPadding = DensityUtils.dipToPx(context, textPadding);
		buttonHeight = DensityUtils.dipToPx(context, buttonHeight);
		iconSize = DensityUtils.dipToPx(context, iconSize);
		itemHeight = DensityUtils.dipToPx(context, itemHeight);
		inputHeight = DensityUtils.dipToPx(context, inputHeight);
		tabHeight = DensityUtils.dipToPx(context, tabHeight);
		listItemHeight = DensityUtils.dipToPx(context, listItemHeight);
		cellHeight = DensityUtils.dipToPx(context, cellHeight);
		marginSmall = DensityUtils.dipToPx(context, marginSmall);
		iconSmall = DensityUtils.dipToPx(context, iconSmall);
		rowHeight = DensityUtils.dipToPx(context, rowHeight);
		hintHeight = DensityUtils.dipToPx(context, hintHeight);
		footerHeight = DensityUtils.dipToPx(context, footerHeight);
		lineHeight = DensityUtils.dipToPx(context, lineHeight);
		paddingXL = DensityUtils.dipToPx(context, paddingXL);
		smallIconSize = DensityUtils.dipToPx(context, smallIconSize);
		smallGap = DensityUtils.dipToPx(context, smallGap);
		keyboardKeyHeight = DensityUtils.dipToPx(context, keyboardKeyHeight);
		checkboxSize = DensityUtils.dipToPx(context, checkboxSize);
		logoHeight = DensityUtils.dipToPx(context, logoHeight);
		arrowSize = DensityUtils.dipToPx(context, arrowSize);
		closeSize = DensityUtils.dipToPx(context, closeSize);
		lineWidth = DensityUtils.dipToPx(context, lineWidth);
		// Rounds the display density to the nearest whole number, e.g. 1.5 gives (int) 2.0 = 2 and
		// 2.75 gives (int) 3.25 = 3.
		densityScale = (int) (context.getResources().getDisplayMetrics().density + 0.5);
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		screenHeight = context.getResources().getDisplayMetrics().heightPixels;
		// keep screenWidth as the shorter side
		if (screenWidth > screenHeight) {
			// Swaps the two values using sums instead of a temporary, e.g. 1920 and 1080: width
			// becomes 3000, height 3000 - 1080 = 1920, then width 3000 - 1920 = 1080.
			screenWidth = screenWidth + screenHeight;
			screenHeight = screenWidth - screenHeight;
			screenWidth = screenWidth - screenHeight;
		}
		radius = DensityUtils.dipToPx(context, radius);
		initialized = true;
	}

	// reads a vendor-specific internal dimension by reflection, 0 if it is not available
	public static int getActionButtonMinHeight(final Context context) {
		// Reads the field's value from an instance of the looked-up class, parses that text as a
		// resource id and asks the resources for that dimension in pixels. A missing class or
		// field, a failed instantiation, a non-numeric value or an unknown id all end in the catch
		// and give 0.
		try {
			final Class<?> forName = Class.forName("com.android.internal.R$dimen");
			final Object no = forName.newInstance();
			return context.getResources().getDimensionPixelSize(
					Integer.parseInt(forName
							.getField("mz_action_button_min_height").get(no)
							.toString()));
		} catch (final Exception ignored) {
			return 0;
		}
	}
}

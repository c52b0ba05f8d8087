// Stand-in for the missing part of the UnionPay plugin (no registry serves it as a jar): dip to px.
package com.unionpay.mobile.android.utils;

import android.content.Context;

public class DensityUtils {

    public static int dipToPx(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

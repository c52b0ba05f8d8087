// Stand-in for the missing part of the UnionPay plugin (no registry serves it as a jar): the
// order page colours that PayState copies.
package com.unionpay.mobile.android.views.order;

public class OrderStyle {
    public static int themeColor = 0xFFE60012;
    public static int accentColor = 0xFF0E7FD9;
}

/*
 * Declares an empty marker interface, which JsonMap implements.
 */
package com.unionpay.mobile.android.model;

public abstract interface Marker {
}

/*
 * Declares a row whose kind, title, text, note and style are all strings.
 */
package com.unionpay.mobile.android.model;

public interface PayRow {
    public String getKind();

    public String getTitle();

    public String getDisplayText();

    public String getNote();

    public String getStyle();
}

/*
 * Declares accessors for an item's kind, title, display text, note and style, plus a value setter.
 */
package com.unionpay.mobile.android.model;

public interface PayItem {

	public int getKind();

	public String getTitle();

	public void setValue(String value);

	public String getDisplayText();

	public String getNote();

	public int getStyle();
}

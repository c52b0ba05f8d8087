/*
 * Stores one fixed item for the PayItem interface; the kind set at construction decides whether
 * getDisplayText shows the stored content or the value passed in later through setValue.
 */
package com.unionpay.mobile.android.model;

public final class SimplePayItem implements PayItem {
	
	private int style = 2;
	private int type = 0;
	private String title = null;
	private String content = null;
	private String note = null;
	private String value;

	public SimplePayItem(int type, String title, String content, String note, int style) {
		this.type = type;
		this.style = style;
		this.title = title;
		this.content = content;
		this.note = note;
	}

	private SimplePayItem(String title, String content, String note) {
		this(0, title, content, note, 2);
	}

	/**
	 * Ignores the flag argument; the item gets kind 0 and style 2, as with the private
	 * constructor.
	 */
	public SimplePayItem(String title, String content, String note, byte flag) {
		this(title, content, note);
	}

	public SimplePayItem() {
		super();
		this.title = null;
		this.content = null;
		this.note = null;
	}

	@Override
	public final int getKind() {
		return this.type;
	}

	@Override
	public final String getTitle() {
		return this.title;
	}

	@Override
	public final void setValue(String v) {
		this.value = v;
	}

	@Override
	public final String getDisplayText() {
		// Kind 0 returns content as stored; any other kind wraps value in a red font tag, e.g.
		// "12.00" gives <font color="#FF0000">12.00</font>, and an unset value is formatted as the
		// text null.
		return this.type == 0 ? this.content : String.format("<font color=\"#FF0000\">%s</font>", value);
	}

	@Override
	public final String getNote() {
		return this.note;
	}

	@Override
	public final int getStyle() {
		return this.style;
	}

	@Override
	public final String toString() {
		return this.title + "," + this.content + "," + this.note;
	}
}

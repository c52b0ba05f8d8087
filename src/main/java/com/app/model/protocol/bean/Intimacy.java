/*
 * A plain mutable bean for one staged display entry: a title, a list of text lines, a stage
 * status, an icon URL, two spot counts and a show flag. Each field has a matching getter and
 * setter with no checks or logic between them.
 */
package com.app.model.protocol.bean;

import java.util.List;

public class Intimacy {
    private String title;
    private List<String> list_text;
    private int stage_status;
    private String icon_url;
    private int spot_up;
    private int spot_down;
    /**
     * show starts at -1 rather than the int default 0, so getShow returns -1 until setShow is
     * called or a parsed payload supplies a value.
     */
    private int show = -1;
    
    

    public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<String> getList_text() {
		return list_text;
	}

	public void setList_text(List<String> list_text) {
		this.list_text = list_text;
	}

	public int getStage_status() {
		return stage_status;
	}

	public void setStage_status(int stage_status) {
		this.stage_status = stage_status;
	}

	public String getIcon_url() {
		return icon_url;
	}

	public void setIcon_url(String icon_url) {
		this.icon_url = icon_url;
	}

	public int getSpot_up() {
		return spot_up;
	}

	public void setSpot_up(int spot_up) {
		this.spot_up = spot_up;
	}

	public int getSpot_down() {
		return spot_down;
	}

	public void setSpot_down(int spot_down) {
		this.spot_down = spot_down;
	}

	public int getShow() {
		return show;
	}

	public void setShow(int show) {
		this.show = show;
	}
}

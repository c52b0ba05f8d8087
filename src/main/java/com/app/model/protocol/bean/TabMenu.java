/*
 * Describes one tab: url, style, code, title and a selected flag, plus a Fragment held only in
 * memory. The plain fields go through Java serialization with the object; the Fragment is skipped.
 */
package com.app.model.protocol.bean;

import androidx.fragment.app.Fragment;
import java.io.Serializable;

public class TabMenu implements Serializable {

    private String url;
    /**
     * Starts false. setIs_select changes only this object, so other tabs are not cleared here.
     */
    private boolean is_select;
    private String style;
    private String code;
    private String title;
    /**
     * Because the field is transient, it is null on any copy restored by Java deserialization, so
     * callers must set a fragment again before using it.
     */
    private transient Fragment fragment;//界面用, 不参与序列化

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isIs_select() {
        return is_select;
    }

    public void setIs_select(boolean is_select) {
        this.is_select = is_select;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }
}

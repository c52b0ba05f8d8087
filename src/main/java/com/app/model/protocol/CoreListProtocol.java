/*
 * Holds the paging fields that every list answer shares, plus two derived checks that are left out
 * of JSON output.
 */
package com.app.model.protocol;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 分页协议: 服务端返回 current_page(从1起)与 total_page; 列表请求以上一页对象推算下一页.
 */
public abstract class CoreListProtocol extends CoreProtocol {

    /**
     * SUCCESS and ERROR_NONE share the value 0.
     */
    public static final int SUCCESS = 0;//列表请求成功, 同 error 0
    public static final int ERROR_NONE = 0;

    private int current_page;//当前页, 从1开始; 0 表示还没有加载过
    private int per_page;//每页条数
    private int total_page;//总页数
    private int total_entries;//总条数

    public int getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public int getPer_page() {
        return per_page;
    }

    public void setPer_page(int per_page) {
        this.per_page = per_page;
    }

    public int getTotal_page() {
        return total_page;
    }

    public void setTotal_page(int total_page) {
        this.total_page = total_page;
    }

    public int getTotal_entries() {
        return total_entries;
    }

    public void setTotal_entries(int total_entries) {
        this.total_entries = total_entries;
    }

    /**
     * serialize = false keeps fastjson from writing these checks as firstPage and lastPaged
     * properties.
     */
    @JSONField(serialize = false)
    public boolean isFirstPage() {
        // 0 (never loaded) counts as the first page too, since the test is <= 1.
        return current_page <= 1;
    }

    @JSONField(serialize = false)
    public boolean isLastPaged() {
        // With current_page 3 of total_page 3 this is the last page; with both 0, as before any
        // load or for an empty list, it is also the last.
        return current_page >= total_page;
    }
}

/*
 * Response that pairs two independent lists, Banner entries in banners and Menu entries in list.
 * Each list stays null until its own setter runs.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Menu;
import java.util.List;

/**
 * 菜单列表与横幅.
 */
public class MenuListP extends BaseProtocol {

    private List<Banner> banners;
    /**
     * The menu entries are held under the plain name list, so getList and setList are their
     * accessors.
     */
    private List<Menu> list;

    public List<Banner> getBanners() {
        return banners;
    }

    public void setBanners(List<Banner> banners) {
        this.banners = banners;
    }

    public List<Menu> getList() {
        return list;
    }

    public void setList(List<Menu> list) {
        this.list = list;
    }
}
